/*
 * Stores and fetches game scores through a remote HTTP web service. listaPuntuaciones asks for up
 * to cantidad lines and returns them as strings. guardarPuntuacion sends the points, the
 * URL-encoded name and the timestamp as query parameters and expects the reply "OK". Both methods
 * log failures and swallow exceptions, so callers never see an error; the list simply comes back
 * empty or short.
 */
package org.example.spaceinvaders;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

public class AlmacenPuntuacionesSW_PHP implements AlmacenPuntuaciones {
	private Context context;

	public AlmacenPuntuacionesSW_PHP(Context context) {
		this.context = context;
	}

	@Override
	public Vector<String> listaPuntuaciones(int cantidad) {
		Vector<String> result = new Vector<String>();

		try {
			URL url = new URL("http://puntuaciones.example/puntuaciones/lista.php?max=" + cantidad);
			HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
			if (conexion.getResponseCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
				String linea = reader.readLine();
				// Reading stops at the end of the stream or at the first empty line, so any lines
				// after a blank one are not returned.
				while (linea != null && !linea.equals("")) {
					result.add(linea);
					linea = reader.readLine();
				}
				reader.close();
				conexion.disconnect();
			}
			else {
				Log.e("Space Invaders", conexion.getResponseMessage());
				conexion.disconnect();
			}
		}
		catch (Exception e) {
			Log.e("Space Invaders", e.getMessage(), e);
		}
		// On a non-200 response or any exception the vector is still returned, possibly empty.
		return result;
	}

	@Override
	public void guardarPuntuacion(int puntos, String nombre, long fecha) {
		try {
			URL url = new URL(
							"http://puntuaciones.example/puntuaciones/nueva.php?puntos=" + puntos + "&nombre=" + URLEncoder.encode(nombre, "UTF-8") + "&fecha=" + fecha);
			HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
			if (conexion.getResponseCode() == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conexion.getInputStream()));

				// Only the first line of the response body is checked; anything other than exactly
				// "OK", including null on an empty body, is logged as an error.
				if (!"OK".equals(reader.readLine())) {
					Log.e("Space Invaders", "Error en servicio Web nueva");
				}
			}
			else {
				Log.e("Space Invaders", conexion.getResponseMessage());
			}
			conexion.disconnect();
		}
		catch (Exception e) {
			Log.e("Space Invaders", e.getMessage(), e);
		}
	}
}
