/*
 * Enemy kind worth 20 points when destroyed; the constructor overrides the inherited puntuacion
 * with this value.
 */
package org.example.spaceinvaders;

import android.graphics.drawable.Drawable;
import android.view.View;

public class Cangrejo extends Marciano {
	private final int PUNTUACION = 20;

	public Cangrejo(View view, Drawable drawable, Drawable otraFaceta) {
		super(view, drawable, otraFaceta);
		puntuacion = PUNTUACION;
	}
}
