/*
 * Runs CyclingService under Robolectric against the local data server from the ConServidor rule,
 * whose notificaciones table each test rewrites to stand for a new race update. The first test
 * follows one update from a server change, through the service's poll into setting.dat, to a
 * posted notification and then a tap that opens MainActivity and clears it. The second checks that
 * three starts with no network make only one polling thread, which ends on destroy with no
 * uncaught exception and leaves setting.dat as it was. The third checks that the boot broadcast
 * starts the service only while not.dat holds a value other than 0.
 */
package altetix.app.ciclismospain2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import altetix.app.ciclismospain2014.service.CyclingService;

@RunWith(RobolectricTestRunner.class)
public class ServicioTest {
	@Rule
	public final Pantalla.ConServidor conServidor = new Pantalla.ConServidor();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Waits, as the service polls on its own thread, until setting.dat holds the row. */
	private static void esperarAjustes(String fila) throws Exception {
		// Checks every 200 ms for up to 60 seconds; on timeout the final assertEquals fails and
		// shows the file's last content instead of hanging.
		long fin = System.currentTimeMillis() + 60000;
		while (!Pantalla.leer("setting.dat").equals(fila) && System.currentTimeMillis() < fin)
			Thread.sleep(200);
		assertEquals(fila, Pantalla.leer("setting.dat"));
	}

	@Test
	public void unCambioEnNotificacionesAvisaYTocarloAbreLaAppQueBorraLosAvisos() throws Exception {
		// With lang.dat at 1 the start intent must carry idioma 1 and the notification below must
		// be in English.
		Pantalla.escribir("lang.dat", "1");
		// This row is what the first poll reads, so it becomes the baseline.
		conServidor.servidor.ejecutar("UPDATE notificaciones SET \"not\" = 1, etapa = 0");
		MainActivity main = Pantalla.arrancar(1);
		// Robolectric only records the start request that MainActivity made, so the service is
		// built from that recorded intent on the next line.
		Intent inicio = shadowOf(app).getNextStartedService();
		assertEquals(CyclingService.class.getName(), inicio.getComponent().getClassName());
		assertEquals(1, inicio.getIntExtra("idioma", -1));

		ServiceController<CyclingService> servicio = Robolectric.buildService(CyclingService.class, inicio).create().startCommand(0, 1);
		// The saved row joins not, mensajeES, mensajeEN and etapa with dashes.
		esperarAjustes("1-Resultados de la etapa disponibles-Stage results available-0");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("the first poll is the baseline", shadowOf(nm).getAllNotifications().isEmpty());

		// Raising not from 1 to 2 is the change that the next poll must report.
		conServidor.servidor.ejecutar("UPDATE notificaciones SET \"not\" = 2, mensajeES = 'Llegada de la etapa 1', mensajeEN = 'Stage 1 finish', etapa = 1");
		esperarAjustes("2-Llegada de la etapa 1-Stage 1 finish-1");
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification aviso = shadowOf(nm).getAllNotifications().get(0);
		// The title is built from etapa 1 and the text from mensajeEN, because the language is
		// English.
		assertEquals("Stage 1", shadowOf(aviso).getContentTitle());
		assertEquals("Stage 1 finish", shadowOf(aviso).getContentText());

		// The notification's PendingIntent must target MainActivity, and opening that activity
		// must cancel every notification.
		Intent toque = shadowOf(aviso.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), toque.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, toque).setup();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// The service is not restarted, yet the next notification must be in Spanish, so each new
		// notification must follow the current lang.dat.
		Pantalla.escribir("lang.dat", "0");
		conServidor.servidor.ejecutar("UPDATE notificaciones SET \"not\" = 3, mensajeES = 'Llegada de la etapa 2', etapa = 2");
		// mensajeEN was left as it was, so the row still holds "Stage 1 finish" between the new
		// Spanish text and etapa 2.
		esperarAjustes("3-Llegada de la etapa 2-Stage 1 finish-2");
		// The earlier notification was cleared, so the only one left is the new one.
		aviso = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Etapa 2", shadowOf(aviso).getContentTitle());
		assertEquals("Llegada de la etapa 2", shadowOf(aviso).getContentText());
		servicio.destroy();
	}

	/** The service's polling threads that are alive. */
	private static Set<Thread> hilos() {
		// Counts a thread if any of its frames is in a nested or anonymous class of
		// CyclingService, so frames in CyclingService itself do not count.
		Set<Thread> hilos = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> h : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : h.getValue())
				if (e.getClassName().startsWith(CyclingService.class.getName() + "$"))
					hilos.add(h.getKey());
		return hilos;
	}

	@Test
	public void variosArranquesSondeanEnUnSoloHiloQueAlPararTerminaSinFallosYNoBorranLoGuardado() throws Exception {
		// Threads that already exist, for example from another test, are left out of the count.
		Set<Thread> antes = hilos();
		final List<Throwable> fallos = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previo = Thread.getDefaultUncaughtExceptionHandler();
		// A failing polling thread would only print its exception; collecting it here lets the
		// test fail, and the finally block puts the old handler back.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				fallos.add(e);
			}
		});
		try {
			// Seeds a saved row, then cuts the network so every poll fails; the row must come
			// through unchanged.
			Pantalla.escribir("setting.dat", "2-Llegada de la etapa 1-Stage 1 finish-1");
			Pantalla.sinRed();
			ServiceController<CyclingService> servicio = Robolectric.buildService(CyclingService.class).create().startCommand(0, 1);
			servicio.startCommand(0, 2);
			servicio.startCommand(0, 3);
			assertEquals("2-Llegada de la etapa 1-Stage 1 finish-1", Pantalla.leer("setting.dat"));
			// A started thread shows in the stack traces only once it runs: wait for one, then a second for any others.
			long fin = System.currentTimeMillis() + 20000;
			while (antes.containsAll(hilos()) && System.currentTimeMillis() < fin)
				Thread.sleep(200);
			Thread.sleep(1000);
			Set<Thread> hilos = hilos();
			hilos.removeAll(antes);
			assertEquals(1, hilos.size());

			// After destroy the single thread must end within 20 seconds; comparing with an empty
			// list shows any caught exceptions in the failure message.
			servicio.destroy();
			Thread hilo = hilos.iterator().next();
			hilo.join(20000);
			assertFalse(hilo.isAlive());
			assertEquals(new ArrayList<Throwable>(), fallos);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previo);
		}
	}

	@Test
	public void alArrancarElTelefonoSeIniciaElServicioSiNotDatNoEsCero() throws Exception {
		Pantalla.escribir("lang.dat", "1");
		Pantalla.escribir("not.dat", "1");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the main looper until it is idle so that the broadcast reaches the receiver before
		// the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent servicio = shadowOf(app).getNextStartedService();
		assertEquals(CyclingService.class.getName(), servicio.getComponent().getClassName());
		assertEquals(1, servicio.getIntExtra("idioma", -1));

		// With not.dat at 0 the same broadcast must start nothing.
		Pantalla.escribir("not.dat", "0");
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
