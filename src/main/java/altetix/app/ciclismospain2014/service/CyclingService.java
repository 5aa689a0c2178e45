/*
 * Runs a started service that polls a remote database over HTTP POST on its own thread and posts a
 * status-bar notification when the counter in the first record changes. Each loop pass checks
 * connectivity, reloads the saved record list from /Cycling/setting.dat after the first pass,
 * fetches and parses the server list, compares the two, rewrites the file and then waits three
 * seconds. The lists, the flags and the response stream are fields shared by the loop thread's
 * methods. Most failures restart the service with the retry count one higher.
 */
package altetix.app.ciclismospain2014.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import altetix.app.ciclismospain2014.MainActivity;
import altetix.app.ciclismospain2014.R;
import altetix.app.ciclismospain2014.objects.Notificacion;
import altetix.app.ciclismospain2014.utilities.ProcesarDatos;
import altetix.app.ciclismospain2014.utilities.UrlProvider;

public class CyclingService extends Service {

	/**
	 * Assigned in ejecutarHilo before the thread starts, so showNotification can always use it.
	 */
	private NotificationManager mNM;

	/**
	 * Response stream set by conectaPost and read and closed by getRespuestaPost.
	 */
	private InputStream is = null;

	/**
	 * Loop exit flag, set by onDestroy on the main thread or by showNotification on the loop
	 * thread.
	 */
	private boolean finalizado = false;
	/**
	 * Latest list parsed from the server, replaced on every successful pass by setResultado.
	 */
	private ArrayList<Notificacion> liveResults = new ArrayList<Notificacion>();
	/**
	 * Stays false until the first successful checkPartido; after that every pass reloads
	 * pastResults from setting.dat before querying.
	 */
	private boolean leerFichero = false;
	private ArrayList<Notificacion> pastResults = new ArrayList<Notificacion>();
	/**
	 * The saved state that liveResults is compared against and that is written back to
	 * setting.dat; after the first pass it refers to the pastResults list itself.
	 */
	private ArrayList<Notificacion> checkResults = new ArrayList<Notificacion>();

	private Thread hilo = null;
	private String respuesta = "";
	private boolean fin;
	/**
	 * Retry count from the start intent: failure handlers restart only while it is below 5, and a
	 * completed comparison resets it to 0.
	 */
	private int intentos;
	/**
	 * 0 picks the Spanish title and message, any other value the English ones.
	 */
	private int idioma;
	 /**
	  * Pause between polls in milliseconds: 1000*3 = 3000.
	  */
	 volatile private int interval=1000*3;
	 
     /**
      * Only used for timed waits; nothing in this class calls notify on it, so each wait is a
      * plain pause of interval ms.
      */
     private final Object lockObj = new Object(); 

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service with nothing to deliver, so the
        // count starts again at 0.
        if (intent==null){
        	intentos=0;
        }else{
			intentos=intent.getIntExtra("intentos", 0);
        }
		leerIdioma();
		// On a fresh instance the list is empty and the file on storage is left as it is.
		if (checkResults.size()>0)
			escribirEnFichero(checkResults, "/setting.dat", "");
		// Only one polling thread per instance: repeated start commands, including the
		// self-restarts, reuse a thread that is still alive.
		if (hilo == null || !hilo.isAlive())
			ejecutarHilo();
		// After the process is killed, the last intent is redelivered, so its intentos extra
		// survives the restart.
		return START_REDELIVER_INTENT;
	}

	private void ejecutarHilo() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		hilo = new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					synchronized (this) {
						while (!finalizado) {
							if(existeConexionInternet()){
								// Skipped on the first pass, where pastResults is taken from the
								// server list instead.
								if (leerFichero) {
									leerFichero();
								}	
								checkPartido();
								// Empty when nothing has been loaded yet; the pass then only waits
								// and tries again.
								if (checkResults.size()>0){
									//Si hay algo que comprobar
								comprobarcambio(checkResults, liveResults);
								// Saves the record that showNotification may just have copied from
								// liveResults, so the next pass compares against it.
								escribirEnFichero(checkResults, "/setting.dat", "");
								synchronized(lockObj){
										lockObj.wait(interval);
								}
								intentos=0;		
								}else {										
								//Hay conexion a internet pero no ha habido exito al leer la Url;
								synchronized(lockObj){
									lockObj.wait(interval);
								}
							}
						}else{
							//Este else se ejecuta cuando no hay conexión a internet, no puede accederse a la web.
								synchronized(lockObj){
									lockObj.wait(interval);
								}			
						}
					}
					}
					} catch (Exception e) {
						e.printStackTrace();
						if(intentos<5){
						Intent it = new Intent(getApplicationContext(),CyclingService.class);
						it.putExtra("intentos", intentos+1);
						startService(it);
						}
					}
				
				// Nothing is posted to this thread's looper: quit() lets loop() return and the thread end.
				Looper.myLooper().quit();
				Looper.loop();		
			}
		});
		hilo.start();
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onDestroy() {
		finalizado = true; //Con este True salimos del bucle.
		super.onDestroy();
	}

	/**
	 * Posts a notification only when the live counter is positive. Example: saved 2 and live 3
	 * give a notification and store 3, so the next pass finds them equal. With a live counter of 0
	 * or less, nothing is posted, and the loop stops only if the saved counter is between -99 and
	 * 0.
	 */
	private void showNotification() {
		if (liveResults.get(0).getNot()>0){
		try {
			CharSequence text = "";

			// Set the icon, scrolling text and timestamp
			Notification notification = new Notification(
					R.drawable.ic_launcher, text, System.currentTimeMillis());
			notification.vibrate = new long[] { 100, 250, 100, 500 };
			// Copying the live record into the saved one makes the next comparison equal, so each
			// change is notified once.
			checkResults.get(0).setNot(liveResults.get(0).getNot());
			checkResults.get(0).setMensajeES(liveResults.get(0).getMensajeES());
			checkResults.get(0).setMensajeEN(liveResults.get(0).getMensajeEN());
			checkResults.get(0).setEtapa(liveResults.get(0).getEtapa());
			// The PendingIntent to launch our activity if the user selects
			// this notification

			Intent i = new Intent(this, MainActivity.class);
			// Rereads lang.dat so that a language change applies to this notification.
			leerIdioma();
			i.putExtra("notID", checkResults.get(0).getEtapa());
			// Using the stage as the request code keeps one PendingIntent per stage;
			// FLAG_UPDATE_CURRENT replaces its notID extra.
			PendingIntent contentIntent = PendingIntent.getActivity(this, checkResults.get(0).getEtapa(),
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			if (idioma==0){
				notification.setLatestEventInfo(this,
					"Etapa "+checkResults.get(0).getEtapa(), checkResults.get(0).getMensajeES(),
					contentIntent);
			}else{
				notification.setLatestEventInfo(this,
					"Stage "+checkResults.get(0).getEtapa(), checkResults.get(0).getMensajeEN(),
					contentIntent);
			}
			// Send the notification.
			mNM.notify(checkResults.get(0).getEtapa(), notification);
		} catch (Exception e) {
			if(intentos<5){
				Intent it = new Intent(getApplicationContext(),CyclingService.class);
				it.putExtra("intentos", intentos+1);
				startService(it);
				}
		}
	}else if ((checkResults.get(0).getNot()<=0)&&(checkResults.get(0).getNot()>-100)){
		finalizado=true;
	}
	}
	
	/**
	 * Resets the saved state to one record with counter 1, blank messages and stage 0, then
	 * overwrites setting.dat.
	 */
	private void reiniciarFichero() {
		checkResults.clear();
		Notificacion not=new Notificacion();
		not.setNot(1);
		not.setMensajeES(" ");
		not.setMensajeEN(" ");
		not.setEtapa(0);
		checkResults.add(not);
		escribirEnFichero(checkResults, "/setting.dat","");
	}
	
	/**
	 * True only on Sunday, by the device's default calendar and time zone.
	 */
	private boolean checkCalendario() {
		Calendar cal =Calendar.getInstance();
		int dia=cal.get(Calendar.DAY_OF_WEEK);
		
	if (dia==Calendar.SUNDAY){
		return true;
	}else{
		return false;
	}
	}
	

	/**
	 * Sends one name/value pair, "Consulta" plus a select statement, to the URL from UrlProvider,
	 * parses the reply and stores it through setResultado.
	 */
	private void checkPartido() {
        try{
		ArrayList<String> paramConsulta = new ArrayList<String>();
		paramConsulta.add("Consulta");
		paramConsulta.add("select * from notificaciones;");
		UrlProvider urlPr = new UrlProvider();
		String url = urlPr.getUrlBD();
		String result = getServerData(paramConsulta, url);
		ProcesarDatos prDatos= new ProcesarDatos();
		prDatos.setParams(result, 3);
		ArrayList<Notificacion> listResult = prDatos.obtenerDatosNotificacion();
		setResultado(listResult);
		fin=false;
		// fin is true before the loop below runs, so the 20000 ms spin ends at its first test.
		setFin(true);
		Calendar cal = Calendar.getInstance();
		long tiempo = cal.getTimeInMillis();
		long espera = tiempo + 20000;
		//Espera activa de hasta 20 segundos
		while ((!fin)&&(tiempo < espera)) {
			tiempo = Calendar.getInstance().getTimeInMillis();
		}
		// Example: on the first pass both checkResults and pastResults take the server list, so
		// nothing differs. On later passes checkResults is the list that was just reloaded from
		// the file.
		if (!leerFichero){
			checkResults=listResult;
			leerFichero=true;
		}else{
			checkResults=pastResults;
		}
	  }catch (Exception e) {
			if(intentos<5){
				Intent it = new Intent(getApplicationContext(),CyclingService.class);
				it.putExtra("intentos", intentos+1);
				startService(it);
				}
     	}
		
	}

	private String urlServer() {
        UrlProvider url=new UrlProvider();
        
		return url.getUrlBD();
	}

	/**
	 * Compares only the counter of the first record in each list; an empty list throws here and
	 * leads to a restart.
	 */
	private void comprobarcambio(ArrayList<Notificacion> pastResults2,
			ArrayList<Notificacion> liveResults2) {
		try{
		if (pastResults2.get(0).getNot()!=liveResults2.get(0).getNot()){
			System.out.println("Servicio Hay un cambio en los resultados: ");
			showNotification();
		}else{
			System.out.println("NO hay un cambio");
		}
	}
	catch (Exception e) {
		if(intentos<5){
			Intent it = new Intent(getApplicationContext(),CyclingService.class);
			it.putExtra("intentos", intentos+1);
			startService(it);
			}
 	}
	}

	
  /**
   * Throws on an empty list at get(0), which checkPartido catches. pastResults shares the server
   * list only until the file is first read.
   */
  public void setResultado(ArrayList<Notificacion> listResult) {
  	  System.out.println("list result vale "+listResult.get(0).toString());
		liveResults = listResult;
		
		if (!leerFichero) {
			pastResults = listResult;
		}
	}
	
  public void setFin(boolean b) {
		fin = b;	
	}
  
   /**
    * False when there is no active network; true while it is connected or still connecting.
    */
   private boolean existeConexionInternet (){
	   ConnectivityManager cm =
		        (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

		   NetworkInfo netInfo = cm.getActiveNetworkInfo();
		  
		   return (netInfo != null && netInfo.isConnectedOrConnecting());
	}
    
   
   
   /**
    * Names that contain "setting" are overwritten with one toString line per record, and any other
    * name gets the error text appended. Nothing is written when external storage cannot be read.
    */
   private void escribirEnFichero(ArrayList<Notificacion> resultados,String file, String error) {
		File root= Environment.getExternalStorageDirectory();			
			if (root.canRead()){
				File sdMainDirectory = new File
				(Environment.getExternalStorageDirectory(), "/Cycling");
				if(!sdMainDirectory.exists()){
					sdMainDirectory.mkdir();
				}
				File fichtrabajo =new File(sdMainDirectory, file); 
				try {
					FileWriter fw;
					if(file.contains("setting")){
						fw = new FileWriter(fichtrabajo,false);	
					}else{
						fw = new FileWriter(fichtrabajo,true);
					}							
					BufferedWriter bw = new BufferedWriter(fw);
					String linea;
					if(file.contains("setting")){	
						for (int i=0; i<resultados.size();i++){
							linea=resultados.get(i).toString();
							bw.write(linea);
							bw.newLine();
						}
					}else{
							linea=error;
							bw.write(linea);
							bw.newLine();
					}
					bw.close();				
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if(intentos<5){
						Intent it = new Intent(getApplicationContext(),CyclingService.class);
						it.putExtra("intentos", intentos+1);
						startService(it);
						}
				} catch (IOException e) {
					e.printStackTrace();
					if(intentos<5){
						Intent it = new Intent(getApplicationContext(),CyclingService.class);
						it.putExtra("intentos", intentos+1);
						startService(it);
						}
				}
				
			}								               
	}
   
      
   /**
    * Each line is split on "-" and needs at least 4 fields. Example: "2-Hola-Hello-5" gives
    * counter 2, messages Hola and Hello, and stage 5, which is always taken from the last field. A
    * non-numeric field throws NumberFormatException, which these catches do not handle.
    */
   private void leerFichero() {
		File root= Environment.getExternalStorageDirectory();			
			if (root.canRead()){
				File sdMainDirectory = new File
				(Environment.getExternalStorageDirectory(), "/Cycling");
				if(!sdMainDirectory.exists()){
					sdMainDirectory.mkdir();
				}
				File fichtrabajo =new File(sdMainDirectory, "/setting.dat"); 
				if (fichtrabajo.canRead()){
							FileReader fr = null;
							BufferedReader br;
							try {
								fr = new FileReader (fichtrabajo);
								br = new BufferedReader(fr);
								// Cleared in place, so checkResults, which refers to this same
								// list after the first pass, sees the new content.
								pastResults.clear();
								String linea;
								while((linea=br.readLine())!=null){
									String[] tRes = linea.split("-");
									System.out.println(linea +" Servicio hay "+tRes.length+" cachosss");
									if (tRes.length>=4){
										System.out.println("Servicio resultados de linea"+ linea);
										Notificacion res = new Notificacion();
										res.setNot(Integer.valueOf(tRes[0]));
										res.setMensajeES(tRes[1]);
										res.setMensajeEN(tRes[2]);
										res.setEtapa(Integer.valueOf(tRes[tRes.length-1]));
										System.out.println("Servicio resultados obtenido de del fichero "+ res.toString());
										pastResults.add(res);
									}
								}									
								br.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								if(intentos<5){
									Intent it = new Intent(getApplicationContext(),CyclingService.class);
									it.putExtra("intentos", intentos+1);
									startService(it);
									}
							} catch (IOException e) {
								e.printStackTrace();
								if(intentos<5){
									Intent it = new Intent(getApplicationContext(),CyclingService.class);
									it.putExtra("intentos", intentos+1);
									startService(it);
									}
							}
						                         
			}                           
	}	
   }
   
 
   /**
    * The last line of lang.dat wins. If the file is missing or unreadable, the service restarts
    * and idioma keeps its previous value, 0 by default.
    */
   private void leerIdioma() {
		File root= Environment.getExternalStorageDirectory();			
			if (root.canRead()){
				File sdMainDirectory = new File
				(Environment.getExternalStorageDirectory(), "/Cycling");
				if(!sdMainDirectory.exists()){
					sdMainDirectory.mkdir();
				}
				File fichtrabajo =new File(sdMainDirectory, "/lang.dat"); 
							FileReader fr = null;
							BufferedReader br;
							try {
								fr = new FileReader (fichtrabajo);
								br = new BufferedReader(fr);
								String linea;
								while((linea=br.readLine())!=null){
									idioma=Integer.valueOf(linea);
								}
							    br.close();	
							} catch (FileNotFoundException e) {
								if(intentos<5){
									Intent it = new Intent(getApplicationContext(),CyclingService.class);
									it.putExtra("intentos", intentos+1);
									startService(it);
									}
							} catch (IOException e) {
								if(intentos<5){
									Intent it = new Intent(getApplicationContext(),CyclingService.class);
									it.putExtra("intentos", intentos+1);
									startService(it);
									}
							}	
							catch (Exception e) {
								if(intentos<5){
									Intent it = new Intent(getApplicationContext(),CyclingService.class);
									it.putExtra("intentos", intentos+1);
									startService(it);
									}
							}
				                         
			}                           
	
   }
	/**
	 * Returns [0, 1, 2, 3] whatever grupo is.
	 */
	private static ArrayList<Integer> seleccionarIcono(int grupo) {
			ArrayList<Integer> imgArray = new ArrayList<Integer>();
				imgArray.add(0);
				imgArray.add(1);
				imgArray.add(2);
				imgArray.add(3);
			return imgArray;
		}              
	
    private String getServerData(ArrayList<String> parametros,String URL) {
		
		conectaPost(parametros,URL);
		if (is != null) {
			getRespuestaPost();
		}
		 
		// A blank or whitespace-only body is reported as null.
		if (respuesta == null || respuesta.trim().isEmpty()) {
			return null;
		}
		return respuesta;
	}

	

private void conectaPost(ArrayList<String> parametros,String URL) {
	try {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL);
		
		 
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		if (parametros != null) {
			// Items are read in name/value pairs and an odd trailing item is dropped: with size 3,
			// only items 0 and 1 are sent. A null list sends no form entity.
			for (int i = 0; i < parametros.size() - 1; i = i + 2) {
				nameValuePairs.add(new BasicNameValuePair(parametros.get(i),
						parametros.get(i + 1)));
			}
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		}
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();
		is = entity.getContent();

	} catch (Exception e) {
		Log.e("log_tag", "Error in http connection " + e.toString());
	}
}

private void getRespuestaPost() {						
	try {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is,
				"utf-8"), 8);
		StringBuilder sb = new StringBuilder();
		String line = null;
		int iteraciones = 0;
		// Reads at most 100000 lines, appending a newline to each.
		while (((line = reader.readLine()) != null) && iteraciones < 100000) {
			iteraciones++;
			sb.append(line + "\n");
		}
		is.close();
		respuesta = sb.toString();
		Log.e("log_tag", "Cadena JSon " + respuesta);
	} catch (Exception e) {
		Log.e("log_tag", "Error converting result " + e.toString());
	}
}
   
}
