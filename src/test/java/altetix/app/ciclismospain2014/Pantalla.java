package altetix.app.ciclismospain2014;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servidor.ServidorDatos;

/** What the tests and the start share: the stand-in, waiting for the app's Posts, reading lists. */
public class Pantalla {

	/** Starts the race-data stand-in on a free port and points the app at it. */
	public static ServidorDatos servidor() throws Exception {
		ServidorDatos servidor = new ServidorDatos(Integer.getInteger("puerto", 0));
		System.setProperty("cycling.servidor", servidor.getUrl());
		return servidor;
	}

	/** Runs the main looper until every progress dialog that a Post showed is dismissed. */
	public static void esperar() throws InterruptedException {
		long fin = System.currentTimeMillis() + 30000;
		boolean trabajando = true;
		while (trabajando && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			trabajando = false;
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
		Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** The text each row of the list shows, its TextViews joined by " | ". */
	public static List<String> filas(ListView lista) {
		List<String> filas = new ArrayList<String>();
		ListAdapter adapter = lista.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			filas.add(textos(adapter.getView(i, null, lista)));
		}
		return filas;
	}

	/** The first row view of the list, as the adapter draws it. */
	public static View fila(ListView lista, int posicion) {
		return lista.getAdapter().getView(posicion, null, lista);
	}

	public static List<ListView> listas(View v) {
		List<ListView> listas = new ArrayList<ListView>();
		if (v instanceof ListView)
			listas.add((ListView) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				listas.addAll(listas(((ViewGroup) v).getChildAt(i)));
		return listas;
	}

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
