package org.example.spaceinvaders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Drives the app as a player does: the menu's buttons, touches, and steps of the game physics on a
 * paused game thread.
 */
class Partida {
	static MainActivity menu() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Pulsa Jugar y prepara la actividad que el menu lanza, sin crearla aun. */
	static ActivityController<Juego> juego(MainActivity menu) {
		menu.findViewById(R.id.jugar).performClick();
		return Robolectric.buildActivity(Juego.class, shadowOf(menu).getNextStartedActivityForResult().intent);
	}

	static Juego jugar(MainActivity menu) {
		return juego(menu).setup().get();
	}

	static Preferencias preferencias(MainActivity menu) {
		menu.findViewById(R.id.preferencias).performClick();
		return Robolectric.buildActivity(Preferencias.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	static VistaJuego vista(Activity juego) {
		return juego.findViewById(R.id.VistaJuego);
	}

	static SensorManager acelerometro(Activity juego) {
		SensorManager sensores = (SensorManager) juego.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensores).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sensores;
	}

	@SuppressWarnings("unchecked")
	static <T> T campo(Object objeto, String nombre) throws Exception {
		Field campo = objeto.getClass().getDeclaredField(nombre);
		campo.setAccessible(true);
		return (T) campo.get(objeto);
	}

	static void esperarPausa(VistaJuego vista) throws InterruptedException {
		while (vista.getThread().isAlive() && vista.getThread().getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}
	}

	static void pausar(VistaJuego vista) throws InterruptedException {
		vista.getThread().pausar();
		esperarPausa(vista);
	}

	/** Deja pasar el tiempo dado y da un paso de la fisica. */
	static void paso(VistaJuego vista, long milisegundos) throws InterruptedException {
		Thread.sleep(milisegundos);
		vista.actualizaFisica();
	}

	/** Pone el dedo en desdeX, lo arrastra hasta hastaX y lo levanta: con desdeX == hastaX, dispara. */
	static void tocar(VistaJuego vista, float desdeX, float hastaX) {
		long ahora = SystemClock.uptimeMillis();
		int[] acciones = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int accion : acciones) {
			vista.dispatchTouchEvent(MotionEvent.obtain(ahora, ahora, accion, accion == MotionEvent.ACTION_DOWN ? desdeX : hastaX, 100, 0));
		}
	}

	/**
	 * Deja un solo marciano, quieto justo encima del misil de la nave, y lo derriba: la partida
	 * acaba con sus puntos.
	 */
	static void terminarSinMarcianos(VistaJuego vista) throws Exception {
		pausar(vista);
		Marcianos marcianos = campo(vista, "marcianos");
		while (marcianos.size() > 1) {
			marcianos.remove(0);
		}
		Grafico nave = campo(vista, "nave");
		Marciano ultimo = marcianos.get(0);
		ultimo.setIncX(0);
		tocar(vista, nave.getCenX(), nave.getCenX());
		// El primer paso recoge el tiempo de la pausa, que puede llevar el misil lejos; el marciano
		// se pone despues justo encima del misil.
		paso(vista, 60);
		Vector<Grafico> misiles = campo(vista, "misiles");
		ultimo.setCenX(nave.getCenX());
		ultimo.setCenY(misiles.get(0).getCenY() - 24);
		paso(vista, 60);
	}
}
