/*
 * Enemy kind worth 10 points when destroyed, set in the constructor over the inherited puntuacion
 * field.
 */
package org.example.spaceinvaders;

import android.graphics.drawable.Drawable;
import android.view.View;

public class Calamar extends Marciano {
	private final int PUNTUACION = 10;

	public Calamar(View view, Drawable drawable, Drawable otraFaceta) {
		super(view, drawable, otraFaceta);
		puntuacion = PUNTUACION;
	}
}
