package altetix.app.ciclismospain2014;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import altetix.app.ciclismospain2014.objects.Equipo;
import altetix.app.ciclismospain2014.objects.Etapa;
import altetix.app.ciclismospain2014.objects.General;
import altetix.app.ciclismospain2014.objects.Puntos;
import altetix.app.ciclismospain2014.utilities.Actualizacion;
import altetix.app.ciclismospain2014.utilities.ControlBD;
import altetix.app.ciclismospain2014.utilities.Post;
import altetix.app.ciclismospain2014.utilities.RefreshContents;
import altetix.app.ciclismospain2014.utilities.UrlProvider;

public class TabbedActivity extends Fragment {


	public static final String TAG = TabbedActivity.class.getSimpleName();

    /**
     * Static so the nested DummySectionFragment pages can read it. onCreate sets these three
     * fields before onCreateView builds the pager, so every page sees values from the current
     * arguments.
     */
    public static int actualizar;

	public static String idCarrera;
	private static int idioma;



	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments for each of the sections. We use a
	 * {@link FragmentPagerAdapter} derivative, which will keep every
	 * loaded fragment in memory. If this becomes too memory intensive, it
	 * may be best to switch to a
	 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager mViewPager;
	
	
	public static TabbedActivity newInstance(){
		TabbedActivity fragment = new TabbedActivity();
     
		return fragment;
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        // Expects arguments with keys idCarrera, idioma and actualizar. Missing int keys read as
        // 0.
        idCarrera = getArguments().getString("idCarrera");
        idioma=getArguments().getInt("idioma");
        actualizar=getArguments().getInt("actualizar");
        
        //ponemos el nombre por defecto del Giro si no llega ningun nombre
        if(idCarrera==null){
        	// This default keeps the contains() checks below from failing on a missing name.
        	idCarrera = "Giro 2015";
        }
        
        
        
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_item_one, container, false);
       
        // Create the adapter that will return a fragment for each of the seven
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        
        PagerTitleStrip pagertitle = (PagerTitleStrip)v.findViewById(R.id.pager_title_strip);
		// The first matching substring wins. A name containing both "Tour" and "Vuelta" gets
		// yellow. Names matching none of them get cyan.
		if(idCarrera.contains("Tour")){
			pagertitle.setBackgroundColor(Color.YELLOW);
			pagertitle.setTextColor(Color.BLACK);
			
		}
		else if(idCarrera.contains("Vuelta")){
			pagertitle.setBackgroundColor(Color.RED);
			pagertitle.setTextColor(Color.BLACK);
			
		}
		else if(idCarrera.contains("Giro")){
			pagertitle.setBackgroundColor(Color.MAGENTA);
			pagertitle.setTextColor(Color.BLACK);
			
		}
		// para las otras carreras
		else{
			pagertitle.setBackgroundColor(Color.CYAN);
			pagertitle.setTextColor(Color.BLACK);
			
		}

        
        return v;
    }
	


	
	

    

	/**
	 * Fragmento de cada seccion, con su banner y su lista.
	 */
	public static class DummySectionFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";
		private ProgressDialog dialog;

		public DummySectionFragment() {
		}
		
		@Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			final View rootView = inflater.inflate(R.layout.list, container, false);
			
			LinearLayout lAds = (LinearLayout) rootView.findViewById(R.id.tab1);
			
			TextView nombreCarrera = (TextView) rootView.findViewById(R.id.nombreCarrera);
			
			// When there is no active network, the offline label is appended after two spaces.
			nombreCarrera.setText(idCarrera.toUpperCase()+
					(existeConexionInternet(rootView.getContext())? "" : "  "+ rootView.getContext().getString(R.string.modoSinConexion)));
			
			final ListView list = (ListView) rootView.findViewById(R.id.listView1);

			// Sections run from 1 to 7 (pager position + 1). Section 1 shows stages, 2 shows
			// teams, and 3 to 7 show classification types 0 to 4.
			if(getArguments().getInt(ARG_SECTION_NUMBER)==1){
				agregarAds(rootView, lAds , "YOUR_AD_UNIT_ID_1");
				obtenerEtapas(getActivity(), list);
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Rows whose tipo is 4 open no detail screen.
						if(((Etapa) list.getItemAtPosition(position)).getTipo()!=4){
							Intent i = new Intent(rootView.getContext().getApplicationContext(), EtapaDetalleActivity.class);
							i.putExtra("nombreEtapa", ((Etapa) list.getItemAtPosition(position)).getNombre());
							i.putExtra("kms",((Etapa) list.getItemAtPosition(position)).getKms());
							i.putExtra("idEtapa", ((Etapa) list.getItemAtPosition(position)).getID());
							i.putExtra("idCarrera", idCarrera);
							i.putExtra("url", ((Etapa) list.getItemAtPosition(position)).getUrl());
							startActivity(i);
						}
				    }
				});
				
			}
			else if(getArguments().getInt(ARG_SECTION_NUMBER)==2){
				agregarAds(rootView, lAds, "YOUR_AD_UNIT_ID_2");
				obtenerEquipos(getActivity(), list);
				
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Intent i = new Intent(rootView.getContext().getApplicationContext(), EquipoDetalleActivity.class);
						// The list position is passed along with actualizar, so the detail screen
						// receives the same refresh setting.
						i.putExtra("posicion",position);
						i.putExtra("idCarrera", idCarrera);
						i.putExtra("actualizar", actualizar);
						i.putExtra("nombreEquipo", ((Equipo) list.getItemAtPosition(position)).getNombre());
						startActivity(i);
						
				    }
				});
			}
			else if(getArguments().getInt(ARG_SECTION_NUMBER)==3){
				agregarAds(rootView, lAds, "YOUR_AD_UNIT_ID_3");
				obtenerClasificacion(getActivity(), list, 0);
				
			}
			else if(getArguments().getInt(ARG_SECTION_NUMBER)==4){
				agregarAds(rootView, lAds, "YOUR_AD_UNIT_ID_4");
				obtenerClasificacion(getActivity(), list, 1);
			}
			else if(getArguments().getInt(ARG_SECTION_NUMBER)==5){
				agregarAds(rootView, lAds, "YOUR_AD_UNIT_ID_5");
				obtenerClasificacion(getActivity(), list, 2);
			}
			else if(getArguments().getInt(ARG_SECTION_NUMBER)==6){
				agregarAds(rootView, lAds, "YOUR_AD_UNIT_ID_6");
				obtenerClasificacion(getActivity(), list, 3);
			}
			else if(getArguments().getInt(ARG_SECTION_NUMBER)==7){
				agregarAds(rootView, lAds, "YOUR_AD_UNIT_ID_7");
				obtenerClasificacion(getActivity(), list, 4);
				
			}

			
			
	        return rootView;
	    }


		/**
		 * Crea  el banner de anuncios
		 * @param rootView vista de la que se toma el contexto
		 * @param lAds layout donde se inserta el banner
		 * @param unitId bloque de anuncios
		 */
		private void agregarAds(View rootView, LinearLayout lAds, String unitId){
			
			
			//Agregamos el banner Ad
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			    // Banners are added only on Gingerbread or later. Older devices show the list with
			    // no ad.
			    AdView adView = new AdView(rootView.getContext());
			    adView.setLayoutParams(new ViewGroup.LayoutParams(
			    		ViewGroup.LayoutParams.MATCH_PARENT,
			    		ViewGroup.LayoutParams.WRAP_CONTENT));
			    //El bloque de anuncios que se creo en AdMob.com
			    adView.setAdUnitId(unitId);
			    adView.setAdSize(AdSize.BANNER);
			    AdRequest adRequest = new AdRequest.Builder()
			    .build();
	
			    //Start loading the ad in the background.
			    adView.loadAd(adRequest);
			    // Index 0 puts the banner before any existing children of lAds.
			    lAds.addView(adView, 0);
			    
            }
		}


		/**
		 * Metodo que llama a un Post para obtener asincronamente los datos de las etapas y luego rellenar la lista
		 * @param context contexto de la aplicación
		 * @param list listview que se quiere rellenar
		 */
		private void obtenerEtapas(Context context, ListView list) {
			
			// This query text is also sent to the remote database when a refresh is needed, so
			// local and remote tables must share these names and columns.
			String consulta = "select * from etapas where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by id_etapa asc;";
			
			ControlBD control = new ControlBD();
			//recuperamos los datos de la BBDD
			ArrayList<Etapa> letapa = control.crearArrayEtapa(consulta);
			
			//Si hay datos y no se ha pedido actualizar
			if(letapa.size()>0 && actualizar !=Actualizacion.ETAPAS_EQUIPOS && actualizar != Actualizacion.TODO && actualizar != 6 && actualizar != 7){
				//Se rellena la lista con estos datos
				if(letapa!=null && letapa.size()>0){
					RefreshContents refresh = new RefreshContents(context, idioma);
					//llenamos la lista
					refresh.rellenarListaEtapas(list, idioma, letapa);
				}
			}
			else {
				if (existeConexionInternet(context)) {				
					
					//hacemos la llamada a la BBDD remota para que nos devuelva los datos.
					ArrayList<String> paramConsulta= new ArrayList<String>();
					// The query goes second, after the "Consulta" key. All three loaders build the
					// parameter list in this order.
					paramConsulta.add("Consulta");
					paramConsulta.add(consulta);
					Post post = new Post();
					
					//Obtenemos la url a la que se envia el Post
					UrlProvider urlPr = new UrlProvider();
					String url =urlPr.getUrlBD();
					
					// Stored in a field so onDestroy can dismiss it if the fragment goes away
					// while the request is pending.
					dialog = new ProgressDialog(context);	
					
					post.setParams(dialog, paramConsulta, url,context,list,0,2, idioma);
					
					post.execute();
					
				}
				else{
					//Se rellena la lista con estos datos
					if(letapa!=null && letapa.size()>0){
						RefreshContents refresh = new RefreshContents(context, idioma);
						//llenamos la lista
						refresh.rellenarListaEtapas(list, idioma, letapa);
					}

					Toast.makeText(context,
							context.getResources().getString(R.string.sinConexion), Toast.LENGTH_LONG).show();
				}
			}
			// Runs on every path, including after post.execute() returns.
			control.cerrarBBDD();

		} 
		
		/**
		 * Metodo que llama a un Post para obtener asincronamente los datos de los equipos y luego rellenar la lista
		 * @param context contexto de la aplicación
		 * @param list listview que se quiere rellenar
		 */
		private void obtenerEquipos(Context context, ListView list) {
			
			String consulta = "select * from equipos where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by id_equipo asc;";
			ControlBD control = new ControlBD();
			//recuperamos los datos de la BBDD
			ArrayList<Equipo> lequipos = control.crearArrayEquipos(consulta);
			
			//Si hay datos y no se ha pedido actualizar
			if(lequipos.size()>0 && actualizar !=Actualizacion.TODO && actualizar != Actualizacion.ETAPAS_EQUIPOS && actualizar != 6 && actualizar != 7){
				//Se rellena la lista con estos datos
				if(lequipos!=null && lequipos.size()>0){
					RefreshContents refresh = new RefreshContents(context, idioma);
					//llenamos la lista
					refresh.rellenarListaEquipos(list, idioma, lequipos);
				}
				
			}
			//Si no hay datos o se ha puesto otra opcion para que se actualice
			else {
				if (existeConexionInternet(context)) {				
					//Se debe realizar el post
					ArrayList<String> paramConsulta= new ArrayList<String>();
					paramConsulta.add("Consulta");
					paramConsulta.add(consulta);
					Post post = new Post();
					
					//Obtenemos la url a la que se envia el Post
					UrlProvider urlPr = new UrlProvider();
					String url =urlPr.getUrlBD();
					
					dialog = new ProgressDialog(context);	
					
					post.setParams(dialog, paramConsulta, url,context,list,0,0, idioma);
					
					post.execute();
					
				}
				else{
					//Se rellena la lista con estos datos
					if(lequipos!=null && lequipos.size()>0){
						RefreshContents refresh = new RefreshContents(context, idioma);
						//llenamos la lista
						refresh.rellenarListaEquipos(list, idioma, lequipos);
					}

					Toast.makeText(context,
							context.getResources().getString(R.string.sinConexion), Toast.LENGTH_LONG).show();
				}
			}
			control.cerrarBBDD();

		} 
		
		/**
		 * Metodo que llama a un Post para obtener asincronamente los datos de las clasificaciones y luego rellenar la lista
		 * @param context contexto de la aplicación
		 * @param list listview que se quiere rellenar
		 * @param tipoClasif 0 general, 1 montaña, 2 regularidad, 3 combinada, 4 equipos para saber que tabla se consulta
		 */
		private void obtenerClasificacion(Context context, ListView list, int tipoClasif) {
			
			//boolean que mientras siga a true hara un POST y cargara datos actualizados de internet
			boolean desdeInternet=true;
			
			//declaramos los ArrayList de las diversas clasificaciones
			ArrayList<General> lgeneral=null;
			ArrayList<Puntos> lPuntos=null;
			
			String consulta;
			if(tipoClasif==0){
				consulta = "select * from general where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by posicion asc;";
				ControlBD control = new ControlBD();
				//recuperamos los datos de la BBDD
				lgeneral = control.crearArrayGeneral(consulta);
				
				//si hay datos en la BBDD del dispositivo y no se pide actualizar se carga esto, y si no se utiliza el POST
				if(lgeneral.size()>100 && actualizar !=Actualizacion.TODO && actualizar != Actualizacion.DATOS_CLASIF && actualizar != 7 && actualizar != Actualizacion.DATOS  && actualizar != 6){
						//Se rellena la lista con estos datos
						RefreshContents refresh = new RefreshContents(context, idioma);
						//llenamos la lista
						refresh.tablaGeneral(list, idioma, lgeneral);
						desdeInternet=false;
										
				}
			}
			//Si no es el General es de Puntos u otro Tipo
			else{
					

					
				if(tipoClasif==1){
					consulta="SELECT * FROM mountain  where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by puntos desc;";
				}
				else if(tipoClasif==2){
					consulta="SELECT * FROM regularidad where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"'order by puntos desc;";
				}
				else if(tipoClasif==3){
					consulta="SELECT * FROM combinada where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by puntos asc;";
				}	
				else{
					consulta="SELECT * FROM clasifequipos where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by puntos asc;";
				}
				ControlBD control = new ControlBD();
				//recuperamos los datos de la BBDD
				lPuntos = control.crearArrayPuntos(consulta);
				
				//si hay datos en la BBDD del dispositivo y no se pide actualizar se carga esto, y si no se utiliza el POST
				if(lPuntos.size()>8 && actualizar !=Actualizacion.TODO && actualizar != Actualizacion.DATOS_CLASIF && actualizar != 7 && actualizar != Actualizacion.DATOS  && actualizar != 6){
						//Se rellena la lista con estos datos
						RefreshContents refresh = new RefreshContents(context, idioma);
						//llenamos la lista
						refresh.tablaPuntos(list, idioma, tipoClasif-1, lPuntos);
						desdeInternet=false;
				}
			}
			
			
			
			if (existeConexionInternet(context)) {				
			
				//hacemos la llamada a la BBDD remota para que nos devuelva los datos.
				ArrayList<String> paramConsulta= new ArrayList<String>();
				paramConsulta.add("Consulta");
				
				// Each query here must match the one built above for the same tipoClasif. The
				// local and remote results feed the same table layout.
				if(tipoClasif==0 && desdeInternet){
					paramConsulta.add("select * from general where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by posicion asc;");
				}
				else if(tipoClasif==1 && desdeInternet){
					paramConsulta.add("SELECT * FROM mountain  where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by puntos desc;");
				}
				else if(tipoClasif==2 && desdeInternet){
					paramConsulta.add("SELECT * FROM regularidad where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"'order by puntos desc;");
				}
				else if(tipoClasif==3 && desdeInternet){
					paramConsulta.add("SELECT * FROM combinada where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by puntos asc;");
				}
				else if(tipoClasif==4 && desdeInternet){
					paramConsulta.add("SELECT * FROM clasifequipos where idCarrera='"+ ResultadosActivity.literalSql(idCarrera)+"' order by puntos asc;");
				}
				
				if(desdeInternet){
					Post post = new Post();
					//Obtenemos la url a la que se envia el Post
					UrlProvider urlPr = new UrlProvider();
					String url =urlPr.getUrlBD();
					
					dialog = new ProgressDialog(context);	
					//el tipo de tabla indica como se rellena la lista con los datos recibidos
					if(tipoClasif==0){
						// The last three numbers tell Post how to fill the list. Stages send 0,2,
						// teams 0,0, general 0,3 and points tables tipoClasif-1,4. For example,
						// regularidad (tipoClasif 2) sends 1,4, matching the tablaPuntos index
						// used for local data.
						post.setParams(dialog, paramConsulta, url,context,list,0,3,idioma);
					}	
					else if(tipoClasif==1){
						post.setParams(dialog, paramConsulta, url,context,list,0,4,idioma);
					}
					else if(tipoClasif==2){
						post.setParams(dialog, paramConsulta, url,context,list,1,4,idioma);
					}
					else if(tipoClasif==3){
						post.setParams(dialog, paramConsulta, url,context,list,2,4,idioma);
					}
					else{
						//Para seleccionar que se rellene con post los datos de Equipo
						post.setParams(dialog, paramConsulta, url,context,list,3,4,idioma);
	
					}
					
					post.execute();
				}
			}
			else{
				//Se rellena la lista con estos datos
				//se trata de recoger los datos de General para rellenar la tabla
				if(tipoClasif==0 && lgeneral!=null && lgeneral.size()>0){
					RefreshContents refresh = new RefreshContents(context, idioma);
					refresh.tablaGeneral(list, idioma, lgeneral);
				}
				//si no se recogen datos de puntos
				else if(lPuntos!=null && lPuntos.size()>0){
					RefreshContents refresh = new RefreshContents(context, idioma);
					refresh.tablaPuntos(list, idioma, tipoClasif-1, lPuntos);
				}
				Toast.makeText(context,
						context.getResources().getString(R.string.sinConexion), Toast.LENGTH_LONG).show();
			}
	
		} 
		
		/**
		 * Metodo que comprueba si el dispositivo tiene conexion
		 * @return Si posee conexion o no la tiene a Internet
		 */
		private boolean existeConexionInternet(Context context) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // informacion sobre la red activa
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
			// A network that is still connecting counts as available. With no active network,
			// netInfo is null and this returns false.
			return (netInfo != null && netInfo.isConnectedOrConnecting());
		}
		

		@Override
		public void onDestroy() {
	        // Only a request started by this fragment sets dialog. Pages served from local data
	        // leave it null.
	        if(dialog != null) {
	            dialog.dismiss();
	        }
			super.onDestroy();
		}
		
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			// Return a DummySectionFragment (defined as a static inner class
			// above) with the page number as its lone argument.
			Fragment fragment = new DummySectionFragment();
			Bundle args = new Bundle();
			// Page number is 1-based, so position 0 becomes section 1.
			args.putInt(DummySectionFragment.ARG_SECTION_NUMBER, position + 1);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// Show 7 total pages.
			return 7;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			String s =null;
			
			switch (position) {
			case 0:
				s = getString(R.string.title_section1).toUpperCase(l);
				break;
				
			case 1:
				s = getString(R.string.title_section2).toUpperCase(l);
				break;
				
			case 2:
				s = getString(R.string.title_section3).toUpperCase(l);
				break;
				
			case 3:
				s = getString(R.string.title_section4).toUpperCase(l);
				break;
				
			case 4:
				s = getString(R.string.title_section5).toUpperCase(l);
				break;
				
			case 5: 
				//la combinada solo es cuando se trata de la vuelta si no se pone la de metas
				if(idCarrera.contains("Vuelta")){
					s = getString(R.string.title_combinada).toUpperCase(l);
				}
				else{
					s = getString(R.string.title_section6).toUpperCase(l);
				}

				break;

			case 6:
				s = getString(R.string.title_section7).toUpperCase(l);
				break;
				
			default:
				// Positions outside 0 to 6 get an empty title.
				s = "";
				break;
			}
			return s;
		}
	}


}
