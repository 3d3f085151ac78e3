package org.example.spaceinvaders;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Preferencias: entradas del juego y nombre del jugador.
 */
public class Preferencias extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
	}
}
