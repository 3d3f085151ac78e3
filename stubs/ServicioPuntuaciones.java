/*
 * Keeps scores in memory on 127.0.0.1. A request to nueva.php adds one entry, while fecha is only
 * checked as a number. A request to lista.php sorts the entries descending and returns up to max
 * lines of "points name". Unparsable numbers give ERROR, and other paths give 404.
 */
package org.example.spaceinvaders;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the score web service (nueva.php, lista.php), which can't be had here. It keeps
 * the scores in memory on 127.0.0.1; the app reaches it through the JVM's HTTP proxy setting.
 * Run alone: java stubs/ServicioPuntuaciones.java PORT
 */
public class ServicioPuntuaciones {
	private final HttpServer servidor;
	private record Entrada(int puntos, String nombre) {
	}

	private final List<Entrada> entradas = new ArrayList<>();

	public ServicioPuntuaciones(int puerto) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	public void detener() {
		servidor.stop(0);
	}

	private void atender(HttpExchange peticion) throws IOException {
		Map<String, String> parametros = new HashMap<>();
		String consulta = peticion.getRequestURI().getRawQuery();
		for (String par : consulta == null ? new String[0] : consulta.split("&")) {
			String[] claveValor = par.split("=", 2);
			parametros.put(claveValor[0], claveValor.length > 1 ? URLDecoder.decode(claveValor[1], StandardCharsets.UTF_8) : "");
		}
		String ruta = peticion.getRequestURI().getPath();
		StringBuilder respuesta = new StringBuilder();
		try {
			if (ruta.endsWith("/nueva.php")) {
				Entrada entrada = new Entrada(Integer.parseInt(parametros.get("puntos")), parametros.getOrDefault("nombre", ""));
				Long.parseLong(parametros.get("fecha"));
				synchronized (entradas) {
					entradas.add(entrada);
				}
				respuesta.append("OK\n");
			}
			else if (ruta.endsWith("/lista.php")) {
				int max = Integer.parseInt(parametros.get("max"));
				synchronized (entradas) {
					entradas.sort(Comparator.comparingInt(Entrada::puntos).reversed());
					for (int i = 0; i < Math.min(max, entradas.size()); i++) {
						respuesta.append(entradas.get(i).puntos()).append(' ').append(entradas.get(i).nombre()).append('\n');
					}
				}
			}
			else {
				peticion.sendResponseHeaders(404, -1);
				return;
			}
		}
		catch (NumberFormatException e) {
			respuesta.append("ERROR\n");
		}
		byte[] cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
		peticion.sendResponseHeaders(200, cuerpo.length == 0 ? -1 : cuerpo.length);
		try (OutputStream salida = peticion.getResponseBody()) {
			salida.write(cuerpo);
		}
	}

	public static void main(String[] args) throws IOException {
		new ServicioPuntuaciones(Integer.parseInt(args[0]));
		System.out.println("Servicio de puntuaciones en 127.0.0.1:" + args[0]);
	}
}
