package altetix.app.ciclismospain2014.utilities;

import android.content.Context;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import altetix.app.ciclismospain2014.R;
import altetix.app.ciclismospain2014.adapters.ClasificacionAdapter;
import altetix.app.ciclismospain2014.adapters.EquiposAdapter;
import altetix.app.ciclismospain2014.adapters.EtapasAdapter;
import altetix.app.ciclismospain2014.adapters.GeneralAdapter;
import altetix.app.ciclismospain2014.adapters.PuntosAdapter;
import altetix.app.ciclismospain2014.adapters.ResultadosEtapaAdapter;
import altetix.app.ciclismospain2014.objects.Corredor;
import altetix.app.ciclismospain2014.objects.Equipo;
import altetix.app.ciclismospain2014.objects.Etapa;
import altetix.app.ciclismospain2014.objects.General;
import altetix.app.ciclismospain2014.objects.Puntos;
import altetix.app.ciclismospain2014.objects.Resultados;

//Clase que refresca el contenidoo de los listview
public class RefreshContents {
       
       /**
        * 0 selects Spanish messages and any other value English. Some methods test this field,
        * others their own idioma parameter.
        */
       private int idioma;
       private Context context;
       
       public RefreshContents(Context context,int idioma){
              this.context=context;
              this.idioma=idioma;
       }
       //Rellena la lista de equipos
       public void rellenarListaEquipos(ListView listView,int idioma,ArrayList<Equipo> listResult) {
              //Creamos una instancia del adaptador
              EquiposAdapter pAdapter=new EquiposAdapter(context,0,R.layout.fila, listResult);
              //Actualizamos el adaptador
              pAdapter.notifyDataSetChanged();
              //Asociamos a la lista el adaptador creado
              listView.setAdapter(pAdapter);
              
              //Comprobamos si existen equipos
             if(listResult.size()>0){             
              }
              else{
                    // On empty input a blank Equipo is added to the caller's list, so the list
                    // passed in is changed. The adapter's clear then empties what is shown.
                    listResult.add(new Equipo());
                    pAdapter.notifyDataSetChanged();
                    listView.setAdapter(pAdapter);
                    pAdapter.clear();
                    pAdapter.notifyDataSetChanged();
                    // Drops rows that are still animating out, so no old row stays visible after
                    // the clear.
                    listView.clearDisappearingChildren();
                    listView.setAdapter(pAdapter);
                    // Tests the idioma parameter, not the field.
                    if(idioma==0)
                           Toast.makeText(context, "No hay datos de equipos. Intentalo mas tarde", Toast.LENGTH_LONG).show();
                    else
                           Toast.makeText(context, "There is no team data. Please, try it later", Toast.LENGTH_LONG).show();
             }            
       }
       
       //Rellena la tabla de corredores
       public void tablaCorredor(ListView listView,int grupo,ArrayList<Corredor> listResult){             
             
              //Comprobamos si hay corredores
              if(listResult.size()>0){
                     //Creamos una instancia del adaptador
                     ClasificacionAdapter pAdapter=new ClasificacionAdapter(context,R.layout.fila, listResult);
                     //Actualizamos el adaptador
                     pAdapter.notifyDataSetChanged();
                     //Asociamos a la lista el adaptador creado
                     listView.setAdapter(pAdapter);
              }
              else{
                     // This method has no idioma parameter, so the field decides the language. On
                     // empty input the adapter is not replaced and the previous rows stay shown.
                     if(idioma==0)
                           Toast.makeText(context, "No hay datos de corredores. Intentalo mas tarde.", Toast.LENGTH_LONG).show();
                    else
                           Toast.makeText(context, "There is an error while processing the riders.", Toast.LENGTH_LONG).show();
              }
              
       }
       
       //Rellena la lista de etapas
       public void rellenarListaEtapas(ListView listView,int idioma,ArrayList<Etapa> listResult) {
              
              //Creamos una instancia del adaptador
              EtapasAdapter pAdapter=new EtapasAdapter(context, R.layout.fila, listResult);
              //Actualizamos el adaptador
              pAdapter.notifyDataSetChanged();
              //Asociamos a la lista el adaptador creado
              listView.setAdapter(pAdapter);
              
              //Comprobamos si existen etapas
             if(listResult.size()>0){             
              }
              else{
                    // Same empty-list handling as the team list, with a blank Etapa.
                    listResult.add(new Etapa());
                    pAdapter.notifyDataSetChanged();
                    listView.setAdapter(pAdapter);
                    pAdapter.clear();
                    pAdapter.notifyDataSetChanged();
                    listView.clearDisappearingChildren();
                    listView.setAdapter(pAdapter);
                     
                    // Tests the field; the idioma parameter of this method is ignored.
                    if(this.idioma==0)
                           Toast.makeText(context, "No hay datos de etapas. Intentalo mas tarde.", Toast.LENGTH_LONG).show();
                    else
                           Toast.makeText(context, "There is an error while processing the stages.", Toast.LENGTH_LONG).show();
             }
       }
       
       //Rellena las celdas de la tabla con los datos indicados (clasificacion general)
       public void tablaGeneral(ListView listView,int idioma,ArrayList<General> listResult){           
              //Creamos una instancia del adaptador
              if(listResult.size()>0){
                     // The adapter is set only when there is data. On empty input the list keeps
                     // its previous adapter and rows.
                     GeneralAdapter pAdapter=new GeneralAdapter(context, R.layout.fila, listResult);
                     //Actualizamos el adaptador
                     pAdapter.notifyDataSetChanged();
                     //Asociamos a la lista el adaptador creado
                     listView.setAdapter(pAdapter);
              }
              else{
                     // Tests the field; the idioma parameter of this method is ignored.
                     if(this.idioma==0)
                           Toast.makeText(context, "No hay datos de clasificaciones. Intentalo mas tarde. ", Toast.LENGTH_LONG).show();
                    else
                           Toast.makeText(context, "There is an error while processing the clasiffication.", Toast.LENGTH_LONG).show();
              }
       }
       
       //Rellena las celdas de la tabla con los datos indicados (clasificaciones cortas)
           public void tablaPuntos(ListView listView,int idioma,int grupo,ArrayList<Puntos> listResult){
              
              //Creamos una instancia del adaptador
                    if(listResult.size()>0){
                           PuntosAdapter pAdapter=new PuntosAdapter(context, R.layout.fila, grupo,listResult);
                           //Actualizamos el adaptador
                           pAdapter.notifyDataSetChanged();
                           //Asociamos a la lista el adaptador creado
                           listView.setAdapter(pAdapter);
                    }
                    else{
                           // Tests the field, not the idioma parameter. As in tablaGeneral, an
                           // empty list leaves the previous rows shown.
                           if(this.idioma==0)
                                  Toast.makeText(context, "No hay datos de clasificaciones. Intentalo mas tarde.", Toast.LENGTH_LONG).show();
                           else
                                  Toast.makeText(context, "There is an error while processing the clasiffications.", Toast.LENGTH_LONG).show();
                    }
       }
       
     //Rellena las celdas de la tabla con los datos indicados (resultados de etapa)
       public void tablaResultadosEtapa(ListView listView,int idioma,ArrayList<Resultados> listResult){
              
              //Creamos una instancia del adaptador
                    if(listResult.size()>0){
                           ResultadosEtapaAdapter pAdapter=new ResultadosEtapaAdapter(context, R.layout.fila,listResult);
                           //Actualizamos el adaptador
                           pAdapter.notifyDataSetChanged();
                           //Asociamos a la lista el adaptador creado
                           listView.setAdapter(pAdapter);
                    }
                    else{
                           // Tests the idioma parameter, not the field.
                           if(idioma==0)
                                  Toast.makeText(context, "No hay resultados para esta etapa. Intentalo mas tarde.", Toast.LENGTH_LONG).show();
                           else
                                  Toast.makeText(context, "There are no results for this stage.Please, try it later.", Toast.LENGTH_LONG).show();
                    }
       }

}
