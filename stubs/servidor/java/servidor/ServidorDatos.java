// Stand-in for the race-data web service, which can't be had here. It answers on 127.0.0.1 what
// the app asks of it: POST /Query.php with the form field Consulta runs that select for real on an
// in-memory H2 database seeded from stubs/servidor/datos.sql and returns its rows as a JSON array
// keyed by column name; GET /res/cycling/<race>/<race>.zip zips the images in stubs/servidor/res/<race>.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServidorDatos {

	private static int bases;

	private final File carpeta;
	private final Connection bd;
	private final HttpServer http;

	/** Starts the stand-in on the given port of 127.0.0.1 (0 takes a free one). */
	public ServidorDatos(int puerto) throws Exception {
		carpeta = new File("stubs/servidor").getAbsoluteFile();
		synchronized (ServidorDatos.class) {
			bases++;
		}
		bd = DriverManager.getConnection("jdbc:h2:mem:carreras" + bases + ";DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1");
		ejecutar("RUNSCRIPT FROM '" + new File(carpeta, "datos.sql").getPath().replace("'", "''") + "' CHARSET 'UTF-8'");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		http.createContext("/Query.php", this::consulta);
		http.createContext("/res/cycling/", this::zip);
		http.start();
	}

	/** Base address to give the app as cycling.servidor. */
	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Runs a statement on the service's data, as its operators would. */
	public synchronized void ejecutar(String sql) throws SQLException {
		Statement st = bd.createStatement();
		st.execute(sql);
		st.close();
	}

	public void parar() throws SQLException {
		http.stop(0);
		ejecutar("SHUTDOWN");
	}

	private void consulta(HttpExchange ex) throws IOException {
		String consulta = null;
		for (String par : new String(leer(ex.getRequestBody()), StandardCharsets.ISO_8859_1).split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0 && URLDecoder.decode(par.substring(0, igual), "UTF-8").equals("Consulta"))
				consulta = URLDecoder.decode(par.substring(igual + 1), "UTF-8");
		}
		if (consulta == null) {
			responder(ex, 400, "text/plain", "Falta Consulta".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try {
			responder(ex, 200, "application/json; charset=utf-8", filas(consulta).getBytes(StandardCharsets.UTF_8));
		} catch (SQLException e) {
			responder(ex, 500, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
		}
	}

	private synchronized String filas(String consulta) throws SQLException {
		Statement st = bd.createStatement();
		try {
			ResultSet rs = st.executeQuery(consulta);
			ResultSetMetaData md = rs.getMetaData();
			StringBuilder sb = new StringBuilder("[");
			while (rs.next()) {
				sb.append(sb.length() > 1 ? ",{" : "{");
				for (int c = 1; c <= md.getColumnCount(); c++) {
					Object valor = rs.getObject(c);
					sb.append(c > 1 ? "," : "").append(texto(md.getColumnLabel(c))).append(':');
					sb.append(valor == null ? "null" : valor instanceof Number ? valor.toString() : texto(valor.toString()));
				}
				sb.append('}');
			}
			return sb.append(']').toString();
		} finally {
			st.close();
		}
	}

	private static String texto(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}

	private void zip(HttpExchange ex) throws IOException {
		String[] partes = ex.getRequestURI().getPath().substring("/res/cycling/".length()).split("/");
		File res = new File(carpeta, "res");
		File dir = partes.length == 2 ? new File(res, partes[0]) : null;
		if (dir == null || !partes[1].equals(partes[0] + ".zip") || !dir.isDirectory()
				|| !dir.getCanonicalFile().getParentFile().equals(res.getCanonicalFile())) {
			responder(ex, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File f : dir.listFiles()) {
			if (f.isFile()) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(Files.readAllBytes(f.toPath()));
				zip.closeEntry();
			}
		}
		zip.close();
		responder(ex, 200, "application/zip", bytes.toByteArray());
	}

	private static byte[] leer(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
		return out.toByteArray();
	}

	private static void responder(HttpExchange ex, int estado, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, cuerpo.length);
		OutputStream out = ex.getResponseBody();
		out.write(cuerpo);
		out.close();
	}
}
