/*
 * Startup activity that picks the app language and loads the race list before handing over to
 * MainActivity. onCreate first makes sure the local tables exist. It then calls
 * descargarLogoEquipo, which fills listResult through rellenarDesplegable: the server query is
 * tried first, and the local database is the fallback. It also starts resource downloads for race
 * folders on external storage. The saved language is read from Cycling/lang.dat unless the intent
 * asked for -1. Finally the activity either forwards at once to MainActivity with the locale
 * applied, or shows the language screen and waits for a flag to be tapped.
 */
package altetix.app.ciclismospain2014;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import altetix.app.ciclismospain2014.objects.Carrera;
import altetix.app.ciclismospain2014.utilities.Actualizacion;
import altetix.app.ciclismospain2014.utilities.ControlBD;
import altetix.app.ciclismospain2014.utilities.Post;
import altetix.app.ciclismospain2014.utilities.ProcesarDatos;
import altetix.app.ciclismospain2014.utilities.UrlProvider;

public class Launch extends Activity {
	
	/**
	 * Filled by rellenarDesplegable during descargarLogoEquipo; onCreate reads it afterwards to
	 * build the extras, so that call must come first.
	 */
	ArrayList<Carrera> listResult = new ArrayList<Carrera>();
	/**
	 * Replaced each time a Post is created, so onDestroy can dismiss only the most recently
	 * created dialog.
	 */
	private ProgressDialog dialog = null;
	/**
	 * 0 is Spanish, 1 is English and -1 means show the language chooser; it comes from the intent
	 * and may be overwritten by leerIdiomaGuardado.
	 */
	private int idioma = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.idioma);
        
        idioma = getIntent().getIntExtra("idioma", 0); // Idioma por defecto 0, -1 para decidir mediante layout
        
        // Si la tabla de carreras no existe la creamos
        ControlBD control = new ControlBD();
        control.CrearTablasInicio();
        control.cerrarBBDD();
        
        // Must run before the loop below, because this is where listResult is loaded.
        descargarLogoEquipo();

    	// An intent value of -1 skips the saved file, so the chooser is forced even if a language
    	// was stored before.
    	if (idioma != -1){
    		// Leer idioma almacenado
            leerIdiomaGuardado();
    	}

        String carreras = "";
        String actualizaciones = "";
		// Race names are joined with newlines and update flags with dashes, keeping both lists in
		// the same order so the receiver can pair them by index.
		for ( int i = 0; i < listResult.size(); i++){
        	carreras = carreras + listResult.get(i).getNombre() + "\n";
        	actualizaciones = actualizaciones + listResult.get(i).getActualizar() + "-";
        }
		
		// Drops the trailing separator; e.g. races Vuelta(0) and Giro(2) give "Vuelta\nGiro\n" and
		// "0-2-", trimmed to "Vuelta\nGiro" and "0-2". An empty list skips this, because substring
		// would fail on length 0.
		if (carreras.length() > 0){
			carreras = carreras.substring(0, carreras.length()-1);
			actualizaciones = actualizaciones.substring(0, actualizaciones.length()-1);
		}
		
        if (idioma == -1){
        	// Copies the strings so the anonymous click listeners can capture them as effectively
        	// final locals.
        	String finalCarreras = carreras;
        	String finalActualizaciones = actualizaciones;


            ImageView spain = (ImageView) findViewById(R.id.spanish);

            ImageView england = (ImageView) findViewById(R.id.english);

            spain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    // The locale is applied to the app Resources before MainActivity starts, so
                    // its strings load in the chosen language.
                    conf.locale = new Locale("es");
                    res.updateConfiguration(conf, dm);

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // Saves the choice, so the next launch takes the direct path without the
                    // chooser.
                    escribirIdioma(0);
                    intent.putExtra("idioma",0);
                    intent.putExtra("carreras", finalCarreras);
                    intent.putExtra("actualizaciones", finalActualizaciones);
                    startActivity(intent);
                    finish();
                }
            });
        	
        	
        	
            england.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    Resources res = getResources();
                    DisplayMetrics dm = res.getDisplayMetrics();
                    Configuration conf = res.getConfiguration();
                    conf.locale = new Locale("en");
                    res.updateConfiguration(conf, dm);

                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    escribirIdioma(1);
                    intent.putExtra("idioma", 1);
                    intent.putExtra("carreras", finalCarreras);
                    intent.putExtra("actualizaciones", finalActualizaciones);
                    startActivity(intent);
                    finish();
                }
            });
                	
        }else{
        	
        	// A known language skips the chooser entirely: the locale is set and MainActivity is
        	// started straight away, without writing lang.dat again.
        	if (idioma == 0){
        		Resources res = getResources();
        		DisplayMetrics dm = res.getDisplayMetrics();
        		Configuration conf = res.getConfiguration();
        		conf.locale = new Locale("es");
        		res.updateConfiguration(conf, dm);
        		
        		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        		intent.putExtra("idioma",0);
        		intent.putExtra("carreras", carreras);
        		intent.putExtra("actualizaciones", actualizaciones);
        		startActivity(intent);
        		finish();
        	}else if (idioma == 1){

            		Resources res = getResources();
            		DisplayMetrics dm = res.getDisplayMetrics();
            		Configuration conf = res.getConfiguration();
            		conf.locale = new Locale("en");
            		res.updateConfiguration(conf, dm);
            		
            		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            		intent.putExtra("idioma",1);
            		intent.putExtra("carreras", carreras);
            		intent.putExtra("actualizaciones", actualizaciones);
            		startActivity(intent);
            		finish();

        	}
        }
    }
    
    /**
     * For each race, builds Cycling/res/<name without spaces> and starts a Post download when the
     * folder is new, or when an existing folder needs refreshing. Nothing happens if external
     * storage is unreadable or there is no network.
     */
    private void descargarLogoEquipo() {
		// Rellenar tabla
    	ArrayList<Carrera> lCarrera = rellenarDesplegable();
    	 
        File root = Environment.getExternalStorageDirectory();
		if (root.canRead()){
			for (int c = 0 ; c < lCarrera.size(); c++){
				// Se crea directorio donde guardar archivos
				File sdMainDirectory = new File(Environment.getExternalStorageDirectory(),"/Cycling/res/" + lCarrera.get(c).getNombre().replace(" ", ""));
				// Skips any race whose name would resolve outside Cycling/res; e.g. a name of
				// "../Foo" canonicalises to Cycling/Foo and is ignored.
				if (!dentroDeDirectorio(new File(Environment.getExternalStorageDirectory(),"/Cycling/res"), sdMainDirectory)) {
					continue;
				}
				if (!sdMainDirectory.exists()) {
					sdMainDirectory.mkdirs();
					
					// Descargar logoEquipo
					if (existeConexionInternet()){
						Post post = new Post();
						dialog = new ProgressDialog(this);
						post.setParams(dialog, this, 1, -1, 6, lCarrera.get(c).getNombre().replace(" ", ""), lCarrera.get(c).getActualizar());
						post.execute();
					}
				}else{
					File[] lFiles = sdMainDirectory.listFiles();
					// Se vuelve a descargar si faltan archivos o la carrera esta marcada para actualizar
					if (lFiles.length <= 1 || lCarrera.get(c).getActualizar() == Actualizacion.IMGS || lCarrera.get(c).getActualizar() == Actualizacion.TODO || lCarrera.get(c).getActualizar() == 7){
						// Descargar logoEquipo
						if (existeConexionInternet()){
							Post post = new Post();
							dialog = new ProgressDialog(this);
							post.setParams(dialog, this, 1, -1, 6, lCarrera.get(c).getNombre().replace(" ", ""), lCarrera.get(c).getActualizar());
							post.execute();
						}
					}
				}		
			}
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symlinks are resolved first. Appending the
	 * separator stops a sibling such as Cycling/resX from counting as inside Cycling/res. If
	 * canonicalisation fails, false is returned and the directory is treated as outside.
	 */
	private boolean dentroDeDirectorio(File base, File dir) {
		try {
			String rutaBase = base.getCanonicalPath();
			String ruta = dir.getCanonicalPath();
			return ruta.equals(rutaBase) || ruta.startsWith(rutaBase + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void borrarArchivosEnRes(File sdMainDirectory) {
		File[] lFiles = sdMainDirectory.listFiles();
		for (int i=0; i < lFiles.length; i++){
			if ( lFiles[i].isFile() ){
				lFiles[i].delete();
			}
		}
	}

	private void comprobarArchivosEnRes(File sdMainDirectory) {
		File sdNewDirectory = new File(Environment.getExternalStorageDirectory(),"/Cycling/res/Giro2015");
		if (!sdNewDirectory.exists()) {
		    sdNewDirectory.mkdirs();
		}
		if(sdNewDirectory.listFiles().length >= 43){
			File[] lFiles = sdMainDirectory.listFiles();
			for (int i=0; i < lFiles.length; i++){
				if ( lFiles[i].isFile() ){
					FileChannel inChannel = null;
				    FileChannel outChannel = null;
				    try {
				        inChannel = new FileInputStream(lFiles[i]).getChannel();
				        outChannel = new FileOutputStream(new File(sdNewDirectory, lFiles[i].getName())).getChannel();
				        inChannel.transferTo(0, inChannel.size(), outChannel);
				    } catch (IOException e) {
				        e.printStackTrace();
				    } finally {
				        if (inChannel != null) { try {inChannel.close();} catch (IOException e) {e.printStackTrace();} }
				        if (outChannel != null) { try {outChannel.close();} catch (IOException e) {e.printStackTrace();} }
				    }
				    
				}
			}
		}
	}

	/**
	 * True when there is an active network that is connected or still connecting; false when there
	 * is no active network at all.
	 */
	private boolean existeConexionInternet(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
    

    /**
     * Overwrites lang.dat (append is false) with the single digit of the language. Nothing is
     * written if external storage is unreadable, and write errors are only printed.
     */
    private void escribirIdioma(int idioma) {
        File root = Environment.getExternalStorageDirectory();
		if (root.canRead()){
			File sdMainDirectory = new File(Environment.getExternalStorageDirectory(),"/Cycling");
			if (!sdMainDirectory.exists()) {
			    sdMainDirectory.mkdir();
			}
			File fichtrabajo = new File(sdMainDirectory,"/lang.dat");
			FileWriter fw;
			try {
				fw = new FileWriter(fichtrabajo,false);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(String.valueOf(idioma));
				bw.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
    
    
    /**
	 * Método llamado en el onCreate para cargar el listado de carreras
	 * 
	 */
	private ArrayList<Carrera> rellenarDesplegable(){

		// This local shadows the field, so the server query is always sent with language 0.
		int idioma = 0;
		listResult = new ArrayList<Carrera>();
		
		if (existeConexionInternet(getApplicationContext())){
	
			ArrayList<String> paramConsulta = new ArrayList<String>();
			
			paramConsulta.add("Consulta");
			paramConsulta.add("select * from carreras order by peso asc;");
			
			Post post = new Post();
			
			UrlProvider urlPr = new UrlProvider();
			String url = urlPr.getUrlBD();

			
			dialog = new ProgressDialog(this);
			// Stores the new dialog in the field so onDestroy can dismiss it.
			post.setParams(dialog, paramConsulta, url, this, null, 0, 7, idioma);
			
			String result = "";
			try {
				post.execute();
				// Blocks the calling thread, here onCreate, for up to 20 seconds waiting for the
				// result. On interruption, failure or timeout, listResult stays empty and the
				// local fallback below is used.
				result = post.get(20, TimeUnit.SECONDS);
				
				ProcesarDatos prDatos = new ProcesarDatos();
				prDatos.setParams(result, 7);
				listResult = prDatos.obtenerDatosCarrera();
				
				// Cargamos tabla carreras
				ControlBD bd = new ControlBD();
				// Saves the fetched races locally, so a later launch without network still has a
				// list.
				bd.loadCarreras(listResult);			
				bd.cerrarBBDD();
				
			} catch (InterruptedException e1) {

				e1.printStackTrace();
			} catch (ExecutionException e1) {

				e1.printStackTrace();
			} catch (TimeoutException e) {

				e.printStackTrace();
			}
		}
		// Also taken when the server answers with zero races. The toast is shown in every case
		// where this fallback runs.
		if (listResult.size() == 0){ // Sin red o sin respuesta del servidor, recuperamos carreras de la Base de datos
			
			ControlBD bd = new ControlBD();
			String consulta = "select * from carreras;";
			listResult = bd.crearArrayCarrera(consulta);	
			bd.cerrarBBDD();
			
			Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.sinConexion),Toast.LENGTH_LONG).show();
		}
		
		return listResult;
	}
	
	
	/**
	 * Metodo que verifica si existe conexion a internet
	 * @return existeConexion
	 */
	private boolean existeConexionInternet(Context c){
		// Same check as the no-argument version, but it uses the given context's connectivity
		// service.
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
        // Force your dialog to dismiss
        if(dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }
	
	/**
	 * Reads lang.dat line by line, so the last line parsed wins. A missing Cycling folder or file,
	 * a read error or a non-numeric line sets -1, which shows the chooser. If external storage is
	 * unreadable, idioma keeps the value from the intent.
	 */
	private void leerIdiomaGuardado() {
		String linea;
        File root = Environment.getExternalStorageDirectory();
		if (root.canRead()){
			File sdMainDirectory = new File(Environment.getExternalStorageDirectory(),"/Cycling");
			if (!sdMainDirectory.exists()) {
			    // A folder created here cannot hold a saved language yet, so the chooser is
			    // requested.
			    sdMainDirectory.mkdir();
			    idioma = -1;
			}
			File fichtrabajo = new File(sdMainDirectory,"/lang.dat");
			if (!fichtrabajo.exists()){
				idioma = -1;
			}else{
				FileReader fr;
				try{
					fr = new FileReader(fichtrabajo);
					BufferedReader br = new BufferedReader(fr);
					//Lectura del fichero
					while((linea = br.readLine()) != null)
						idioma = Integer.valueOf(linea);
					// CERRAR EL ARCHIVO AL TERMINAR
					br.close();
				}catch(FileNotFoundException e1){
					idioma = -1;
					e1.printStackTrace();
				}catch(IOException ex){
					idioma = -1;
					ex.printStackTrace();
				}catch(Exception ex){
					idioma = -1;
				}
			}
		}
	}
}
