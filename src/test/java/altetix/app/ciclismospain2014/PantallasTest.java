/*
 * Drives the whole app under Robolectric against a data server that the ConServidor rule starts
 * fresh for each test, and checks what each screen shows. Most tests start through
 * Pantalla.arrancar, open pager pages or drawer entries, then call Pantalla.esperar so the
 * screen's Posts finish before rows are read through the adapter. Server rows are changed with
 * servidor.ejecutar before the app reads them. Pantalla.sinRed and Pantalla.sinServidor take away
 * the network or the server, after which screens are expected to fall back to what ControlBD saved
 * on an earlier visit.
 */
package altetix.app.ciclismospain2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.ads.AdView;

import altetix.app.ciclismospain2014.objects.Corredor;
import altetix.app.ciclismospain2014.utilities.ControlBD;

@RunWith(RobolectricTestRunner.class)
public class PantallasTest {
	@Rule
	public final Pantalla.ConServidor conServidor = new Pantalla.ConServidor();

	private static List<String> menu(Activity main) {
		return Pantalla.filas((ListView) main.findViewById(R.id.left_drawer));
	}

	/**
	 * The drawer itself is passed as the clicked view. Positions count the races first, then
	 * Update and Change language; with two races, 2 is Update and 3 is Change language.
	 */
	private static void elegir(Activity main, int posicion) throws InterruptedException {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer, posicion, posicion);
		Pantalla.esperar();
	}

	/**
	 * The background must be a ColorDrawable, or the cast throws.
	 */
	private static int colorDe(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/**
	 * With no lang.dat, Launch stays open and starts nothing until a flag is tapped. Once lang.dat
	 * exists, a new Launch finishes at once and opens MainActivity.
	 */
	@Test
	public void idiomaSeEligeEnElPrimerArranqueYSeCambiaDesdeElMenu() throws Exception {
		Activity launch = Robolectric.buildActivity(Launch.class).setup().get();
		Pantalla.esperar();
		assertFalse(launch.isFinishing());
		assertNull(Pantalla.siguiente());
		launch.findViewById(R.id.english).performClick();
		// Tapping English writes "1", and Spanish later writes "0". These are the same values
		// arrancar puts in lang.dat.
		assertEquals("1", Pantalla.leer("lang.dat"));
		Activity main = Pantalla.siguiente();
		// Races come from the server here, so Vuelta 2015 is listed before Giro 2015.
		assertEquals(Arrays.asList("Vuelta 2015", "Giro 2015", "Update", "Change language"), menu(main));

		launch = Robolectric.buildActivity(Launch.class).setup().get();
		Pantalla.esperar();
		assertTrue(launch.isFinishing());
		main = Pantalla.siguiente();
		assertEquals("Change language", menu(main).get(3));

		// The last drawer entry reopens Launch so the language can be chosen again.
		elegir(main, 3);
		launch = Pantalla.siguiente();
		assertEquals(Launch.class, launch.getClass());
		launch.findViewById(R.id.spanish).performClick();
		assertEquals("0", Pantalla.leer("lang.dat"));
		assertEquals(Arrays.asList("Vuelta 2015", "Giro 2015", "Actualizar", "Cambiar idioma"), menu(Pantalla.siguiente()));
	}

	/**
	 * The race first in the drawer, Vuelta 2015, opens by default. Choosing Giro changes page 5's
	 * title and the title strip colour, so each race carries its own tabs and colour.
	 */
	@Test
	public void elegirCarreraMuestraSusSietePestanasYActualizarVuelveAPedirLasCarreras() throws Exception {
		MainActivity main = Pantalla.arrancar(1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals("COMBINED", pager.getAdapter().getPageTitle(5));
		assertEquals(Color.RED, colorDe(main.findViewById(R.id.pager_title_strip)));

		elegir(main, 1);
		pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals("YOUNG RIDERS", pager.getAdapter().getPageTitle(5));
		assertEquals(Color.MAGENTA, colorDe(main.findViewById(R.id.pager_title_strip)));
		assertEquals("GIRO 2015", ((TextView) Pantalla.pagina(main, 0).getRootView().findViewById(R.id.nombreCarrera)).getText().toString());

		// Raising Vuelta's peso on the server moves it after Giro in the refetched list. Picking
		// Update finishes this MainActivity and starts a new one with that order.
		conServidor.servidor.ejecutar("UPDATE carreras SET peso = 3 WHERE Nombre = 'Vuelta 2015'");
		elegir(main, 2);
		assertTrue(main.isFinishing());
		assertEquals(Arrays.asList("Giro 2015", "Vuelta 2015", "Update", "Change language"), menu(Pantalla.siguiente()));
	}

	/**
	 * Opening each page triggers its Post, and the rows it fills are also saved locally. The
	 * ControlBD checks at the end count what was stored.
	 */
	@Test
	public void lasSietePestanasSeLlenanDelServidorYSeGuardan() throws Exception {
		MainActivity main = Pantalla.arrancar(0);
		List<String> etapas = Pantalla.filas(Pantalla.pagina(main, 0));
		assertEquals(Arrays.asList("Playa - Bahia 7,4 km", "Bahia - Colina 158,7 km", "Descanso 0 km", "Meseta - Sierra Alta 204 km"), etapas);
		ListView lista = Pantalla.pagina(main, 0);
		// The colores strip of each stage row gets its own colour: black, yellow, white, red for
		// rows 0 to 3.
		assertEquals(Color.BLACK, colorDe(Pantalla.fila(lista, 0).findViewById(R.id.colores)));
		assertEquals(Color.YELLOW, colorDe(Pantalla.fila(lista, 1).findViewById(R.id.colores)));
		assertEquals(Color.WHITE, colorDe(Pantalla.fila(lista, 2).findViewById(R.id.colores)));
		assertEquals(Color.RED, colorDe(Pantalla.fila(lista, 3).findViewById(R.id.colores)));

		assertEquals(Arrays.asList("Equipo Azul", "Equipo Verde", "Equipo Rojo"), Pantalla.filas(Pantalla.pagina(main, 1)));

		lista = Pantalla.pagina(main, 2);
		assertEquals("1.  Dario Luna 45h 12m 03s", Pantalla.filas(lista).get(0));
		assertEquals(8, lista.getCount());
		TextView lider = (TextView) Pantalla.fila(lista, 0).findViewById(R.id.textNombreEquipo);
		TextView segundo = (TextView) Pantalla.fila(lista, 1).findViewById(R.id.textNombreEquipo);
		// In general, the leader's name is red and larger than the rows below it.
		assertEquals(Color.RED, lider.getCurrentTextColor());
		assertEquals(Color.BLACK, segundo.getCurrentTextColor());
		assertTrue(lider.getTextSize() > segundo.getTextSize());

		assertEquals("1.  Dario Luna 60", Pantalla.filas(Pantalla.pagina(main, 3)).get(0));
		assertEquals("1.  Dario Luna 140", Pantalla.filas(Pantalla.pagina(main, 4)).get(0));
		assertEquals("1.  Mario Cano 12", Pantalla.filas(Pantalla.pagina(main, 5)).get(0));
		// The team classification shows plain numbers, sorted from smallest to largest.
		assertEquals(Arrays.asList("1.  Equipo Verde 162391", "2.  Equipo Rojo 162488", "3.  Equipo Azul 162540"),
				Pantalla.filas(Pantalla.pagina(main, 6)));

		// Local rows are keyed by the race name, not by its id such as "1".
		String donde = " where idCarrera='Vuelta 2015'";
		ControlBD bd = new ControlBD();
		assertEquals(4, bd.crearArrayEtapa("select * from etapas" + donde).size());
		assertEquals(3, bd.crearArrayEquipos("select * from equipos" + donde).size());
		assertEquals(8, bd.crearArrayGeneral("select * from general" + donde).size());
		for (String tabla : new String[] { "mountain", "regularidad", "combinada" })
			assertEquals(tabla, 4, bd.crearArrayPuntos("select * from " + tabla + donde).size());
		assertEquals(3, bd.crearArrayPuntos("select * from clasifequipos" + donde).size());
	}

	/**
	 * A load that fails partway must leave the earlier rows as they were. The test saves two
	 * riders, then loads three with a renamed first rider and a null third name. It expects false,
	 * two rows, and the old first name.
	 */
	@Test
	public void unaCargaQueFallaAMitadDejaLosCorredoresQueHabiaGuardados() throws Exception {
		new ControlBD().CrearTablasInicio();
		ArrayList<Corredor> equipo = new ArrayList<Corredor>();
		for (String nombre : new String[] { "Adrian Soto", "Bruno Vidal", null }) {
			// The second argument runs 1, 2, 3, matching the dorsal order of the later query.
			Corredor c = new Corredor(0, equipo.size() + 1, nombre, 0);
			c.setIdCarrera("Vuelta 2015");
			equipo.add(c);
		}
		new ControlBD().loadCorredores(new ArrayList<Corredor>(equipo.subList(0, 2)));
		equipo.get(0).setNombre("Carlos Mena");
		assertFalse(new ControlBD().loadCorredores(equipo));
		List<Corredor> guardados = new ControlBD().crearArrayCorredores("select * from corredores order by dorsal asc;");
		assertEquals(2, guardados.size());
		assertEquals("Adrian Soto", guardados.get(0).getNombre());
	}

	/**
	 * id_etapa 2 and id_equipo 1 are both the second row of their lists, so row 1 of each must
	 * still show an icon.
	 */
	@Test
	public void etapasYEquiposSinImagenMuestranElIconoDeLaApp() throws Exception {
		conServidor.servidor.ejecutar("UPDATE etapas SET url = '' WHERE id_etapa = 2");
		conServidor.servidor.ejecutar("UPDATE equipos SET url = '' WHERE id_equipo = 1");
		MainActivity main = Pantalla.arrancar(0);
		for (ListView lista : new ListView[] { Pantalla.pagina(main, 0), Pantalla.pagina(main, 1) }) {
			ImageView icono = (ImageView) Pantalla.fila(lista, 1).findViewById(R.id.imageView1);
			assertTrue(icono.getDrawable().getIntrinsicWidth() > 0);
		}
	}

	@Test
	public void unaCarreraConGuionYApostrofeArrancaYMuestraSusEtapasYCorredores() throws Exception {
		// The SQL literal doubles the apostrophe, so the stored name is Tour d'Ain-Jura. The
		// screens must handle a name with both an apostrophe and a hyphen.
		String carrera = "'Tour d''Ain-Jura'";
		conServidor.servidor.ejecutar("INSERT INTO carreras VALUES ('3', " + carrera + ", 0, 0)");
		conServidor.servidor.ejecutar("INSERT INTO etapas VALUES (1, 'Mar - Monte', '150 km', 'perfil1.jpg', 1, " + carrera + ")");
		conServidor.servidor.ejecutar("INSERT INTO equipos VALUES (0, 'Equipo Gris', 'e1.jpg', " + carrera + ")");
		conServidor.servidor.ejecutar("INSERT INTO corredores VALUES (0, 1, 'Ivo Roca', 0, " + carrera + ")");
		MainActivity main = Pantalla.arrancar(0);
		// The new race is listed first, before the two usual ones.
		assertEquals(Arrays.asList("Tour d'Ain-Jura", "Vuelta 2015", "Giro 2015", "Actualizar", "Cambiar idioma"), menu(main));
		assertEquals(Arrays.asList("Mar - Monte 150 km"), Pantalla.filas(Pantalla.pagina(main, 0)));
		ListView equipos = Pantalla.pagina(main, 1);
		equipos.performItemClick(Pantalla.fila(equipos, 0), 0, 0);
		Activity equipo = Pantalla.siguiente();
		Pantalla.esperar();
		assertEquals(Arrays.asList("1. Ivo Roca"), Pantalla.filas((ListView) equipo.findViewById(R.id.listView1)));
	}

	/**
	 * Row 2 is Equipo Rojo. Its riders come back sorted by dorsal, 21 to 28.
	 */
	@Test
	public void tocarUnEquipoMuestraSusCorredoresPorDorsal() throws Exception {
		MainActivity main = Pantalla.arrancar(0);
		ListView equipos = Pantalla.pagina(main, 1);
		equipos.performItemClick(Pantalla.fila(equipos, 2), 2, 2);
		Activity equipo = Pantalla.siguiente();
		Pantalla.esperar();
		assertEquals(EquipoDetalleActivity.class, equipo.getClass());
		assertEquals("VUELTA 2015 - EQUIPO ROJO", ((TextView) equipo.findViewById(R.id.nombreCarrera)).getText().toString());
		ListView corredores = (ListView) equipo.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("21. Quique Sanz", "22. Raul Toro", "23. Sergio Mora", "24. Tomas Gil", "25. Ulises Paz",
				"26. Victor Leon", "27. Walter Cruz", "28. Xavi Duran"), Pantalla.filas(corredores));
		// Row 4, Ulises Paz, is expected grey and struck through, while row 3 keeps normal paint
		// flags.
		TextView abandono = (TextView) Pantalla.fila(corredores, 4).findViewById(R.id.textNombreEquipo);
		assertEquals(Color.GRAY, abandono.getCurrentTextColor());
		assertTrue((abandono.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		TextView sigue = (TextView) Pantalla.fila(corredores, 3).findViewById(R.id.textNombreEquipo);
		assertEquals(0, sigue.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * Row 2 is the "Descanso 0 km" rest day, so clicking it must start no activity.
	 */
	@Test
	public void tocarUnaEtapaMuestraSuPerfilSusResultadosYLaFotoAmpliada() throws Exception {
		MainActivity main = Pantalla.arrancar(0);
		ListView etapas = Pantalla.pagina(main, 0);
		etapas.performItemClick(Pantalla.fila(etapas, 2), 2, 2);
		assertNull("a rest day opens nothing", Pantalla.siguiente());
		etapas.performItemClick(Pantalla.fila(etapas, 1), 1, 1);
		Activity etapa = Pantalla.siguiente();
		assertEquals("Bahia - Colina 158,7 km", ((TextView) etapa.findViewById(R.id.tituloetapa)).getText().toString());
		ImageView perfil = (ImageView) etapa.findViewById(R.id.imgPerfil);
		// The profile image is 240 wide on the detail screen and 480 in FotoDetalleActivity.
		assertEquals(240, perfil.getDrawable().getIntrinsicWidth());

		perfil.performClick();
		Activity foto = Pantalla.siguiente();
		assertEquals(FotoDetalleActivity.class, foto.getClass());
		assertEquals(480, ((ImageView) foto.findViewById(R.id.imgPerfilDetalle)).getDrawable().getIntrinsicWidth());

		// A fresh EtapaDetalleActivity is built from the same intent before pressing button1,
		// which opens the stage results.
		etapa = Robolectric.buildActivity(EtapaDetalleActivity.class, etapa.getIntent()).setup().get();
		etapa.findViewById(R.id.button1).performClick();
		Activity resultados = Pantalla.siguiente();
		Pantalla.esperar();
		ListView lista = (ListView) resultados.findViewById(R.id.listView1);
		assertEquals("1. Victor Leon 4h 05m 11s", Pantalla.filas(lista).get(0));
		assertEquals(5, lista.getCount());
		assertEquals(Color.RED, ((TextView) Pantalla.fila(lista, 0).findViewById(R.id.textNombreEquipo)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) Pantalla.fila(lista, 1).findViewById(R.id.textNombreEquipo)).getCurrentTextColor());
	}

	private static String etiqueta(View pantalla) {
		return ((TextView) pantalla.getRootView().findViewById(R.id.nombreCarrera)).getText().toString();
	}

	/**
	 * A first visit with network opens general, team 0's riders and stage 1's results, which saves
	 * them. The test keeps the team and results intents so it can rebuild those screens with no
	 * network.
	 */
	@Test
	public void sinRedLasPantallasLeenLoQueGuardoUnaVisitaConRed() throws Exception {
		MainActivity main = Pantalla.arrancar(0);
		Pantalla.pagina(main, 2);
		ListView equipos = Pantalla.pagina(main, 1);
		equipos.performItemClick(Pantalla.fila(equipos, 0), 0, 0);
		Intent equipo = Pantalla.siguiente().getIntent();
		Pantalla.esperar();
		ListView etapas = Pantalla.pagina(main, 0);
		etapas.performItemClick(Pantalla.fila(etapas, 1), 1, 1);
		Pantalla.siguiente().findViewById(R.id.button1).performClick();
		Intent resultados = Pantalla.siguiente().getIntent();
		Pantalla.esperar();

		Pantalla.sinRed();
		main = Pantalla.arrancar(0);
		String aviso = main.getString(R.string.sinConexion);
		// The sinConexion toast appears at start. It is checked again after the general page and
		// after the results screen, the second time following ShadowToast.reset.
		assertEquals(aviso, ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Vuelta 2015", "Giro 2015", "Actualizar", "Cambiar idioma"), menu(main));
		ListView general = Pantalla.pagina(main, 2);
		assertEquals("1.  Dario Luna 45h 12m 03s", Pantalla.filas(general).get(0));
		assertEquals(8, general.getCount());
		assertEquals(aviso, ShadowToast.getTextOfLatestToast());
		// Offline screens add "  (sin conexión)", with two spaces, after the upper-case label.
		assertEquals("VUELTA 2015  (sin conexión)", etiqueta(general));

		Activity corredores = Robolectric.buildActivity(EquipoDetalleActivity.class, equipo).setup().get();
		ListView lista = (ListView) corredores.findViewById(R.id.listView1);
		assertEquals("1. Adrian Soto", Pantalla.filas(lista).get(0));
		assertEquals(8, lista.getCount());
		assertEquals("VUELTA 2015 - EQUIPO AZUL  (sin conexión)", etiqueta(lista));

		ShadowToast.reset();
		Activity etapa = Robolectric.buildActivity(ResultadosActivity.class, resultados).setup().get();
		lista = (ListView) etapa.findViewById(R.id.listView1);
		assertEquals(Arrays.asList("1. Victor Leon 4h 05m 11s", "2. Gael Ortiz m.t.", "3. Pablo Rios + 0m 04s",
				"4. Adrian Soto + 0m 09s", "5. Jorge Pinto + 0m 21s"), Pantalla.filas(lista));
		assertEquals(aviso, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Two different notices are pinned exactly. An empty server table ends with a space after
	 * "tarde.", while an unreachable server gives the same text without it. Neither closes
	 * MainActivity.
	 */
	@Test
	public void sinFilasOSinServidorAvisaQueNoHayDatosYSigue() throws Exception {
		MainActivity main = Pantalla.arrancar(0);
		conServidor.servidor.ejecutar("DELETE FROM general");
		ListView general = Pantalla.pagina(main, 2);
		assertEquals(0, general.getCount());
		assertEquals("No hay datos de clasificaciones. Intentalo mas tarde. ", ShadowToast.getTextOfLatestToast());

		Pantalla.sinServidor();
		ShadowToast.reset();
		ListView combinada = Pantalla.pagina(main, 5);
		assertEquals(0, combinada.getCount());
		assertEquals("No hay datos de clasificaciones. Intentalo mas tarde.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	/**
	 * With no network and no stored races, the drawer holds only the two fixed entries, and
	 * MainActivity neither finishes nor starts another activity.
	 */
	@Test
	public void sinCarrerasNiRedLaAppNoSeReiniciaSola() throws Exception {
		Pantalla.sinRed();
		MainActivity main = Pantalla.arrancar(0);
		assertEquals(Arrays.asList("Actualizar", "Cambiar idioma"), menu(main));
		assertFalse(main.isFinishing());
		assertNull(Pantalla.siguiente());
	}

	/**
	 * With the server down, Update still opens a new MainActivity listing the races already
	 * stored.
	 */
	@Test
	public void siElServidorNoRespondeActualizarMuestraLasCarrerasGuardadas() throws Exception {
		MainActivity main = Pantalla.arrancar(0);
		Pantalla.sinServidor();
		elegir(main, 2);
		assertEquals(Arrays.asList("Vuelta 2015", "Giro 2015", "Actualizar", "Cambiar idioma"), menu(Pantalla.siguiente()));
	}

	/**
	 * The ad banner is the first child of tab1 and tab4. It keeps a light grey background and a 50
	 * dp height with no network: at density 1.5 that is 75 px, from Math.round(75.0).
	 */
	@Test
	public void elBannerDeAnunciosSeMuestraSinRed() throws Exception {
		MainActivity main = Pantalla.arrancar(0);
		ListView etapas = Pantalla.pagina(main, 0);
		etapas.performItemClick(Pantalla.fila(etapas, 0), 0, 0);
		// The intent is taken without building the activity, so EtapaDetalleActivity is first
		// created after the network is gone.
		Intent etapa = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		Pantalla.sinRed();
		View tab1 = Pantalla.pagina(main, 0).getRootView().findViewById(R.id.tab1);
		View tab4 = Robolectric.buildActivity(EtapaDetalleActivity.class, etapa).setup().get().findViewById(R.id.tab4);
		for (View banner : new View[] { ((ViewGroup) tab1).getChildAt(0), ((ViewGroup) tab4).getChildAt(0) }) {
			assertEquals(AdView.class, banner.getClass());
			assertEquals(Color.LTGRAY, colorDe(banner));
			assertEquals(Math.round(50 * banner.getResources().getDisplayMetrics().density), banner.getMeasuredHeight());
		}
	}
}
