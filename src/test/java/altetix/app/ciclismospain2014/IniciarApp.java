package altetix.app.ciclismospain2014;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import servidor.ServidorDatos;

/**
 * The start (README), with Robolectric as the host: starts the race-data stand-in, starts Launch
 * as the launcher does, taps the flag of -Didioma (es or en) on the language screen, follows each
 * activity that the app starts, and for each screen writes target/pantalla-N-Activity.png and
 * prints what its lists show. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

	@Test
	public void iniciar() throws Exception {
		// -Dpuerto fixes the port, and a free one is taken without it.
		ServidorDatos servidor = Pantalla.servidor();
		System.out.println("Servidor de datos: " + servidor.getUrl());
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Launch.class);
		Activity actividad = Robolectric.buildActivity(Launch.class, lanzador).setup().get();
		// Follows each started activity until none is left. n numbers the screenshots in order.
		for (int n = 1; actividad != null; n++) {
			Pantalla.esperar();
			mostrar(actividad, n);
			// Launch finishes at once when lang.dat already exists, so the flag is tapped only
			// when it stays open.
			if (actividad instanceof Launch && !actividad.isFinishing())
				actividad.findViewById("en".equals(System.getProperty("idioma")) ? R.id.english : R.id.spanish).performClick();
			actividad = Pantalla.siguiente();
		}
		// Stopped only when the loop ends without an exception.
		servidor.parar();
	}

	private static void mostrar(Activity actividad, int n) throws Exception {
		View raiz = actividad.getWindow().getDecorView();
		// The NATIVE graphics mode on the class is what lets draw put real pixels into this
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bitmap));
		File png = new File("target", "pantalla-" + n + "-" + actividad.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + actividad.getClass().getSimpleName() + " (" + png + ")");
		for (ListView lista : Pantalla.listas(raiz))
			for (String fila : Pantalla.filas(lista))
				System.out.println("   " + fila);
	}
}
