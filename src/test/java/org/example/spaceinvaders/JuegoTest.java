/*
 * Robolectric tests that drive the game from the menu as a player would, through the Partida
 * helpers, checking the formation, scoring, shooting, tilt control, how a game ends and the
 * lifecycle. Most tests pause the game thread first and then step the physics by hand with paso,
 * so positions change only when the test asks. Private fields of VistaJuego are read by reflection
 * through campo.
 */
package org.example.spaceinvaders;

import static org.example.spaceinvaders.Partida.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class JuegoTest {

	/**
	 * Draws the view into an offscreen bitmap and returns the first text drawn, which the tests
	 * take as the score label; the view must already be laid out with a non-zero size, since
	 * createBitmap rejects a zero width or height.
	 */
	private static String marcador(VistaJuego vista) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888));
		vista.draw(canvas);
		return shadowOf(canvas).getDrawnTextEvent(0).text;
	}

	/**
	 * Sends one accelerometer reading with the given x, and z = 9 as gravity, to every registered
	 * listener; acelerometro must have added the sensor before the view registered.
	 */
	private static void inclinar(SensorManager sensores, float x) {
		Sensor acelerometro = sensores.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensores).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acelerometro, new float[] {x, 0, 9}).build());
	}

	/**
	 * A finished game must be finishing with RESULT_OK and carry the score in the puntuacion
	 * extra; the default of -1 makes a missing extra fail.
	 */
	private static void assertDevuelve(Activity juego, int puntuacion) {
		assertTrue(juego.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(juego).getResultCode());
		assertEquals(puntuacion, shadowOf(juego).getResultIntent().getIntExtra("puntuacion", -1));
	}

	@Test
	public void jugarAbreLaPartidaYLosMarcianosAvanzan() throws Exception {
		VistaJuego vista = vista(jugar(menu()));
		pausar(vista);
		Marcianos marcianos = campo(vista, "marcianos");
		// The formation holds 55 marcianos in five rows of eleven, listed row by row; for example,
		// index 23 is in row 23 / 11 = 2 and is worth 20 points.
		assertEquals(55, marcianos.size());
		int[] puntosFila = {30, 20, 20, 10, 10};
		for (int i = 0; i < marcianos.size(); i++) {
			assertEquals(puntosFila[i / 11], marcianos.get(i).getPuntuacion());
		}
		Grafico nave = campo(vista, "nave");
		// The ship sits one ship height above the bottom of the view.
		assertEquals(vista.getHeight() - nave.getAlto(), nave.getCenY());
		assertEquals("SCORE:   0", marcador(vista));

		Marciano primero = marcianos.get(0);
		int x = primero.getCenX();
		Drawable faceta = primero.getDrawable();
		// The flag is cleared so that the later check sees only repaints asked for by this step;
		// the posted invalidate takes effect once the main looper is idled.
		shadowOf(vista).clearWasInvalidated();
		// After 310 ms the formation makes a move, which also swaps each marciano's drawable for
		// another frame.
		paso(vista, 310);
		assertTrue(primero.getCenX() > x);
		assertNotSame(faceta, primero.getDrawable());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(vista).wasInvalidated());

		// Un segundo cambio de tamano recoloca la nave sin volver a arrancar el hilo.
		vista.layout(0, 0, vista.getWidth() / 2, vista.getHeight());
		assertEquals(vista.getWidth() / 2, nave.getCenX());
	}

	@Test
	public void tocarMueveLaNaveYDisparaAUnMarciano() throws Exception {
		VistaJuego vista = vista(jugar(menu()));
		pausar(vista);
		Grafico nave = campo(vista, "nave");
		int x = nave.getCenX();
		// A drag moves the ship by the drag distance; a drag that would take it 1000 px to the
		// left is refused entirely and leaves it at x + 40.
		tocar(vista, x, x + 40);
		assertEquals(x + 40, nave.getCenX());
		tocar(vista, x, x - 1000);
		assertEquals(x + 40, nave.getCenX());

		tocar(vista, x, x);
		Vector<Grafico> misiles = campo(vista, "misiles");
		Grafico misil = misiles.get(0);
		int y = misil.getCenY();
		paso(vista, 60);
		assertTrue(misil.getCenY() < y);
		Marcianos marcianos = campo(vista, "marcianos");
		// Steps until one marciano is shot or 100 steps pass; the kill is worth 10 points, the
		// bottom rows' value, as the score label shows.
		for (int i = 0; i < 100 && marcianos.size() == 55; i++) {
			paso(vista, 60);
		}
		assertEquals(54, marcianos.size());
		assertEquals("SCORE:   10", marcador(vista));

		// Un misil sale por arriba mientras la vista lo esta pintando.
		tocar(vista, x, x);
		Grafico saliente = misiles.get(0);
		saliente.setCenY(0);
		// The missile's draw starts actualizaFisica on another thread and waits up to 300 ms for
		// it, so the physics step runs while marcador is drawing; the missile list must still end
		// empty.
		Thread fisica = new Thread(vista::actualizaFisica);
		saliente.setDrawable(new ColorDrawable() {
			@Override
			public void draw(Canvas canvas) {
				fisica.start();
				try {
					fisica.join(300);
				}
				catch (InterruptedException e) {
				}
			}
		});
		// Lets time pass so that the step started from draw moves the missile, already at the top
		// edge, out of the view.
		Thread.sleep(60);
		marcador(vista);
		fisica.join();
		assertTrue(misiles.isEmpty());
	}

	@Test
	public void inclinarMueveLaNaveDesdeLaPrimeraLectura() throws Exception {
		ActivityController<Juego> juego = juego(menu());
		// The accelerometer is added before setup so that the view finds it when it registers its
		// listener.
		SensorManager sensores = acelerometro(juego.get());
		VistaJuego vista = vista(juego.setup().get());
		pausar(vista);
		assertTrue(shadowOf(sensores).hasListener(vista));
		Grafico nave = campo(vista, "nave");
		int x = nave.getCenX();
		// A reading of x = 2 leaves the ship still, while x = -8 moves it 10 px to the right on
		// the very first reading.
		inclinar(sensores, 2);
		assertEquals(x, nave.getCenX());
		inclinar(sensores, -8);
		assertEquals(x + 10, nave.getCenX());
	}

	@Test
	public void unMisilMarcianoQueTocaLaNaveAcabaLaPartida() throws Exception {
		Juego juego = jugar(menu());
		VistaJuego vista = vista(juego);
		pausar(vista);
		Vector<Grafico> misilesMarcianos = campo(vista, "misilesMarcianos");
		Grafico nave = campo(vista, "nave");
		// On each step the ship moves under the lowest alien missile so that it gets hit; no more
		// than two alien missiles exist at once. The loop stops when the game finishes or after
		// 200 steps.
		for (int i = 0; i < 200 && !juego.isFinishing(); i++) {
			paso(vista, 60);
			assertTrue(misilesMarcianos.size() <= 2);
			Grafico masBajo = null;
			for (Grafico misil : misilesMarcianos) {
				if (masBajo == null || misil.getCenY() > masBajo.getCenY()) {
					masBajo = misil;
				}
			}
			if (masBajo != null && Math.abs(masBajo.getCenX() - nave.getCenX()) > 5) {
				tocar(vista, nave.getCenX(), masBajo.getCenX());
			}
		}
		// The game ends with a missile touching the ship and returns 0, since nothing was shot.
		assertTrue(misilesMarcianos.stream().anyMatch(misil -> misil.verificaColision(nave)));
		assertDevuelve(juego, 0);
	}

	@Test
	public void laPartidaAcabaAbajoOSinMarcianos() throws Exception {
		Juego juego = jugar(menu());
		VistaJuego vista = vista(juego);
		pausar(vista);
		Marcianos marcianos = campo(vista, "marcianos");
		// With every marciano at the bottom edge, one step ends the game with 0 points.
		for (int i = 0; i < marcianos.size(); i++) {
			marcianos.get(i).setCenY(vista.getHeight());
		}
		paso(vista, 310);
		assertDevuelve(juego, 0);

		juego = jugar(menu());
		terminarSinMarcianos(vista(juego));
		assertDevuelve(juego, 10);
	}

	@Test
	public void salirDeLaPantallaPausaYVolverReanuda() throws Exception {
		ActivityController<Juego> juego = juego(menu());
		SensorManager sensores = acelerometro(juego.get());
		VistaJuego vista = vista(juego.setup().get());
		Marciano marciano = ((Marcianos) campo(vista, "marcianos")).get(0);

		// Pausing unregisters the listener and blocks the game thread; esperarPausa waits for the
		// WAITING state, so the 400 ms check sees no movement.
		juego.pause();
		assertFalse(shadowOf(sensores).hasListener(vista));
		esperarPausa(vista);
		int x = marciano.getCenX(), y = marciano.getCenY();
		Thread.sleep(400);
		assertEquals(x, marciano.getCenX());
		assertEquals(y, marciano.getCenY());

		juego.resume();
		assertTrue(shadowOf(sensores).hasListener(vista));
		// Polls for up to 5 s for the first move after resuming.
		for (int i = 0; i < 100 && x == marciano.getCenX() && y == marciano.getCenY(); i++) {
			Thread.sleep(50);
		}
		assertTrue(x != marciano.getCenX() || y != marciano.getCenY());

		// Destroying the activity stops the game thread, and join waits up to 5 s for it to end.
		juego.pause().stop().destroy();
		vista.getThread().join(5000);
		assertFalse(vista.getThread().isAlive());
	}

	@Test
	public void preferenciasSoloTactilApagaLosSensores() throws Exception {
		MainActivity menu = menu();
		((ListPreference) preferencias(menu).findPreference("entradas")).setValue("0");
		ActivityController<Juego> juego = juego(menu);
		SensorManager sensores = acelerometro(juego.get());
		VistaJuego vista = vista(juego.setup().get());
		assertFalse(shadowOf(sensores).hasListener(vista));

		pausar(vista);
		Grafico nave = campo(vista, "nave");
		int x = nave.getCenX();
		tocar(vista, x, x - 40);
		assertEquals(x - 40, nave.getCenX());
	}
}
