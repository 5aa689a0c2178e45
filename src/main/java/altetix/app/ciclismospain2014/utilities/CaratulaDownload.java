/*
 * Runs on its own thread to fetch the resource ZIP for one race and extract it into external
 * storage under Cycling/res/<carrera>. run takes the base address from UrlProvider, has
 * descargarZIP save the response as <carrera>.zip inside that directory, then has entradasDentroDe
 * check every entry path before UnzipFiles extracts the archive. The field carrera is the only
 * shared state the shown methods read, and getURL turns it into the file name used for saving,
 * checking and extracting. The steps run in sequence on this thread, so extraction always sees the
 * file as the download left it.
 */
package altetix.app.ciclismospain2014.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

//Thread encargado de descargar los recursos
public class CaratulaDownload extends Thread{
       
       private int stage;
       private int team;
       private int actualizar;
       /**
        * Race identifier that names both the resource directory under Cycling/res and, through
        * getURL, the ZIP file inside it.
        */
       private String carrera;
       
       public CaratulaDownload(int stage, int team, String carrera, int actualizar){
             this.stage=stage;
             this.team=team;
             this.carrera=carrera;
             this.actualizar=actualizar;
       }
       
       /**
        * Returns the image decoded from the HTTP response body, or null when the address lacks
        * "http", when the request throws an IOException or when the response has no entity.
        */
       private Bitmap descargarCaratula(String URL){
             Bitmap myBitmap=null;
             //Establecemos los parametros del cliente HTTP
             DefaultHttpClient httpClient = new DefaultHttpClient();
             // Any string without the substring "http" skips the network entirely and yields null.
             if(URL.contains("http")){//Comprobamos que se trata de un servicio web. Si esta online, sera web
                    //Instanciamos la clase URI para pasarla como parametro al metodo GET
                    URI url=null;
                    try {
                           url = new URI(URL);
                           
                    } catch (URISyntaxException e) {
                           e.printStackTrace();
                    }
                    //Instanciamos la clase HttpGet
                    HttpGet getRequest=new HttpGet(url);
                    
                    try {
                           //Lanzamos la consulta
                           HttpResponse httpResponse = httpClient.execute(getRequest);
                           //Obtenemos los datos devueltos por la consulta
                           HttpEntity httpEntity = httpResponse.getEntity();
                       
                           if(httpEntity!=null){
                                InputStream stream = httpEntity.getContent();
                                // decodeStream returns null rather than throwing when the bytes
                                // are not a decodable image, so a null result can also mean bad
                                // data.
                                myBitmap=BitmapFactory.decodeStream(stream);
                                stream.close();
                                
                           }
                    } catch (IOException e) {
                           e.printStackTrace();
                    }
             }         
             return myBitmap;
       }
       
       /**
        * Streams the response body to <external storage>/Cycling/res/<carrera>/<carrera>.zip. It
        * returns nothing, so the caller cannot tell whether a file was written. On a non-200
        * status, a null entity or unreadable storage, any ZIP from an earlier run is left as it
        * was.
        */
       private void descargarZIP(String URL) {
                    //Establecemos los parametros del cliente HTTP
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    if(URL.contains("http")){//Comprobamos que se trata de un servicio web. Si esta online, sera web
                           //Instanciamos la clase URI para pasarla como parametro al metodo GET
                           URI url=null;
                           try {
                                  url = new URI(URL);
                                  
                           } catch (URISyntaxException e) {
                                  e.printStackTrace();
                           }
                           //Instanciamos la clase HttpGet
                           HttpGet getRequest=new HttpGet(url);
                           try {
                                  //Lanzamos la consulta
                                  System.out.println("la url es esta::"+URL);
                                  HttpResponse httpResponse = httpClient.execute(getRequest);
                                  //Obtenemos los datos devueltos por la consulta
                                  HttpEntity httpEntity = httpResponse.getEntity();
                              
                                  //Solo una respuesta correcta se guarda como el ZIP
                                  if(httpEntity!=null && httpResponse.getStatusLine().getStatusCode()==200){
                                        InputStream stream = httpEntity.getContent();
                                        File root = Environment.getExternalStorageDirectory();
                                        // When external storage cannot be read, nothing is
                                        // written.
                                        if (root.canRead()) {
                                               File sdMainDirectory = new File(Environment.getExternalStorageDirectory(),"/Cycling/res/"+carrera);
                                               if (!sdMainDirectory.exists()) {
                                                  // mkdirs also creates missing parent folders. Its
                                                  // result is not checked; if the folder still does
                                                  // not exist, FileOutputStream throws
                                                  // FileNotFoundException, which the IOException
                                                  // handler below catches.
                                                  sdMainDirectory.mkdirs();
                                               }
                                               	File fich=new File(sdMainDirectory,getURL());
					      		// Opening the stream truncates an existing ZIP, so a successful
					      		// download replaces the previous one.
					      		OutputStream output = new FileOutputStream(fich);
					      		 // Each read returns at most 1024 bytes and may return fewer, so
					      		 // len limits every write. A 2500-byte body is written in pieces
					      		 // such as 1024, 1024 and 452.
					      		 byte[] buffer = new byte[1024];
					            int len;

					            // read returns -1 only at the end of the stream, which ends the
					            // copy.
					            while ((len = stream.read(buffer)) != -1) {
					                output.write(buffer, 0, len);
					            }

					            output.flush();
					            output.close();
					            stream.close();
                                        }
                                             
                                        
                                  }
                           } catch (IOException e) {
                                  e.printStackTrace();
                           }
                    }         
                }
       
       //Metodo que guarda la imagen descargada en el almacenamiento externo
       private void guardarImg(Bitmap icono) {
      		int intentos=0;//Numero de intentos
             while (icono==null && intentos<=1) {
                    intentos++;
             }
             //Si se ha descargado la imagen
             if (icono!=null) {
            	           File root = Environment.getExternalStorageDirectory();

                    if (root.canRead()) {

                           //Comprobamos si existe el directorio y si no existe lo creamos. 
                           File sdMainDirectory = new File(Environment.getExternalStorageDirectory(),"/Cycling/res/"+carrera);
                           if (!sdMainDirectory.exists()) {
                                  sdMainDirectory.mkdirs();
                           }
      			// ruta is "<carrera>.zip". Cutting its last four characters drops ".zip", so for
      			// carrera "tour" the JPEG is saved as a file named just "tour".
      			String ruta=getURL();
                   
      			//Guardamos la imagen
      			File fich=new File(sdMainDirectory,ruta.substring(0, ruta.length()-4));
      			FileOutputStream out = null;

      		     try {
      		         out = new FileOutputStream(fich);
      		         // Quality 100 is the highest JPEG setting. The finally block closes the
      		         // stream whether or not the file could be opened.
      		         icono.compress(Bitmap.CompressFormat.JPEG, 100, out);
      		     } catch (FileNotFoundException e) {
      		         e.printStackTrace();
      		     } finally {
      		         try {
      		             if (out != null) {
      		                 out.close();
      		             }
      		         } catch (IOException e) {
      		             e.printStackTrace();
      		         }
      		     }
                    }
             }
       }
       
       //Metodo que comprueba que todas las entradas del ZIP quedan dentro del directorio destino
       private boolean entradasDentroDe(File zip, File destino) {
             // Returns true only if every entry name, resolved against destino, lands on destino
             // itself or inside it. Any failure to read the archive returns false, so nothing is
             // extracted.
             ZipFile zipFile = null;
             try {
                    // Canonical paths resolve ".." segments and symbolic links, so the comparison
                    // is made on real locations.
                    String base = destino.getCanonicalPath();
                    // The trailing separator keeps a sibling folder from matching. "/res/tour2/x"
                    // starts with "/res/tour" but not with "/res/tour/".
                    String prefijo = base.endsWith(File.separator) ? base : base + File.separator;
                    zipFile = new ZipFile(zip);
                    Enumeration<? extends ZipEntry> entradas = zipFile.entries();
                    while (entradas.hasMoreElements()) {
                           // An entry named "../x" resolves to the parent of destino and fails the
                           // check below. An entry named "a/b.png" passes.
                           String ruta = new File(destino, entradas.nextElement().getName()).getCanonicalPath();
                           if (!ruta.equals(base) && !ruta.startsWith(prefijo)) {
                                  return false;
                           }
                    }
                    return true;
             } catch (IOException e) {
                    e.printStackTrace();
                    // Reached when the ZIP is missing or unreadable, for example when no download
                    // has ever succeeded.
                    return false;
             } finally {
                    // Closes the archive on every path, including the early return false inside
                    // the loop.
                    if (zipFile != null) {
                           try {
                                  zipFile.close();
                           } catch (IOException e) {
                                  e.printStackTrace();
                           }
                    }
             }
       }
       
       //Metodo que devuelve el nombre del ZIP a descargar
       private String getURL(){
             // Returns only the file name, not an address. For carrera "tour" it gives "tour.zip".
             return carrera+".zip";
       }

@Override
public void run() {
	UrlProvider urlPr=new UrlProvider();
	String url=urlPr.getUrlFoto();
	File root = Environment.getExternalStorageDirectory();

       // With unreadable external storage, run neither downloads nor extracts.
       if (root.canRead()) {

              //Directorio de recursos de la carrera
              File sdMainDirectory = new File(Environment.getExternalStorageDirectory(),"/Cycling/res/"+carrera);
      	String nombreFoto=getURL();
              // Both branches run the same sequence; descargarZIP itself creates the directory
              // when it does not exist.
              if (sdMainDirectory.exists()) {
            	          // For base B and carrera "tour" the request goes to
            	          // B/res/cycling/tour/tour.zip.
            	          descargarZIP(url+"/res/cycling/"+carrera+"/"+nombreFoto);
            	          UnzipFiles unzip = new UnzipFiles(sdMainDirectory.getAbsolutePath()+"/"+nombreFoto, sdMainDirectory.getAbsolutePath());
                                  // The check runs only after the download has finished. If the
                                  // download failed, an older ZIP at the same path is checked and
                                  // extracted instead; with no ZIP present the check returns
                                  // false.
                                  if (entradasDentroDe(new File(sdMainDirectory, nombreFoto), sdMainDirectory))
                                         unzip.unzip();
                    
              }
              else{
            	        descargarZIP(url+"/res/cycling/"+carrera+"/"+nombreFoto);
            	          UnzipFiles unzip = new UnzipFiles(sdMainDirectory.getAbsolutePath()+"/"+nombreFoto, sdMainDirectory.getAbsolutePath());
                          // Same guard as above: extraction happens only when every entry stays
                          // inside the race directory.
                          if (entradasDentroDe(new File(sdMainDirectory, nombreFoto), sdMainDirectory))
                                 unzip.unzip();
              }
       }
}



}
