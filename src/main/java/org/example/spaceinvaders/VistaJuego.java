/*
 * Runs the game screen. It builds 55 enemies (1, 2 and 2 rows of 11), and onSizeChanged places the
 * ship and formation and starts the game thread. That thread repeatedly calls actualizaFisica to
 * move enemies and missiles, fire enemy shots and detect hits. Touch drags or, when the "entradas"
 * preference is "1", the accelerometer move the ship, and a tap fires. The game ends in salir,
 * which stops the thread and finishes the parent activity with the score, so setPadre must have
 * been called first.
 */
package org.example.spaceinvaders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Vector;

/**
 * Game view. A background thread runs actualizaFisica while onDraw paints; both lock on marcianos
 * when adding, removing or drawing enemies and missiles.
 */
public class VistaJuego extends View implements SensorEventListener {
	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
	private final static int NMARCIANOS = 55;
	private final static int NPULPOS_FILA = 1;
	private final static int NCALAMARES_FILA = 2;
	private final static int NCANGREJOS_FILA = 2;
	private final static int NMARCIANOS_COL = 11;
	private final static int VELOCIDAD_NAVE = 1;
	private static int VELOCIDAD_MISIL = 12;
	/**
	 * Minimum milliseconds between physics steps; elapsed time is measured in whole multiples of
	 * this.
	 */
	private static int PERIODO_PROCESO = 50;
	/**
	 * Milliseconds between formation moves.
	 */
	private int PERIODO_PROCESO_MARCIANO = 300;
	private long ultimoProcesoMarciano = 0;
	/**
	 * Upper limit on enemy missiles on screen at the same time.
	 */
	private int NMAXMISILESMARCIANOS = 2;

	private Grafico nave;
	private Drawable drawableMisil;

	private Marcianos marcianos = new Marcianos();
	private Vector<Grafico> misiles;
	private Vector<Grafico> misilesMarcianos;

	private ThreadJuego thread = new ThreadJuego();
	private long ultimoProceso = 0;
	private Paint pincel = new Paint();
	private Activity padre;
	private int puntuacion = 0;
	private boolean continuar = true;
	/**
	 * Last touch position, used to turn move events into a horizontal delta.
	 */
	private float mX = 0, mY = 0;
	/**
	 * Set on press and cleared by a drag longer than 5 pixels, so only a tap without dragging
	 * fires on release.
	 */
	private boolean disparo = false;
	/**
	 * The first accelerometer reading is kept as the neutral tilt that later readings are compared
	 * with.
	 */
	private float valorInicialX;
	private float valorInicialY;
	private float valorInicialZ;
	private boolean hayValorInicial = false;
	// auxiliar sensores
	SensorManager mSensorManager;
	SoundPool soundPool;
	int idDisparo, idExplosion, idGameOver;

	/**
	 * Constructor principal
	 * @param context Contexto aplicacion
	 * @param atributos conjunto de atributos
	 */
	public VistaJuego(Context context, AttributeSet atributos) {
		super(context, atributos);
		// Anadir marcianos
		for (int i = 0; i < NPULPOS_FILA * NMARCIANOS_COL; i++) {
			Pulpo unMarciano = new Pulpo(this, context.getResources().getDrawable(R.mipmap.pulpo1), context.getResources().getDrawable(R.mipmap.pulpo2));
			marcianos.add(unMarciano);
		}

		for (int i = 0; i < NCANGREJOS_FILA * NMARCIANOS_COL; i++) {
			Cangrejo unMarciano = new Cangrejo(this, context.getResources().getDrawable(R.mipmap.cangrejo), context.getResources().getDrawable(R.mipmap.cangrejo));
			marcianos.add(unMarciano);
		}

		for (int i = 0; i < NCALAMARES_FILA * NMARCIANOS_COL; i++) {
			Calamar unMarciano = new Calamar(this, context.getResources().getDrawable(R.mipmap.calamar1), context.getResources().getDrawable(R.mipmap.calamar2));
			marcianos.add(unMarciano);
		}

		Drawable drawableNave = context.getResources().getDrawable(R.mipmap.ship);
		nave = new Grafico(this, drawableNave);

		// Estructuras para misiles
		misiles = new Vector<>();
		misilesMarcianos = new Vector<>();

		// Pincel
		pincel.setColor(Color.WHITE);
		pincel.setTextSize(20);
		pincel.setTypeface(Typeface.DEFAULT_BOLD);

		// Iniciar sensores
		if (pref.getString("entradas", "1").equals("1")) {
			// mSensorManager is set only under this preference; activarSensores and
			// desactivarSensores check the same preference before using it.
			mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}

		// Iniciar sonido
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		idDisparo = soundPool.load(context, R.raw.disparo, 0);
		idExplosion = soundPool.load(context, R.raw.explosion, 0);
		idGameOver = soundPool.load(context, R.raw.gameover, 0);
	}

	/**
	 * Al cambiar el tamaño del juego
	 * @param ancho Ancho nuevo
	 * @param alto Alto nuevo
	 * @param ancho_anter Ancho anterior
	 * @param alto_anter Alto anterior
	 */
	@Override
	protected void onSizeChanged(int ancho, int alto, int ancho_anter,
                                 int alto_anter) {
		// Positions depend on the view size, so layout and the thread start happen here. A thread
		// can be started only once, so a later size change only lays the game out again.
		super.onSizeChanged(ancho, alto, ancho_anter, alto_anter);
		nave.setCenX(ancho / 2);
		nave.setCenY(alto - nave.getAlto());
		nave.setIncX(VELOCIDAD_NAVE);

		marcianos.iniciarPosicionMarcianos(ancho, alto, NMARCIANOS_COL);
		ultimoProceso = System.currentTimeMillis();
		ultimoProcesoMarciano = System.currentTimeMillis();
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}
	}

	/**
	 * Actualiza la fisica del juego
	 */
	protected void actualizaFisica() {
		long ahora = System.currentTimeMillis();
		// No hacer nada hasta que pase el periodo de proceso
		if (ultimoProceso + PERIODO_PROCESO > ahora) {
			return;
		}
		// Long division by an int truncates to whole periods, e.g. 120 ms elapsed gives 2, not
		// 2.4.
		double retardo = (ahora - ultimoProceso) / PERIODO_PROCESO;
		double retardoMarciano;

		ultimoProceso = ahora;
		if (ahora - ultimoProcesoMarciano > PERIODO_PROCESO_MARCIANO) {
			// For example, 310 ms since the last formation move gives 6, so each enemy steps 6
			// pixels.
			retardoMarciano = (ahora - ultimoProcesoMarciano) / PERIODO_PROCESO;
			ultimoProcesoMarciano = ahora;
			continuar = marcianos.incrementarPosicion(getWidth(), getHeight(), retardoMarciano);
			if (!continuar) {
				salir();
			}

		}

		if (continuar) {

			// An enemy fires once more than 150 ms (300 / 2) have passed since the last formation
			// move and fewer than 2 enemy missiles exist; the shooter is picked at random from the
			// remaining enemies.
			if ((ahora - ultimoProcesoMarciano) > PERIODO_PROCESO_MARCIANO / NMAXMISILESMARCIANOS && misilesMarcianos.size() < NMAXMISILESMARCIANOS) {
				int nmarcianodispara = (int) (Math.random() * marcianos.size());
				activaMisilMarciano(marcianos.get(nmarcianodispara));
			}

			// Actualiza posicion misiles
			for (int i = 0; i < misiles.size(); i++) {
				Grafico misil = misiles.get(i);
				// Player missiles move up by incY times retardo, e.g. 12 * 2 = 24 pixels.
				misil.setCenY((int) (misil.getCenY() - misil.getIncY() * retardo));
				// A missile is kept while its top edge is still on screen.
				if (misil.getCenY() - misil.getAlto() / 2 >= 0) {
					// dentro, comprobar colisiones
					for (int j = 0; j < marcianos.size(); j++) {

						if (misiles.elementAt(i).verificaColision(marcianos.get(j))) {
							destruyeMarciano(j, i);
							// destruyeMarciano has already removed this missile, so it must not be
							// tested against more enemies.
							break;
						}
					}
				}
				else {
					// fuera, eliminar misil
					synchronized (marcianos) {
						misiles.remove(i);
					}
				}
			}

			// misiles marcianos
			for (int i = 0; i < misilesMarcianos.size(); i++) {
				Grafico misilMarciano = misilesMarcianos.get(i);
				// Enemy missiles fall at the same speed, scaled by retardo.
				misilMarciano.setCenY((int) (misilMarciano.getCenY() + misilMarciano.getIncY() * retardo));
				if (misilMarciano.getCenY() + misilMarciano.getAlto() / 2 > getHeight()) {
					// Parte inferior pantalla, eliminar misil
					synchronized (marcianos) {
						misilesMarcianos.remove(i);
					}
				}
				else {
					// Comprobar colision con la nave
					for (int j = 0; j < misilesMarcianos.size() && continuar; j++) {
						// Any enemy missile touching the ship ends the game, once.
						if (misilesMarcianos.elementAt(j).verificaColision(nave)) {
							continuar = false;
							salir();
						}
					}
				}
			}
		}
	}

	/**
	 * Incrementa la posicion de la nave
	 * @param factor cantidad
	 */
	public void incrementaPosNave(double factor) {
		// The move is applied only if the new centre stays more than half a ship width from both
		// edges; otherwise it is dropped rather than clamped.
		if (nave.getCenX() + nave.getIncX() * factor > nave.getAncho() / 2 && nave.getCenX() + nave.getIncX() * factor < getWidth() - nave.getAncho() / 2) {
			nave.setCenX((int) (nave.getCenX() + nave.getIncX() * factor));
		}
	}

	/**
	 * Eventos pulsaciones
	 * @param event Evento
	 * @return Resultado
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				disparo = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Drags of 5 pixels or less neither move the ship nor cancel the shot.
				float dx = Math.abs(x - mX);
				if (dx > 5) {
					// The raw pixel delta times incX (1) is the step, so the ship follows the
					// finger.
					incrementaPosNave(x - mX);
					disparo = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (disparo) {
					activaMisil();
				}
				break;
		}
		// The position is saved on every event, including the press, so the first move is measured
		// from the press point.
		mX = x;
		mY = y;
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// preferencias
		if (pref.getString("entradas", "1").equals("1")) {
			float valorx = event.values[0];
			float valory = event.values[1];
			float valorz = event.values[2];

			if (!hayValorInicial) {
				valorInicialX = valorx;
				valorInicialY = valory;
				valorInicialZ = valorz;
				hayValorInicial = true;
			}
			// Tilt relative to the first reading is truncated to whole pixels; e.g. initial 0.5
			// and current -2.3 give 2.8, which becomes a 2-pixel move right.
			incrementaPosNave((int) (valorInicialX - valorx));
		}

	}

	void activarSensores() {
		if (pref.getString("entradas", "1").equals("1")) {
			// Only the first accelerometer is registered; with none, no readings arrive.
			List<Sensor> listSensors = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if (!listSensors.isEmpty()) {
				Sensor acelerometro = listSensors.get(0);
				mSensorManager.registerListener(this, acelerometro, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	void desactivarSensores() {
		if (pref.getString("entradas", "1").equals("1")) {
			mSensorManager.unregisterListener(this);
		}
	}

	/**
	 * Elimina marciano y misil
	 */
	private void destruyeMarciano(int i_marciano, int i_misil) {
		// Held so onDraw does not iterate the lists while entries are removed.
		synchronized (marcianos) {
			//Reproducir sonido
			soundPool.play(idExplosion, 1, 1, 0, 0, 2);
			//actualizar puntos
			puntuacion += marcianos.get(i_marciano).getPuntuacion();
			//eliminar marciano
			marcianos.remove(i_marciano);
			//eliminar misil
			misiles.remove(i_misil);

			// Destroying the last enemy ends the game.
			if (marcianos.isEmpty()) {
				continuar = false;
				salir();
			}
		}
	}

	/**
	 * Activa nuevo misil
	 */
	private void activaMisil() {
		drawableMisil = getContext().getResources().getDrawable(R.mipmap.misil1);
		Grafico misil = new Grafico(this, drawableMisil);
		misil.setCenX(nave.getCenX());
		misil.setCenY(nave.getCenY());
		// incY is positive; actualizaFisica subtracts it, so the missile travels up from the ship.
		misil.setIncY(VELOCIDAD_MISIL);
		misiles.add(misil);
		soundPool.play(idDisparo, 1, 1, 1, 0, 2);
	}

	/**
	 * Activa nuevo misil de un marciano
	 */
	private void activaMisilMarciano(Marciano marciano) {
		drawableMisil = getContext().getResources().getDrawable(R.mipmap.misilmarciano);
		Grafico misil = new Grafico(this, drawableMisil);
		misil.setCenX(marciano.getCenX());
		misil.setCenY(marciano.getCenY());
		misil.setIncY(VELOCIDAD_MISIL);
		// Added under the lock because onDraw iterates this list.
		synchronized (marcianos) {
			misilesMarcianos.add(misil);
		}
		soundPool.play(idDisparo, 1, 1, 1, 0, 2);
	}

	/**
	 * Dibuja los displays del juego y graficos
	 * @param canvas Lienzo
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		synchronized (marcianos) {
			for (int i = 0; i < marcianos.size(); i++) {
				marcianos.get(i).dibujaGrafico(canvas);
			}

			for (Grafico misil : misiles) {
				misil.dibujaGrafico(canvas);
			}

			for (Grafico misil : misilesMarcianos) {
				misil.dibujaGrafico(canvas);
			}

			canvas.drawText("SCORE:   " + puntuacion, 20, 30, pincel);
		}
		// The ship is drawn outside the lock because it is never added to or removed from any
		// list.
		nave.dibujaGrafico(canvas);
	}

	void salir() {
		// Usually runs on the game thread. detener makes the run loop end after the current step,
		// and the result carries the score under "puntuacion".
		soundPool.play(idGameOver, 1, 1, 0, 0, 2);
		Bundle bundle = new Bundle();

		bundle.putInt("puntuacion", puntuacion);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		thread.detener();
		padre.setResult(Activity.RESULT_OK, intent);
		padre.finish();
	}

	/**
	 * Metodo accesor
	 * @param padre Actividad padre
	 */
	public void setPadre(Activity padre) {
		this.padre = padre;
	}

	public ThreadJuego getThread() {
		return thread;
	}

	/**
	 * Thread Principal del juego
	 */
	class ThreadJuego extends Thread {
		/**
		 * pausa is read and written under this thread's own monitor, which run also waits on.
		 */
		private boolean pausa;
		private boolean corriendo;

		public synchronized void pausar() {
			pausa = true;
		}

		public synchronized void reanudar() {
			pausa = false;
			notify();
		}

		/**
		 * A paused thread is woken so it can see corriendo is false and leave run.
		 */
		public void detener() {
			corriendo = false;
			if (pausa) {
				reanudar();
			}
		}

		@Override
		public void run() {
			corriendo = true;
			while (corriendo) {
				// There is no sleep here: actualizaFisica returns at once until PERIODO_PROCESO
				// has passed, so the loop keeps polling the clock.
				actualizaFisica();
				synchronized (this) {
					// The loop checks pausa again after each wake-up, so the thread resumes only
					// once reanudar has cleared it; interruptions are ignored.
					while (pausa) {
						try {
							wait();
						}
						catch (Exception e) {
						}
					}
				}
			}
		}
	}
}
