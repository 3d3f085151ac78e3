/*
 * Enemy kind worth 30 points when destroyed, set in the constructor over the inherited puntuacion
 * field.
 */
package org.example.spaceinvaders;

import android.graphics.drawable.Drawable;
import android.view.View;

public class Pulpo extends Marciano {
	private final int PUNTUACION = 30;

	public Pulpo(View view, Drawable drawable, Drawable otraFaceta) {
		super(view, drawable, otraFaceta);
		puntuacion = PUNTUACION;
	}
}
