/*
 * Tests the layout and movement of the Marcianos formation, and the overlap check of Grafico.
 * Before each test, a fresh formation is taken by reflection from a VistaJuego built without
 * attributes and placed by iniciarPosicionMarcianos(480, 800, 11).
 */
package org.example.spaceinvaders;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarcianosTest {
	private Context context = RuntimeEnvironment.getApplication();
	private Marcianos marcianos;

	@Before
	public void formacion() throws Exception {
		marcianos = Partida.campo(new VistaJuego(context, null), "marcianos");
		marcianos.iniciarPosicionMarcianos(480, 800, 11);
	}

	@Test
	public void cincoFilasDeOnceCentradas() {
		assertEquals(55, marcianos.size());
		// Columns lie 151 - 129 = 22 px apart and rows 34 - 16 = 18 px apart: index 54 is row 4,
		// column 10, so it sits at 129 + 10 × 22 = 349 and 16 + 4 × 18 = 88.
		assertEquals(129, marcianos.get(0).getCenX());
		assertEquals(16, marcianos.get(0).getCenY());
		assertEquals(151, marcianos.get(12).getCenX());
		assertEquals(34, marcianos.get(12).getCenY());
		assertEquals(349, marcianos.get(54).getCenX());
		assertEquals(88, marcianos.get(54).getCenY());
	}

	@Test
	public void avanzanDeLadoYEnElBordeBajanYSeGiran() {
		Marciano primero = marcianos.get(0);
		Drawable faceta = primero.getDrawable();
		// A step moves each marciano by incX times the last argument, so 1 × 6 takes 129 to 135; y
		// stays the same, the drawable changes and the call returns true.
		assertTrue(marcianos.incrementarPosicion(480, 800, 6));
		assertEquals(135, primero.getCenX());
		assertEquals(16, primero.getCenY());
		assertNotSame(faceta, primero.getDrawable());

		// The right-most column ends at 365: a 360 px screen puts it past the right edge.
		assertTrue(marcianos.incrementarPosicion(360, 800, 6));
		// Past the edge the formation does not move sideways: it drops one row (16 to 34) and incX
		// becomes -1, so the next step takes 135 back to 129.
		assertEquals(135, primero.getCenX());
		assertEquals(34, primero.getCenY());
		assertEquals(-1, primero.getIncX());
		assertTrue(marcianos.incrementarPosicion(360, 800, 6));
		assertEquals(129, primero.getCenX());
	}

	@Test
	public void alLlegarAbajoNoSiguen() {
		// On a 90 px screen the bottom row, centred at 88, counts as having reached the bottom, so
		// the step returns false and nothing moves.
		assertFalse(marcianos.incrementarPosicion(480, 90, 6));
		assertEquals(129, marcianos.get(0).getCenX());
	}

	@Test
	public void colisionSoloSiSeSolapan() {
		View vista = new View(context);
		Grafico misil = new Grafico(vista, context.getDrawable(R.mipmap.misil1));
		Grafico marciano = new Grafico(vista, context.getDrawable(R.mipmap.pulpo1));
		misil.setCenX(100);
		misil.setCenY(100);
		marciano.setCenX(110);
		marciano.setCenY(112);
		// Two graphics overlap when twice the distance between centres is less than the sum of
		// their sizes on both axes: 10 and 12 px apart they touch, 50 px apart across they do not.
		assertTrue(misil.verificaColision(marciano));
		marciano.setCenX(150);
		assertFalse(misil.verificaColision(marciano));
	}
}
