/*
 * Runs one background job for a screen. Most tipos send a form-encoded POST to url and return the
 * whole reply as text. When tipo is 6, it runs a CaratulaDownload on the worker thread and returns
 * no reply. setParams must be called before execute: the first overload feeds the POST and the
 * list filling, and the second feeds only the download. onPostExecute gives the text and tipo to
 * ProcesarDatos, passes the parsed rows to the RefreshContents method for that tipo, then
 * dismisses the dialog.
 */
package altetix.app.ciclismospain2014.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tarea que envia una consulta al servicio web (o descarga los recursos de una carrera) y
 * rellena la lista indicada con la respuesta. tipo: 0 equipos, 1 corredores, 2 etapas,
 * 3 general, 4 puntos (grupo 0 montaña, 1 regularidad, 2 combinada, 3 equipos),
 * 5 resultados de etapa, 6 descarga de recursos, 7 carreras (se lee con get()).
 */
public class Post extends AsyncTask<Void, Void, String> {

	/**
	 * This may be null; both onPreExecute and onPostExecute check it before use.
	 */
	private ProgressDialog dialog;
	/**
	 * A flat list of alternating form names and values: index 0 is a name, index 1 its value, and
	 * so on.
	 */
	private ArrayList<String> paramConsulta;
	private String url;
	private Context context;
	private ListView list;
	private int grupo;
	private int tipo;
	private int idioma;
	private int stage;
	private int team;
	private String carrera;
	private int actualizar;

	public void setParams(ProgressDialog dialog, ArrayList<String> paramConsulta, String url, Context context,
			ListView list, int grupo, int tipo, int idioma) {
		this.dialog = dialog;
		this.paramConsulta = paramConsulta;
		this.url = url;
		this.context = context;
		this.list = list;
		this.grupo = grupo;
		this.tipo = tipo;
		this.idioma = idioma;
	}

	public void setParams(ProgressDialog dialog, Context context, int stage, int team, int tipo, String carrera,
			int actualizar) {
		this.dialog = dialog;
		this.context = context;
		this.stage = stage;
		this.team = team;
		this.tipo = tipo;
		this.carrera = carrera;
		this.actualizar = actualizar;
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null)
			dialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		// tipo 6 does its work here and returns null. That is why the second setParams can leave
		// url, paramConsulta and list unset.
		if (tipo == 6) {
			new CaratulaDownload(stage, team, carrera, actualizar).run();
			return null;
		}
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			// The loop reads pairs (i, i+1). With an odd size, the last name has no value and is
			// dropped: size 5 gives pairs at 0 and 2. An empty list sends an empty body.
			for (int i = 0; i < paramConsulta.size() - 1; i = i + 2) {
				nameValuePairs.add(new BasicNameValuePair(paramConsulta.get(i), paramConsulta.get(i + 1)));
			}
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);
			InputStream is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so each line gets "\n" back and any non-empty
				// reply ends with one.
				sb.append(line + "\n");
			}
			is.close();
			return sb.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection " + e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		ProcesarDatos prDatos = new ProcesarDatos();
		prDatos.setParams(result, tipo);
		// This is built for every tipo. With tipo 6 or 7 no case matches, so only the dialog is
		// dismissed.
		RefreshContents refresh = new RefreshContents(context, idioma);
		switch (tipo) {
		case 0:
			refresh.rellenarListaEquipos(list, idioma, prDatos.obtenerDatosequipo());
			break;
		case 1:
			refresh.tablaCorredor(list, grupo, prDatos.obtenerCorredor());
			break;
		case 2:
			refresh.rellenarListaEtapas(list, idioma, prDatos.obtenerDatosetapa());
			break;
		case 3:
			refresh.tablaGeneral(list, idioma, prDatos.obtenerDatosgeneral());
			break;
		case 4:
			// Points tables are parsed again with grupo as the second argument, so ProcesarDatos
			// gets the group number 0 to 3 instead of 4.
			prDatos.setParams(result, grupo);
			refresh.tablaPuntos(list, idioma, grupo, prDatos.obtenerDatospuntos());
			break;
		case 5:
			refresh.tablaResultadosEtapa(list, idioma, prDatos.obtenerDatosResultadoEtapa());
			break;
		}
		if (dialog != null)
			dialog.dismiss();
	}
}
