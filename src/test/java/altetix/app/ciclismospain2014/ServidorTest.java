/*
 * Checks that opening Launch with lang.dat at 0 downloads the races from the local server into the
 * carreras table and then moves on to MainActivity. Its drawer must list the saved races in the
 * order they were stored, followed by the two fixed entries.
 */
package altetix.app.ciclismospain2014;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import altetix.app.ciclismospain2014.objects.Carrera;
import altetix.app.ciclismospain2014.utilities.ControlBD;

@RunWith(RobolectricTestRunner.class)
public class ServidorTest {
	@Rule
	public final Pantalla.ConServidor conServidor = new Pantalla.ConServidor();

	@Test
	public void launchGuardaLasCarrerasDelServidorYElMenuLasListaPorPeso() throws Exception {
		Pantalla.escribir("lang.dat", "0");

		Robolectric.buildActivity(Launch.class).setup();
		// Waits for the download that Launch started to finish before the table is read.
		Pantalla.esperar();

		ArrayList<Carrera> guardadas = new ControlBD().crearArrayCarrera("select * from carreras;");
		assertEquals(2, guardadas.size());
		assertEquals("Vuelta 2015", guardadas.get(0).getNombre());
		assertEquals("Giro 2015", guardadas.get(1).getNombre());
		Activity main = Pantalla.siguiente();
		assertEquals(MainActivity.class, main.getClass());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		assertEquals(Arrays.asList("Vuelta 2015", "Giro 2015", "Actualizar", "Cambiar idioma"), Pantalla.filas(drawer));
	}
}
