/*
 * Lists one line for each of up to ten scores, as the menu's shared store returns them, so a menu
 * must have been created first.
 */
package org.example.spaceinvaders;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

/**
 * Lista de las mejores puntuaciones.
 */
public class Puntuaciones extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, MainActivity.almacen.listaPuntuaciones(10)));
	}
}
