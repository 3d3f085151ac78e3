package org.example.spaceinvaders;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Base for every enemy kind. It holds the point value that subclasses set, the movement and
 * spacing constants used by the formation, and a second drawable that cambiarDrawable swaps with
 * the current one, so repeated calls alternate between two animation frames.
 */
public abstract class Marciano extends Grafico {
	protected int puntuacion;
	static final int VELOCIDADMARCIANO = 1;
	static final int PADDINGMARCIANOX = 2;
	static final int PADDINGMARCIANOY = 2;

	protected Drawable faceta;

	public Marciano(View view, Drawable drawable, Drawable otraFaceta) {
		super(view, drawable);
		faceta = otraFaceta;
	}

	/**
	 * Cambia el dibujo
	 */
	public void cambiarDrawable() {
		Drawable aux = getDrawable();
		setDrawable(faceta);
		faceta = aux;
	}

	public int getPuntuacion() {
		return puntuacion;
	}
}
