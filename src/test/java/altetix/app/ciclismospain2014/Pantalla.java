package altetix.app.ciclismospain2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorDatos;

/** What the tests and the start share: the stand-in, the files under /Cycling, no network or server, waiting for the app's Posts, reading lists. */
public class Pantalla {

	/** Starts the race-data stand-in on a free port and points the app at it. */
	public static ServidorDatos servidor() throws Exception {
		// Integer.getInteger reads the "puerto" system property. 0 lets the system pick a free
		// port.
		ServidorDatos servidor = new ServidorDatos(Integer.getInteger("puerto", 0));
		// Must be set before the app sends anything, since it reads the server address from this
		// property.
		System.setProperty("cycling.servidor", servidor.getUrl());
		return servidor;
	}

	/** The stand-in for the length of each test. */
	public static class ConServidor extends ExternalResource {
		public ServidorDatos servidor;

		@Override
		protected void before() throws Exception {
			servidor = servidor();
		}

		@Override
		protected void after() {
			try {
				servidor.parar();
			} catch (Exception e) {
				// after() cannot throw checked exceptions, so a failure to stop is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		}
	}

	/** Writes a file under /Cycling, as the app keeps its settings there. */
	public static void escribir(String nombre, String texto) throws IOException {
		File cycling = new File(Environment.getExternalStorageDirectory(), "Cycling");
		cycling.mkdirs();
		FileWriter fw = new FileWriter(new File(cycling, nombre));
		fw.write(texto);
		fw.close();
	}

	/** What a file under /Cycling holds, trimmed, or "" when there is none. */
	public static String leer(String nombre) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), "Cycling/" + nombre);
		// Trimmed so a trailing newline does not matter. A missing file reads as "".
		return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : "";
	}

	/** Takes the network away, as the app sees it. */
	public static void sinRed() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Points the app at a port where nothing listens, as when the server is down. */
	public static void sinServidor() throws IOException {
		// The port was free when bound and is closed again, so connections to it are refused.
		ServerSocket libre = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("cycling.servidor", "http://127.0.0.1:" + libre.getLocalPort());
		libre.close();
	}

	/** Starts the app as the launcher does with lang.dat holding idioma, and returns MainActivity. */
	public static MainActivity arrancar(int idioma) throws Exception {
		// lang.dat written first so Launch skips the language screen.
		escribir("lang.dat", String.valueOf(idioma));
		Robolectric.buildActivity(Launch.class).setup();
		// Waits once for the Posts of Launch and once more for those of MainActivity.
		esperar();
		MainActivity main = (MainActivity) siguiente();
		esperar();
		return main;
	}

	/** Shows page i of the race's pager and returns that page's list, once its Post is done. */
	public static ListView pagina(FragmentActivity main, int i) throws InterruptedException {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Without smooth scrolling the page is attached at once, so its fragment can be found
		// below.
		pager.setCurrentItem(i, false);
		esperar();
		Fragment tabs = main.getSupportFragmentManager().findFragmentByTag(TabbedActivity.TAG);
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each page
		// it adds.
		Fragment pagina = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
		return (ListView) pagina.getView().findViewById(R.id.listView1);
	}

	/** Runs the main looper until every progress dialog that a Post showed is dismissed. */
	public static void esperar() throws InterruptedException {
		// Gives up silently after 30 seconds. A hung Post then shows up as a failed assertion, not
		// a timeout.
		long fin = System.currentTimeMillis() + 30000;
		boolean trabajando = true;
		while (trabajando && System.currentTimeMillis() < fin) {
			// idle runs everything queued on the main thread, onPostExecute included.
			shadowOf(Looper.getMainLooper()).idle();
			trabajando = false;
			// getShownDialogs keeps dismissed dialogs too, so only those still showing count as
			// work.
			for (Dialog d : ShadowDialog.getShownDialogs())
				trabajando |= d.isShowing();
			if (trabajando)
				Thread.sleep(50);
		}
	}

	/** Builds the activity of the next intent that the app started, or returns null. */
	public static Activity siguiente() throws ClassNotFoundException {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null)
			return null;
		// The activity is built with the started intent itself, so its extras reach it.
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** The text each row of the list shows, its TextViews joined by " | ". */
	public static List<String> filas(ListView lista) {
		List<String> filas = new ArrayList<String>();
		ListAdapter adapter = lista.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			filas.add(textos(adapter.getView(i, null, lista)));
		}
		return filas;
	}

	/** The row view at posicion, as the adapter draws it. */
	public static View fila(ListView lista, int posicion) {
		return lista.getAdapter().getView(posicion, null, lista);
	}

	/**
	 * Collects every ListView under v, depth first in layout order. A ListView's own children are
	 * not searched.
	 */
	public static List<ListView> listas(View v) {
		List<ListView> listas = new ArrayList<ListView>();
		if (v instanceof ListView)
			listas.add((ListView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				listas.addAll(listas(((ViewGroup) v).getChildAt(i)));
		return listas;
	}

	/**
	 * Empty texts are skipped so no separators double up: "A", "" and "B" give "A | B".
	 */
	private static String textos(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = textos(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0)
					sb.append(sb.length() > 0 ? " | " : "").append(t);
			}
		return sb.toString();
	}
}
