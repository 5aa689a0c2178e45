/*
 * Checks that race images reach external storage under Cycling/res/<race folder> and appear on the
 * screens. The first two tests run the whole app against the per-test data server from
 * Pantalla.ConServidor. The third calls CaratulaDownload directly against a small local HTTP
 * server that returns a zip built in memory, to test how archives are extracted.
 */
package altetix.app.ciclismospain2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import altetix.app.ciclismospain2014.utilities.CaratulaDownload;

@RunWith(RobolectricTestRunner.class)
public class ImagenesTest {
	@Rule
	public final Pantalla.ConServidor conServidor = new Pantalla.ConServidor();

	private static File res(String ruta) {
		return new File(Environment.getExternalStorageDirectory(), "Cycling/res/" + ruta);
	}

	/**
	 * Draws row posicion through the adapter and returns the drawable of the ImageView with the
	 * given id.
	 */
	private static Drawable imagen(ListView lista, int posicion, int id) {
		return ((ImageView) Pantalla.fila(lista, posicion).findViewById(id)).getDrawable();
	}

	/**
	 * Each race gets a folder named after it without the space, such as Vuelta2015, holding its
	 * zip and the extracted images.
	 */
	@Test
	public void alArrancarSeDescarganYSeMuestranLasImagenesDeCadaCarrera() throws Exception {
		MainActivity main = Pantalla.arrancar(0);
		for (String nombre : new String[] { "Vuelta2015.zip", "general.jpg", "mountain.jpg", "e3.jpg", "perfil4.jpg" })
			assertTrue(nombre, res("Vuelta2015/" + nombre).exists());
		assertTrue(res("Giro2015/general.jpg").exists());

		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// These sizes are those of the images the data server sends, so they prove each row loaded
		// the downloaded file.
		assertEquals(70, imagen(drawer, 0, R.id.imagenLeft).getIntrinsicWidth());
		assertEquals(240, imagen(Pantalla.pagina(main, 0), 0, R.id.imageView1).getIntrinsicWidth());
		assertEquals(80, imagen(Pantalla.pagina(main, 1), 0, R.id.imageView1).getIntrinsicWidth());
		ListView general = Pantalla.pagina(main, 2);
		assertEquals(64, imagen(general, 0, R.id.imageView1).getIntrinsicHeight());
		// The test expects the second general row to have a BitmapDrawable with no bitmap.
		assertNull(((BitmapDrawable) imagen(general, 1, R.id.imageView1)).getBitmap());
		ListView equipos = Pantalla.pagina(main, 1);
		// Row 2 is the third team. Its detail screen runs its own Post, so esperar comes before
		// reading the riders.
		equipos.performItemClick(Pantalla.fila(equipos, 2), 2, 2);
		ListView corredores = (ListView) Pantalla.siguiente().findViewById(R.id.listView1);
		Pantalla.esperar();
		assertEquals(64, imagen(corredores, 0, R.id.imageView1).getIntrinsicHeight());
	}

	/**
	 * Deleting one extracted image is not enough to bring it back on the next start. Setting
	 * actualizar to 3 on the server is. So is removing every Giro2015 file but e1.jpg and then
	 * picking Update, which sits at drawer position 2 after the two races.
	 */
	@Test
	public void seVuelvenABajarSiFaltanArchivosOLaCarreraPideActualizarlas() throws Exception {
		Pantalla.arrancar(0);
		res("Vuelta2015/general.jpg").delete();
		MainActivity main = Pantalla.arrancar(0);
		assertFalse("a full folder is kept", res("Vuelta2015/general.jpg").exists());

		// ejecutar runs SQL on the server's data, so the next start reads the new actualizar.
		conServidor.servidor.ejecutar("UPDATE carreras SET actualizar = 3 WHERE Nombre = 'Vuelta 2015'");
		Pantalla.arrancar(0);
		assertTrue(res("Vuelta2015/general.jpg").exists());

		for (File f : res("Giro2015").listFiles())
			if (!f.getName().equals("e1.jpg"))
				f.delete();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(drawer, 2, 2);
		Pantalla.siguiente();
		Pantalla.esperar();
		assertTrue("MainActivity's own fetch of the races", res("Giro2015/general.jpg").exists());
	}

	/**
	 * Each entry's content is its own name in UTF-8, so archive sizes are fixed and easy to
	 * compare.
	 */
	private static byte[] zip(String... entradas) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String entrada : entradas) {
			zip.putNextEntry(new ZipEntry(entrada));
			zip.write(entrada.getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	@Test
	public void unZipSeDescomprimeConSusCarpetasSalvoSiUnaEntradaSaleDeLaCarpeta() throws Exception {
		// A one-slot array lets the handler lambda see a response swapped between the two runs.
		final byte[][] respuesta = { zip("general.jpg", "perfiles/perfil1.jpg") };
		// Port 0 takes a free port. Any path under /res/cycling/ gets the current zip.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/res/cycling/", ex -> {
			ex.sendResponseHeaders(200, respuesta[0].length);
			OutputStream out = ex.getResponseBody();
			out.write(respuesta[0]);
			out.close();
		});
		http.start();
		// This points CaratulaDownload at the local server instead of the rule's data server.
		System.setProperty("cycling.servidor", "http://127.0.0.1:" + http.getAddress().getPort());
		try {
			res("Prueba").mkdirs();
			new CaratulaDownload(1, -1, "Prueba", 0).run();
			assertTrue(res("Prueba/perfiles/perfil1.jpg").exists());

			// The second archive has an entry that climbs out of the race folder. The test expects
			// the zip itself to be saved in full, but neither nuevo.jpg nor fuera.jpg to be
			// written.
			respuesta[0] = zip("nuevo.jpg", "../../fuera.jpg");
			new CaratulaDownload(1, -1, "Prueba", 0).run();
			assertEquals(respuesta[0].length, res("Prueba/Prueba.zip").length());
			assertFalse(res("Prueba/nuevo.jpg").exists());
			assertFalse(new File(Environment.getExternalStorageDirectory(), "Cycling/fuera.jpg").exists());
		} finally {
			// The server stops in finally, so a failed assertion does not leave the port bound.
			http.stop(0);
		}
	}
}
