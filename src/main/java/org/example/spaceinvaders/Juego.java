/*
 * Hosts the game view from the juego layout and ties its game thread and sensors to this
 * activity's lifecycle: pausing stops both, resuming restarts both, and destroying stops the
 * thread for good.
 */
package org.example.spaceinvaders;

import android.app.Activity;
import android.os.Bundle;

/**
 * Pantalla de juego: aloja la VistaJuego y pausa o reanuda su thread y sus sensores.
 */
public class Juego extends Activity {
	private VistaJuego vistaJuego;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.juego);
		vistaJuego = findViewById(R.id.VistaJuego);
		vistaJuego.setPadre(this);
	}

	@Override
	protected void onPause() {
		vistaJuego.getThread().pausar();
		vistaJuego.desactivarSensores();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		vistaJuego.getThread().reanudar();
		vistaJuego.activarSensores();
	}

	@Override
	protected void onDestroy() {
		vistaJuego.getThread().detener();
		super.onDestroy();
	}
}
