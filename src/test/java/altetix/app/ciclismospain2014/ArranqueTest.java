/*
 * Starts the app with no network, English chosen in lang.dat, and two races already stored through
 * ControlBD. It checks that Launch goes straight to MainActivity with idioma 1, and that the
 * drawer and pager show the stored races in English.
 */
package altetix.app.ciclismospain2014;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import altetix.app.ciclismospain2014.objects.Carrera;
import altetix.app.ciclismospain2014.utilities.ControlBD;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	@Test
	public void sinRedLaunchAbreMainActivityEnInglesConLasCarrerasGuardadas() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// "1" in lang.dat is English, as the drawer's "Update" and "Change language" show.
		Pantalla.escribir("lang.dat", "1");
		ArrayList<Carrera> carreras = new ArrayList<Carrera>();
		carreras.add(new Carrera("1", "Giro 2015", 0));
		carreras.add(new Carrera("2", "Vuelta 2015", 0));
		// Races are saved locally first, because with no network the app can only show what
		// ControlBD already holds.
		new ControlBD().loadCarreras(carreras);
		Pantalla.sinRed();

		Robolectric.buildActivity(Launch.class).setup();
		Intent siguiente = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
		// -1 is the default, so a missing extra fails instead of reading 0 (Spanish).
		assertEquals(1, siguiente.getIntExtra("idioma", -1));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The two stored races come first, in the order saved, then the two fixed entries.
		assertEquals(Arrays.asList("Giro 2015", "Vuelta 2015", "Update", "Change language"), Pantalla.filas(drawer));
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Seven pages. These titles match what Giro 2015 gets in PantallasTest, so the first
		// drawer race is the one opened.
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals("STAGES", pager.getAdapter().getPageTitle(0));
		assertEquals("YOUNG RIDERS", pager.getAdapter().getPageTitle(5));
		assertEquals("TEAMS CLASSIFICATION", pager.getAdapter().getPageTitle(6));
	}
}
