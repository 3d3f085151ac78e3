/*
 * Shows the main menu, whose buttons open the game, the score list or the preferences. It keeps
 * one score store in a static field that Puntuaciones reads. When a game returns OK, its score is
 * saved with the player's name from the preferences.
 */
package org.example.spaceinvaders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Menu principal: Jugar, Puntuaciones y Preferencias. Guarda la puntuacion de cada partida.
 */
public class MainActivity extends Activity {
	private static final int JUEGO = 1;
	public static AlmacenPuntuaciones almacen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The store's calls run on the main thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitNetwork().build());
		// The store is replaced on every onCreate, so Puntuaciones uses the store of the latest
		// menu created; the field is null until a menu has been created.
		almacen = new AlmacenPuntuacionesSW_PHP(this);
	}

	public void lanzarJuego(View view) {
		startActivityForResult(new Intent(this, Juego.class), JUEGO);
	}

	public void lanzarPuntuaciones(View view) {
		startActivity(new Intent(this, Puntuaciones.class));
	}

	public void lanzarPreferencias(View view) {
		startActivity(new Intent(this, Preferencias.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code, or a null intent, saves nothing. A missing puntuacion
		// extra saves 0, and with no name in the preferences the name saved is empty.
		if (requestCode == JUEGO && resultCode == RESULT_OK && data != null) {
			String nombre = PreferenceManager.getDefaultSharedPreferences(this).getString("nombre", "");
			almacen.guardarPuntuacion(data.getIntExtra("puntuacion", 0), nombre, System.currentTimeMillis());
		}
	}
}
