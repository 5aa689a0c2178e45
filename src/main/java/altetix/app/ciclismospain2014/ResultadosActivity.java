/*
 * Shows the results of one race stage in a list, with an ad banner at the top. The race name, its
 * update flag and the stage id come from intent extras. Local rows from the results table are
 * shown directly only when there are more than 100 and the update flag does not ask for new data.
 * Otherwise the same query is sent through Post when online, or the local rows are shown with an
 * offline notice. The language from /Cycling/lang.dat is passed to whatever draws the list.
 */
package altetix.app.ciclismospain2014;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import altetix.app.ciclismospain2014.objects.Resultados;
import altetix.app.ciclismospain2014.utilities.Actualizacion;
import altetix.app.ciclismospain2014.utilities.ControlBD;
import altetix.app.ciclismospain2014.utilities.Post;
import altetix.app.ciclismospain2014.utilities.RefreshContents;
import altetix.app.ciclismospain2014.utilities.UrlProvider;

public class ResultadosActivity extends Activity {

	/**
	 * Race name, used in the title and in the results query.
	 */
	String idCarrera;
	private int idioma = 0;
	private ProgressDialog dialog = null;
	/**
	 * Update flag from the intent; decides whether local rows are enough.
	 */
	private int actualizar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//llegar el nombre de la tabla de la actividad anterior
		idCarrera=getIntent().getExtras().getString("idCarrera");
		actualizar = getIntent().getExtras().getInt("actualizar");
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list);
		
		leerIdioma();
		
		//Añadir mensaje de ADS
		LinearLayout lAds = (LinearLayout) findViewById(R.id.tab1);
		agregarAds(lAds,"ca-app-pub-0000000000000000/0000000000");
		//Recibe cual es el id de la etapa seleccionada
		int etapaId = getIntent().getExtras().getInt("idEtapa");
		
		TextView nombreCarrera = (TextView)findViewById(R.id.nombreCarrera);
		// The upper-cased race name gets the offline label appended when there is no connection.
		nombreCarrera.setText(idCarrera.toUpperCase()+(existeConexionInternet(getApplicationContext())?"":"  "+getApplicationContext().getString(R.string.modoSinConexion)));
		
		ListView list = (ListView)findViewById(R.id.listView1);
		// The stage id is an int and concatenates as is, while the race name goes through
		// literalSql.
		String consulta = "select posicion, id_etapa, nombre, tiempo, idCarrera from results where id_etapa="+etapaId+" and idCarrera='"+literalSql(idCarrera)+"' order by posicion asc;";
		ControlBD control = new ControlBD();
		ArrayList<Resultados> lResults = control.crearArrayResults(consulta);
		
		if(lResults.size() > 100 && actualizar != Actualizacion.TODO && actualizar != Actualizacion.DATOS && actualizar != 6){
			
			if(lResults.size()>0){
				RefreshContents refresh = new RefreshContents(getApplicationContext(),idioma);
				refresh.tablaResultadosEtapa(list,idioma,lResults);
			}
		}else{
		
			// Online, the same SQL text is sent to the server and the ListView is handed to Post
			// for its result.
			if(existeConexionInternet(getApplicationContext())){
				ArrayList <String> paramConsulta = new ArrayList<String>();
				paramConsulta.add("Consulta");
				paramConsulta.add(consulta);
				
				Post post = new Post();
				UrlProvider urlPr = new UrlProvider();
				String url = urlPr.getUrlBD();
				dialog = new ProgressDialog(this);
				post.setParams(dialog,paramConsulta,url,this,list,0,5,idioma);
				post.execute();
				
		 	}else{
		 		// Offline, whatever local rows exist are shown, even when there are 100 or fewer.
		 		if(lResults.size()>0){
					RefreshContents refresh = new RefreshContents(getApplicationContext(),idioma);
					refresh.tablaResultadosEtapa(list,idioma,lResults);
				}
				Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.sinConexion), Toast.LENGTH_LONG).show();
			}
		}
		// Closes the database used for the local read on every path.
		control.cerrarBBDD();
	}

	static String literalSql(String valor) {
		// Doubles single quotes so the name stays one SQL string literal, for example a'b becomes
		// a''b; null becomes an empty string.
		return valor == null ? "" : valor.replace("'", "''");
	}

	private void leerIdioma() {
		
    	String linea;
		
    	File root = Environment.getExternalStorageDirectory();
		if (root.canRead()){
			File sdMainDirectory = new File(Environment.getExternalStorageDirectory(), "/Cycling");
	    	if(!sdMainDirectory.exists()){
	    		sdMainDirectory.mkdir();
	    	}
	    	File fichtrabajo = new File(sdMainDirectory,"/lang.dat");
			
			FileReader fr = null;
			try {
				fr = new FileReader(fichtrabajo);
				BufferedReader br = new BufferedReader(fr);
				while((linea=br.readLine())!=null){
					// The last numeric line wins; any parse or read failure resets the language to
					// 0.
					idioma = Integer.valueOf(linea);
				}
				br.close();
			} catch (FileNotFoundException e) {
				idioma = 0;
				e.printStackTrace();
			} catch (IOException e) {
				idioma = 0;
				e.printStackTrace();
			}catch (Exception e) {
				idioma = 0;
			}
		}
	}
	
	/**
     * @param context
     * @return
     * Description: Devuelve si el acceso a Internet del usuario es posible
     */
    private boolean existeConexionInternet(Context context){
    	ConnectivityManager cm = (ConnectivityManager)
    	        context.getSystemService(Context.CONNECTIVITY_SERVICE);

 
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A connection still being set up also counts as available.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
    	    return true;
	    }
	    return false;

    }

    /*A partir de la version 2.3 de Android se agrega el banner de ADS de no ser 
     * la version de Android menor que la minima agregamos el ads a la actividad.*/
    private void agregarAds(LinearLayout lAds, String unitID) {
    	// The banner is added only on API level 9 and above; on older versions the layout is left
    	// without it.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    		AdView adView = new AdView(getApplicationContext());
    		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    			    ViewGroup.LayoutParams.WRAP_CONTENT));
    		adView.setAdUnitId(unitID);
    		adView.setAdSize(AdSize.BANNER);
    		AdRequest adRequest = new AdRequest.Builder().build();
    		adView.loadAd(adRequest);
    		// Index 0 puts the banner before the layout's other children.
    		lAds.addView(adView,0);
    	}
    }
    
	@Override
	protected void onDestroy(){
		// Dismissing the dialog keeps it from outliving the destroyed window.
		if(dialog!=null)
			dialog.dismiss();
		super.onDestroy();
		
	}
}
