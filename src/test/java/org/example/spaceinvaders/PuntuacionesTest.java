/*
 * Tests the score path end to end against ServicioPuntuaciones, an in-memory HTTP server on a free
 * local port. Setting the JVM's http.proxyHost and http.proxyPort sends the store's plain HTTP
 * requests to that server, whatever host they name. Each test gets a fresh server, and the proxy
 * properties are cleared afterwards so that they do not carry over to other tests.
 */
package org.example.spaceinvaders;

import static org.example.spaceinvaders.Partida.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PuntuacionesTest {
	private ServicioPuntuaciones servicio;

	@Before
	public void iniciarServicio() throws Exception {
		// Port 0 lets the system choose a free port, which getPuerto reads back.
		servicio = new ServicioPuntuaciones(0);
		usarProxy(servicio.getPuerto());
	}

	@After
	public void detenerServicio() {
		servicio.detener();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static void usarProxy(int puerto) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(puerto));
	}

	/**
	 * Opens Puntuaciones through the menu's button, which needs the store that menu() created, and
	 * returns the list's adapter.
	 */
	private static ListAdapter puntuaciones(MainActivity menu) {
		menu.findViewById(R.id.puntuaciones).performClick();
		return Robolectric.buildActivity(Puntuaciones.class, shadowOf(menu).getNextStartedActivity()).setup().get().getListAdapter();
	}

	@Test
	public void laPartidaTerminadaGuardaLaPuntuacionConElNombre() throws Exception {
		MainActivity menu = menu();
		((EditTextPreference) preferencias(menu).findPreference("nombre")).setText("Ana");
		Juego juego = jugar(menu);
		terminarSinMarcianos(vista(juego));
		// Hands the finished game's result back to the menu, which runs onActivityResult and saves
		// the score.
		shadowOf(menu).receiveResult(juego.getIntent(), shadowOf(juego).getResultCode(), shadowOf(juego).getResultIntent());
		assertEquals("[10 Ana]", MainActivity.almacen.listaPuntuaciones(10).toString());
	}

	@Test
	public void puntuacionesMuestraLasDiezMejores() {
		MainActivity menu = menu();
		// Twelve scores from 10 to 120 are saved; the list keeps only the top ten, highest first,
		// so the tenth is 30 (J3), and 10 and 20 are left out.
		for (int puntos = 1; puntos <= 12; puntos++) {
			MainActivity.almacen.guardarPuntuacion(puntos * 10, "J" + puntos, 0);
		}
		ListAdapter lista = puntuaciones(menu);
		assertEquals(10, lista.getCount());
		assertEquals("120 J12", lista.getItem(0));
		assertEquals("30 J3", lista.getItem(9));

		// With the server stopped, the list comes back empty instead of failing.
		servicio.detener();
		assertEquals(0, puntuaciones(menu).getCount());
	}

	@Test
	public void elRechazoDelServicioQuedaEnElRegistro() throws Exception {
		// This server answers ERROR to every request; the store must log the refused save under
		// the tag Space Invaders.
		HttpServer rechaza = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		rechaza.createContext("/", peticion -> {
			peticion.sendResponseHeaders(200, 6);
			peticion.getResponseBody().write("ERROR\n".getBytes());
			peticion.close();
		});
		rechaza.start();
		usarProxy(rechaza.getAddress().getPort());
		new AlmacenPuntuacionesSW_PHP(menu()).guardarPuntuacion(10, "Ana", 0);
		rechaza.stop(0);
		assertTrue(ShadowLog.getLogsForTag("Space Invaders").stream().anyMatch(log -> log.msg.equals("Error en servicio Web nueva")));
	}
}
