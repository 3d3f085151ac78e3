package org.example.spaceinvaders;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Drawable placed by its centre on a view, with a speed per period. Moving it asks the view to
 * repaint; positions change on the game thread, hence postInvalidate.
 */
public class Grafico {
	private Drawable drawable;
	private View view;
	private int cenX, cenY;
	private int incX, incY;

	public Grafico(View view, Drawable drawable) {
		this.view = view;
		this.drawable = drawable;
	}

	/**
	 * Dibuja el grafico centrado en su posicion
	 * @param canvas Lienzo
	 */
	public void dibujaGrafico(Canvas canvas) {
		int x = cenX - getAncho() / 2;
		int y = cenY - getAlto() / 2;
		drawable.setBounds(x, y, x + getAncho(), y + getAlto());
		drawable.draw(canvas);
	}

	/**
	 * Comprueba si los dos graficos se solapan
	 * @param g Otro grafico
	 * @return true si se tocan
	 */
	public boolean verificaColision(Grafico g) {
		return Math.abs(cenX - g.cenX) * 2 < getAncho() + g.getAncho() && Math.abs(cenY - g.cenY) * 2 < getAlto() + g.getAlto();
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public int getAncho() {
		return drawable.getIntrinsicWidth();
	}

	public int getAlto() {
		return drawable.getIntrinsicHeight();
	}

	public int getCenX() {
		return cenX;
	}

	public void setCenX(int cenX) {
		this.cenX = cenX;
		view.postInvalidate();
	}

	public int getCenY() {
		return cenY;
	}

	public void setCenY(int cenY) {
		this.cenY = cenY;
		view.postInvalidate();
	}

	public int getIncX() {
		return incX;
	}

	public void setIncX(int incX) {
		this.incX = incX;
	}

	public int getIncY() {
		return incY;
	}

	public void setIncY(int incY) {
		this.incY = incY;
	}
}
