/*
 * Receives a broadcast, reads the language and notification switch files from /Cycling on external
 * storage, and starts CyclingService with an action and an "idioma" extra unless the notification
 * switch is off.
 */
package altetix.app.ciclismospain2014.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class IniciarServicio extends BroadcastReceiver{
	/**
	 * Static, so it keeps its value across receiver instances when storage cannot be read.
	 */
	private static int idioma;
	/**
	 * Defaults to false: if storage is readable but not.dat is not, the service is not started.
	 */
	private boolean notificaciones;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		leerIdioma();
		leerNotif();
		if(notificaciones){
			Intent servicio = new Intent(context, CyclingService.class);
			servicio.setAction("MiCyclingServicio"); //intent can also be created with an action
			servicio.putExtra("idioma", idioma);
            context.startService(servicio);
		}
	}
	
	/**
	 * "0" on the first line turns notifications off and any other number turns them on. An empty
	 * file or a non-numeric line throws in Integer.valueOf and turns them on.
	 */
	private void leerNotif() {
		File root= Environment.getExternalStorageDirectory();			
		if (root.canRead()){
			File sdMainDirectory = new File
			(Environment.getExternalStorageDirectory(), "/Cycling");
			if(!sdMainDirectory.exists()){
				sdMainDirectory.mkdir();
			}
			File fichtrabajo =new File(sdMainDirectory, "/not.dat");
			if (fichtrabajo.canRead()){
				try {
					FileReader fr = null;
					BufferedReader br;
				
						fr = new FileReader (fichtrabajo);
						br = new BufferedReader(fr);
					
						 int linea;
						 linea=Integer.valueOf(br.readLine());						
						 if (linea==0){
							 notificaciones=false;
						 }else{
							 notificaciones=true;
						 }
						br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					notificaciones=true;
				}catch (IOException e) {
					notificaciones=true;
					e.printStackTrace();
				}catch (Exception e) {
					notificaciones=true;
				}
			}
		}else{
			//sin acceso al almacenamiento, las notificaciones quedan activadas por defecto
			notificaciones=true;
		}		
	}

	/**
	 * The last line gives the language; any read or parse error sets 0.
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
			try {
				FileReader fr = null;
				BufferedReader br;
			
					fr = new FileReader (fichtrabajo);
					br = new BufferedReader(fr);
					String linea;

					while((linea=br.readLine())!=null){
						idioma = Integer.valueOf(linea);
					}
					br.close();
			} catch (FileNotFoundException e) {
				idioma=0;
				e.printStackTrace();
			}catch (IOException e) {
				idioma=0;
				e.printStackTrace();
			}catch (Exception e) {
				idioma=0;
			}
		}
	}


}
