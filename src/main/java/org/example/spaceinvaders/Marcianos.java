/*
 * Keeps the enemy list and moves it as one formation. iniciarPosicionMarcianos lays the enemies
 * out in a horizontally centred grid in list order. Each incrementarPosicion call asks
 * detectarBordes where the formation stands, then shifts every enemy sideways, or drops every row
 * and reverses direction, or reports that an enemy has reached the bottom.
 */
package org.example.spaceinvaders;

import java.util.Vector;

public class Marcianos {
	private final int HAYMARCIANOSENBORDE = -1;
	private final int HAYMARCIANOSFINALPANTALLA = -2;
	private final int NOHAYMARCIANOSENBORDE = 0;

	private Vector<Marciano> marcianos = new Vector<>();

	void add(Marciano marciano) {
		marcianos.add(marciano);
	}

	void remove(int location) {
		marcianos.remove(location);
	}

	Marciano get(int indice) {
		return marcianos.get(indice);
	}

	boolean isEmpty() {
		return marcianos.isEmpty();
	}

	int size() {
		return marcianos.size();
	}

	/**
	 * Inicia la posicion de todos los marcianos
	 */
	void iniciarPosicionMarcianos(int ancho, int alto, int nMarcianosCol) {
		Marciano marciano = marcianos.get(0);
		// The left margin centres the whole grid using the first enemy's width for all, so the
		// list must not be empty; e.g. ancho 480, width 30, 11 columns gives (480 - 32*11) / 2 =
		// 64.
		int inicioAnchoPantalla = (int) ((ancho - ((marciano.getAncho() + Marciano.PADDINGMARCIANOX) * nMarcianosCol)) / 2.0);

		for (int i = 0; i < marcianos.size(); i++) {
			Marciano marcianoActual = marcianos.get(i);
			// Row is i / nMarcianosCol and column is i % nMarcianosCol; e.g. i = 13 with 11
			// columns lands in row 1, column 2.
			marcianoActual.setCenY(marcianoActual.getAlto() + (i / nMarcianosCol) * (marcianoActual.getAlto() + Marciano.PADDINGMARCIANOY));
			marcianoActual.setCenX(marcianoActual.getAncho() / 2 + inicioAnchoPantalla + (i % nMarcianosCol * (marcianoActual.getAncho() + Marciano.PADDINGMARCIANOX)));
			marcianoActual.setIncX(Marciano.VELOCIDADMARCIANO);
		}
	}

	int detectarBordes(int ancho, int alto) {
		int localizacion = NOHAYMARCIANOSENBORDE;
		int i = 0;

		// The do-while reads element 0 before checking the size, so an empty list throws. The scan
		// stops at the first enemy found at any edge, so later enemies are not checked for the
		// bottom once an earlier one is found at a side.
		do {
			Marciano marciano = marcianos.get(i);

			// A side only counts while moving toward it, so once direction is reversed the same
			// position is not flagged again.
			if (marciano.getCenX() - marciano.getAncho() / 2 < 0 && marciano.getIncX() == -Marciano.VELOCIDADMARCIANO) {
				localizacion = HAYMARCIANOSENBORDE;
			}
			if (marciano.getCenX() + marciano.getAncho() / 2 > ancho && marciano.getIncX() == Marciano.VELOCIDADMARCIANO) {
				localizacion = HAYMARCIANOSENBORDE;
			}
			if (marciano.getCenY() + marciano.getAlto() / 2 > alto) {
				localizacion = HAYMARCIANOSFINALPANTALLA;
			}
			i++;
		}
		while (localizacion == NOHAYMARCIANOSENBORDE && i < size());

		return localizacion;
	}

	/**
	 * Incrementa posicion
	 */
	boolean incrementarPosicion(int ancho, int alto, double retardo) {
		int localizacion = detectarBordes(ancho, alto);
		boolean result = true;

		if (localizacion == HAYMARCIANOSFINALPANTALLA) {
			result = false;
		}
		else {
			if (localizacion == HAYMARCIANOSENBORDE) {
				for (Marciano marciano : marcianos) {
					// The formation drops one row height plus padding, and every enemy flips its
					// horizontal direction.
					marciano.setCenY(marciano.getCenY() + (marciano.getAlto() + Marciano.PADDINGMARCIANOY));
					marciano.setIncX(-marciano.getIncX());
					marciano.cambiarDrawable();
				}
			}
			else {
				for (Marciano marciano : marcianos) {
					// The sideways step is incX scaled by retardo and truncated, e.g. 1 * 6.0
					// gives 6 pixels.
					marciano.setCenX((int) (marciano.getCenX() + marciano.getIncX() * retardo));
					marciano.cambiarDrawable();
				}
			}
		}

		return result;
	}
}
