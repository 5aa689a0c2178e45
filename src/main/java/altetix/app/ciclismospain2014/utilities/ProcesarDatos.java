/*
 * Turns the JSON array text returned by the web service into lists of domain objects, with one
 * method for each kind: stage results, teams, riders, stages, general classification, points
 * classifications, notifications and races. The caller first stores the text and a query type with
 * setParams, then calls the method that matches that text; every method reads the same datosPost.
 * Null or empty text returns an empty list, and so does a JSON error in every method except the
 * notifications one, which keeps the entries parsed before the error. The results, teams, riders,
 * stages, general and points methods write a non-empty list to the local database through a fresh
 * ControlBD that is closed right after loading. Races and notifications are only returned.
 */
package altetix.app.ciclismospain2014.utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import altetix.app.ciclismospain2014.objects.Carrera;
import altetix.app.ciclismospain2014.objects.Corredor;
import altetix.app.ciclismospain2014.objects.Equipo;
import altetix.app.ciclismospain2014.objects.Etapa;
import altetix.app.ciclismospain2014.objects.General;
import altetix.app.ciclismospain2014.objects.Notificacion;
import altetix.app.ciclismospain2014.objects.Puntos;
import altetix.app.ciclismospain2014.objects.Resultados;

public class ProcesarDatos {
       
       //Variables
       private String datosPost;
       /**
        * Read only by obtenerDatospuntos, where 0 to 3 choose the mountain, regularidad, combinada
        * or clasifequipos classification.
        */
       private int tipoConsulta;
       
       /**
        * Establece los datos a procesar
        * @param datosPost Datos a procesar
        * @param tipo Tipo de consulta
        */
       public void setParams(String datosPost,int tipo){           
            // Both values stay set until the next call, so one instance can serve several parse
            // calls on the same text.
            this.datosPost=datosPost;
    	  this.tipoConsulta=tipo;
       }
       
       /**
        * Método que procesa los resultados de etapa
        */
       public ArrayList<Resultados> obtenerDatosResultadoEtapa(){
              JSONArray consulta;
              ArrayList<Resultados> arrayResult=new ArrayList<Resultados>();
              //Comprobamos si se ha descargado correctamente la consulta
              if(datosPost!=null && !datosPost.equals("")){
                     try {
                           // Throws JSONException when the text is not a JSON array, for example a
                           // JSON object or a plain error message; the catch below handles it.
                           consulta = new JSONArray(datosPost);

                           for(int i=0;i<consulta.length();i++){
                                  Resultados result=new Resultados();
                                  
                                  // getJSONObject throws if an element is not an object, and each
                                  // getInt or getString throws if its key is missing. Either way
                                  // the whole list is dropped by the catch.
                                  JSONObject datos = consulta.getJSONObject(i);
                                  
                                  result.setPosicion(datos.getInt("posicion"));
                                  result.setIDEtapa(datos.getInt("id_etapa"));
                                  result.setNombre(datos.getString("nombre"));
                                  result.setTiempo(datos.getString("tiempo"));
                                  result.setIdCarrera(datos.getString("idCarrera"));
                                  
                                  
                                  arrayResult.add(result);
                           }
                                       
                           
                    }
                     catch (JSONException e) {
                           e.printStackTrace();
                           arrayResult.clear(); // una lista a medias no se guarda ni se muestra
                    }
              }
              // The size check means a failed or empty download never overwrites stored results.
              if(arrayResult.size()>0){
            	          // Each call opens its own ControlBD and closes it as soon as the load
            	          // finishes.
            	          ControlBD control=new ControlBD();
            	         control.loadResults(arrayResult);
            	         control.cerrarBBDD();
            } 
              
              return arrayResult;
       }
       
       /**
        * Método que procesa los datos de equipo
        */
       public ArrayList<Equipo> obtenerDatosequipo(){
              JSONArray consulta;
              ArrayList<Equipo> arrayResult=new ArrayList<Equipo>();
              
              //Comprobamos si se ha descargado correctamente la consulta
              if(datosPost!=null && !datosPost.equals("")){
                     try {
                           consulta = new JSONArray(datosPost);

                           for(int i=0;i<consulta.length();i++){
                                  Equipo result=new Equipo();
                                  
                                  JSONObject datos = consulta.getJSONObject(i);
                                  
                                  // Team keys differ from the stage keys: the id comes from
                                  // "id_equipo" and the name from "nombre_equipo".
                                  result.setID(datos.getInt("id_equipo"));
                                  result.setNombre(datos.getString("nombre_equipo"));
                                  result.setUrl(datos.getString("url"));
                                  result.setIdCarrera(datos.getString("idCarrera"));
                                  
                                  
                                  arrayResult.add(result);
                           }
                                       
                           
                    }
                     catch (JSONException e) {
                           e.printStackTrace();
                           arrayResult.clear(); // una lista a medias no se guarda ni se muestra
                    }
              }
              // Same guard as for results: teams are stored only when at least one parsed without
              // error.
              if(arrayResult.size()>0){
            	          ControlBD control=new ControlBD();
            	         control.loadEquipos(arrayResult);
            	         control.cerrarBBDD();
            } 
              
              return arrayResult;
       }
       
       /**
        * Método que procesa los datos de corredores
        */
       public ArrayList<Corredor> obtenerCorredor(){
              JSONArray consulta;
              ArrayList<Corredor> arrayResult=new ArrayList<Corredor>();
              
              //Comprobamos si se ha descargado correctamente la consulta
              if(datosPost!=null && !datosPost.equals("")){
                     try {
                           consulta = new JSONArray(datosPost);

                           for(int i=0;i<consulta.length();i++){
                                  Corredor result=new Corredor();
                                  
                                  JSONObject datos = consulta.getJSONObject(i);
                                  
                                  // Riders are linked to their team through "id_eq", and
                                  // "abandono" is read as an int.
                                  result.setIDEquipo(datos.getInt("id_eq"));
                                  result.setNombre(datos.getString("nombre_corredor")) ;
                                  result.setDorsal(datos.getInt("dorsal"));
                                  result.setAbandono(datos.getInt("abandono"));
                                  result.setIdCarrera(datos.getString("idCarrera"));
                                  
                                  
                                  arrayResult.add(result);
                           }
                                       
                           
                    }
                     catch (JSONException e) {
                           e.printStackTrace();
                           arrayResult.clear(); // una lista a medias no se guarda ni se muestra
                    }
              }
              
              // Riders are written with loadCorredores only when the whole array parsed.
              if(arrayResult.size()>0){
            	          ControlBD control=new ControlBD();
            	         control.loadCorredores(arrayResult);
            	         control.cerrarBBDD();
            } 
             
              
              return arrayResult;
       }
       
       /**
        * Método que procesa los datos de etapas
        */
      public ArrayList<Etapa> obtenerDatosetapa(){
              JSONArray consulta;
              ArrayList<Etapa> arrayResult=new ArrayList<Etapa>();
              
              //Comprobamos si se ha descargado correctamente la consulta
              if(datosPost!=null && !datosPost.equals("")){
                     try {
                           consulta = new JSONArray(datosPost);

                           for(int i=0;i<consulta.length();i++){
                                  Etapa result=new Etapa();
                                  
                                  JSONObject datos = consulta.getJSONObject(i);
                                  
                                  result.setID(datos.getInt("id_etapa"));
                                  result.setNombre(datos.getString("nombre_etapa"));
                                  // "kms" is kept as a string, while "tipo" is read as an int.
                                  result.setKms(datos.getString("kms"));
                                  result.setUrl(datos.getString("url"));
                                  result.setTipo(datos.getInt("tipo"));
                                  result.setIdCarrera(datos.getString("idCarrera"));
                                  
                                  
                                  arrayResult.add(result);
                           }
                                       
                           
                    }
                     catch (JSONException e) {
                           e.printStackTrace();
                           arrayResult.clear(); // una lista a medias no se guarda ni se muestra
                    }
              }
              // A non-empty stage list is written with loadEtapas and the connection is closed
              // straight after.
              if(arrayResult.size()>0){
            	          ControlBD control=new ControlBD();
            	         control.loadEtapas(arrayResult);
            	         control.cerrarBBDD();
            } 
              
              return arrayResult;
       }
       
       /**
        * Método que procesa los datos de clasificacion general
        */
            public ArrayList<General> obtenerDatosgeneral(){
              JSONArray consulta;
              ArrayList<General> arrayResult=new ArrayList<General>();
              
              //Comprobamos si se ha descargado correctamente la consulta
              if(datosPost!=null && !datosPost.equals("")){
                     try {
                           consulta = new JSONArray(datosPost);

                           for(int i=0;i<consulta.length();i++){
                                  General result=new General();
                                  
                                  JSONObject datos = consulta.getJSONObject(i);
                                  
                                  // General classification rows carry name, time and position, but
                                  // no stage id, unlike stage results.
                                  result.setNombre(datos.getString("nombre"));
                                  result.setTiempo(datos.getString("tiempo"));
                                  result.setPosicion(datos.getInt("posicion"));
                                  result.setIdCarrera(datos.getString("idCarrera"));
                                  
                                  
                                  arrayResult.add(result);
                           }
                                       
                           
                    }
                     catch (JSONException e) {
                           e.printStackTrace();
                           arrayResult.clear(); // una lista a medias no se guarda ni se muestra
                    }
              }
              // Stored only when the list is non-empty, like every other persisted kind.
              if(arrayResult.size()>0){
          ControlBD control=new ControlBD();
         control.loadGeneral(arrayResult);
         control.cerrarBBDD();
             } 
              
              return arrayResult;
       }
       
       /**
        * Método que procesa los datos de las clasificaciones por puntos
        */
            public ArrayList<Puntos> obtenerDatospuntos() {
               JSONArray consulta;
               ArrayList<Puntos> arrayResult=new ArrayList<Puntos>();
               
               //Comprobamos si se ha descargado correctamente la consulta
               if(datosPost!=null && !datosPost.equals("")){
                      try {
                            consulta = new JSONArray(datosPost);

                            for(int i=0;i<consulta.length();i++){
                                   Puntos result=new Puntos();
                                   
                                   JSONObject datos = consulta.getJSONObject(i);
                                   
                                   result.setNombre(datos.getString("nombre"));
                                   // "puntos" must be an integer value, or the whole list is
                                   // dropped.
                                   result.setPuntos(datos.getInt("puntos")) ;
                                   result.setIdCarrera(datos.getString("idCarrera"));
                                   
                                   arrayResult.add(result);
                            }
                                        
                            
                     }
                      catch (JSONException e) {
                            e.printStackTrace();
                            arrayResult.clear(); // una lista a medias no se guarda ni se muestra
                     }
               }
            if(arrayResult.size()>0){
                   ControlBD control=new ControlBD();
                   
                   // setParams(text, 2) stores the list as "combinada". Any value outside 0 to 3
                   // stores nothing, but the ControlBD is still opened and closed.
                   if(tipoConsulta==0)
                        control.loadPuntos(arrayResult, "mountain");
                   else if(tipoConsulta==1)
                        control.loadPuntos(arrayResult, "regularidad");
                   else if(tipoConsulta==2)
                         control.loadPuntos(arrayResult, "combinada");
		   else if(tipoConsulta==3)
                       control.loadPuntos(arrayResult, "clasifequipos");
                   
                   control.cerrarBBDD();
           }
               return arrayResult;
       }
       
       /**
        * Método que procesa las notificaciones de actualización
        */
       public ArrayList<Notificacion> obtenerDatosNotificacion(){
              JSONArray consulta;
              ArrayList<Notificacion> arrayResult=new ArrayList<Notificacion>();
              
              //Comprobamos si se ha descargado correctamente la consulta
              if(datosPost!=null && !datosPost.equals("")){
                     try {
                           consulta = new JSONArray(datosPost);

                           for(int i=0;i<consulta.length();i++){
                                  Notificacion result=new Notificacion();
                                  
                                  JSONObject datos = consulta.getJSONObject(i);
                                  
                                  // Each notification carries two int fields and a message in both
                                  // Spanish and English.
                                  result.setNot(datos.getInt("not"));
                                  result.setMensajeES(datos.getString("mensajeES")) ;
                                  result.setMensajeEN(datos.getString("mensajeEN")) ;
                                  result.setEtapa(datos.getInt("etapa"));
                                  
                                  arrayResult.add(result);
                           }
                                                 
                    }
                     catch (JSONException e) {
                           // This handler does not clear the list, so entries parsed before the
                           // error are returned. With three elements where the third lacks
                           // "etapa", two notifications come back.
                           e.printStackTrace();
                    }
              }
              
              
              // Notifications are returned without being written to the database.
              return arrayResult;
       }
       
       /**
        * Método que procesa los datos de las carreras
        */
       public ArrayList<Carrera> obtenerDatosCarrera(){
              JSONArray consulta;
              ArrayList<Carrera> arrayResult=new ArrayList<Carrera>();
              
              //Comprobamos si se ha descargado correctamente la consulta
              if(datosPost!=null && !datosPost.equals("")){
                     try {
                           consulta = new JSONArray(datosPost);

                           for(int i=0;i<consulta.length();i++){
                                  Carrera result=new Carrera();
                                  
                                  JSONObject datos = consulta.getJSONObject(i);
                                  
                                  result.setIdCarrera(datos.getString("idCarrera"));
                                  // The key "Nombre" is capitalised unlike the other keys, and
                                  // JSON lookups are case-sensitive, so "nombre" would throw.
                                  result.setNombre(datos.getString("Nombre")) ;
                                  result.setActualizar(datos.getInt("actualizar")) ;
                                  
                                  arrayResult.add(result);
                           }
                                                 
                    }
                     catch (JSONException e) {
                           e.printStackTrace();
                           arrayResult.clear(); // una lista a medias no se guarda ni se muestra
                    }
              }
              
              
              // Races are only returned; nothing in this method writes them to the database.
              return arrayResult;
       }

}
