package org.example.spaceinvaders;

import java.util.Vector;

/**
 * Storage contract for high scores; each implementation decides where scores live and how an entry
 * becomes a string.
 */
public interface AlmacenPuntuaciones {

	/**
	 * Añade una puntuacion al almacen
	 * @param puntuacion puntuacion obtenida en la partida
	 * @param nombre de la persona que ha hecho la puntuacion
	 * @param fecha de la puntuación
	 */
	void guardarPuntuacion(int puntuacion, String nombre, long fecha);

	/**
	 * Devuelve las puntuaciones mas altas
	 * @param cantidad numero de puntuaciones pedidas
	 * @return Vector con las puntuaciones mas altas convertidas en cadena
	 */
	Vector<String> listaPuntuaciones(int cantidad);
}
