/*
 * Builds the navigation drawer of races and opens the first race's content. The race list comes
 * from the "carreras" and "actualizaciones" intent extras when they hold more than one race.
 * Otherwise it comes from a server query, with the local database as fallback, and team logos are
 * downloaded for it. The language read from /Cycling/lang.dat on external storage is passed to the
 * restarted CyclingService, the drawer adapter and each race fragment. Drawer positions past the
 * races reload the list or reopen language selection.
 */
package altetix.app.ciclismospain2014;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import altetix.app.ciclismospain2014.adapters.LeftMenuAdapter;
import altetix.app.ciclismospain2014.objects.Carrera;
import altetix.app.ciclismospain2014.service.CyclingService;
import altetix.app.ciclismospain2014.utilities.Actualizacion;
import altetix.app.ciclismospain2014.utilities.ControlBD;
import altetix.app.ciclismospain2014.utilities.Post;
import altetix.app.ciclismospain2014.utilities.ProcesarDatos;
import altetix.app.ciclismospain2014.utilities.UrlProvider;

@SuppressLint("NewApi")
public class MainActivity extends ActionBarActivity {

    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private String[] mDrawerItems;
    /**
     * Language index from lang.dat; stays 0 when storage is unreadable or the file fails to parse.
     */
    private int idioma = 0;
    private ProgressDialog dialog = null;
    /**
     * Races in drawer order; the index of each entry is also its drawer position.
     */
    private ArrayList<Carrera> lCarrera = new ArrayList<Carrera>();

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
      
        //Cargamos el idioma para los menus.
        leerIdioma();
        // getExtras() is dereferenced directly, so every launch of this activity must put at least
        // one extra.
        String carreras = getIntent().getExtras().getString("carreras");
        String actualizaciones = getIntent().getExtras().getString("actualizaciones");
        if(carreras != null){
        	// Extras are used only when there is more than one newline-separated race; a single
        	// name or null falls back to fetching. Example: "A\nB" with "3-0" gives
        	// Carrera("0","A",3) and Carrera("1","B",0), pairing the two lists by index.
        	if(carreras.split("\n").length > 1){
        		String[] lCarreras = carreras.split("\n");
        		String[] lActualizaciones = actualizaciones.split("-");
        		for (int i = 0; i < lCarreras.length; i++) {
        			lCarrera.add(new Carrera(i+"",lCarreras[i],Integer.valueOf(lActualizaciones[i])));
				}
        	}else{
        		lCarrera = rellenarDesplegable();
        		descargarLogoEquipo();
        	}
        }else{
        	lCarrera = rellenarDesplegable();
        	descargarLogoEquipo();
        }
        
        //borramos las notificaciones pendientes
        int notif = getIntent().getExtras().getInt("notID");
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(notif!=0)
        	nm.cancelAll();
        //cerramos el servicio de notificaciones
	    stopService(new Intent(getBaseContext(), CyclingService.class));
	    Intent intent = new Intent(getBaseContext(), CyclingService.class);
	    //Le pasamos parametros sobre el idioma seleccionado al servicio
	    intent.putExtra("idioma", idioma);
	    startService(intent);
	    
	    
        // action bar title
        getSupportActionBar().setTitle(getResources().getString(R.string.title));
        mTitle = mDrawerTitle = getResources().getString(R.string.title);
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        
        // The overload that takes a ListView fills the drawer from lCarrera, so it must run after
        // lCarrera is set.
        rellenarDesplegable(mDrawerList);

        // Shadow over the content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // enable ActionBar app icon to behave as action to toggle nav drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        //TODO: cambiar el icono segun la carrera que se lance
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        
        // Swaps the action bar title between the drawer title and the current title as the drawer
        // opens and closes.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description for accessibility */
                R.string.drawer_close  /* "close drawer" description for accessibility */
                ) {
            public void onDrawerClosed(View view) {
            	getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
            	getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // The first race is opened only on a fresh start with at least one race; on recreation the
        // fragment manager restores the shown fragment.
        if (savedInstanceState == null && lCarrera.size() > 0) {
            navigateTo(0);
        }
    }

	private void rellenarDesplegable(ListView mDrawerList) {
		String[] listArray;
		
			// Two slots are added after the races, and navigateTo relies on this layout. Example:
			// with 3 races, indices 0 to 2 hold names, 3 holds the update entry and 4 the language
			// entry.
			listArray = new String[lCarrera.size() + 2];
			for(int i = 0; i < lCarrera.size();i++){
				listArray[i] = lCarrera.get(i).getNombre();
			}
			listArray[lCarrera.size()] = getResources().getString(R.string.actualizar);
			listArray[lCarrera.size()+1] = getResources().getString(R.string.changeLang);
			
        LeftMenuAdapter leftAdapter = new LeftMenuAdapter(getApplicationContext(), R.layout.drawer_list_item,0,idioma,listArray);
	    leftAdapter.notifyDataSetChanged();
	    this.mDrawerList.setAdapter(leftAdapter);
	}

	   

    /**
     * The drawer toggle consumes the home icon tap before normal menu handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Activate the navigation drawer toggle
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Syncing here, after state restore, makes the drawer indicator match whether the drawer
		// is open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /** The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Log.v(TAG, "ponies");
        	// Drawer clicks go through the same routing as the initial selection.
        	navigateTo(position);
        }
    }
    
    private void navigateTo(int position) {
        Log.v(TAG, "List View Item: " + position);
        // Position equal to the race count is the update entry. It relaunches this activity with
        // null extras, so onCreate fetches the list again, then finishes this instance.
        if (lCarrera.size() == position) {
           Intent intent = new Intent(getApplicationContext(),MainActivity.class);
           intent.putExtra("carreras", (String)null);
           intent.putExtra("actualizaciones", (String)null);
           startActivity(intent);
           finish();
        //Last option in the menu for changing the language
        }else if(lCarrera.size() + 1 == position){
        	// Position one past the races is the language entry; Launch receives an idioma of -1.
        	Intent intent = new Intent(getApplicationContext(),Launch.class);
        	intent.putExtra("idioma",-1);
        	startActivity(intent);
          	finish();
        }
        else{
        // Any other position is a race. Its name, update flag and the language go into the
        // fragment's arguments, and it replaces the content frame under TabbedActivity.TAG.
        TabbedActivity fragment = TabbedActivity.newInstance();
        Bundle args = new Bundle();
        if(lCarrera.size()>0){
        	args.putString("idCarrera", lCarrera.get(position).getNombre());
        	args.putInt("actualizar", lCarrera.get(position).getActualizar());
        }
        else{
        	args.putString("idCarrera", "");
        	args.putInt("actualizar", Actualizacion.NO);
        }
        args.putInt("idioma", this.idioma);
        
        fragment.setArguments(args);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, TabbedActivity.TAG).commit();
        mDrawerLayout.closeDrawers();
        }
    }

	/**
	 * Stores the title so the drawer close listener can restore it.
	 */
	public void setTitle(CharSequence title) {
        mTitle = title;
        getActionBar().setTitle(mTitle);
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
    
    
    private void leerIdioma(){
 		   
    	String linea;
		
    	// When external storage is unreadable, the language is left unchanged.
    	File root = Environment.getExternalStorageDirectory();
		if (root.canRead()){
			File sdMainDirectory = new File(Environment.getExternalStorageDirectory(), "/Cycling");
	    	// Creates /Cycling so later writes under it have a parent directory.
	    	if(!sdMainDirectory.exists()){
	    		sdMainDirectory.mkdir();
	    	}
	    	File fichtrabajo = new File(sdMainDirectory,"/lang.dat");
			
			FileReader fr = null;
			try {
				fr = new FileReader(fichtrabajo);
				BufferedReader br = new BufferedReader(fr);
				// Each line is parsed, so the last numeric line wins; a non-numeric line ends
				// reading through the general catch with language 0.
				while((linea=br.readLine())!=null){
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
    
    /*
     * Descarga los logos de los equipos de la carrera
     */
    private void descargarLogoEquipo(){
    	
    	File root = Environment.getExternalStorageDirectory();
		if (root.canRead()){
			for(int c = 0; c<lCarrera.size(); c++){
				// One directory per race, named without spaces, so "Race One" uses
				// /Cycling/res/RaceOne.
				File sdMainDirectory = new File(Environment.getExternalStorageDirectory(), "/Cycling/res/"+lCarrera.get(c).getNombre().replace(" ", ""));
				// A missing directory is created and filled with a download when online.
				if(!sdMainDirectory.exists()){
					sdMainDirectory.mkdirs();
					//descargar los logos
					if(existeConexionInternet(getApplicationContext())){
						Post post = new Post();
						dialog = new ProgressDialog(this);
						post.setParams(dialog,this,1,-1,6,lCarrera.get(c).getNombre().replace(" ", ""),lCarrera.get(c).getActualizar());
						post.execute();
					}
				}else{
					File[] lFiles = sdMainDirectory.listFiles();
					if(lFiles.length <= 1 || lCarrera.get(c).getActualizar() == Actualizacion.IMGS || lCarrera.get(c).getActualizar() == Actualizacion.TODO || lCarrera.get(c).getActualizar() == 7){
						//descargar logos
						if(existeConexionInternet(getApplicationContext())){
							Post post = new Post();
							dialog = new ProgressDialog(this);
							post.setParams(dialog,this,1,-1,6,lCarrera.get(c).getNombre().replace(" ", ""),lCarrera.get(c).getActualizar());
							post.execute();
						}
					}
				}
			}
		}
    }

	/**
	 * Deletes only plain files in the directory; subdirectories are kept.
	 */
	private void borrarArchivosEnRes(File sdMainDirectory) {
		File[] lFiles = sdMainDirectory.listFiles();
		for (int i = 0; i < lFiles.length; i++) {
			if(lFiles[i].isFile())
				lFiles[i].delete();
		}
		
	}
	
	
	private ArrayList<Carrera> rellenarDesplegable(){
		
		// This local value shadows the field, so the race query is sent with language 0.
		int idioma = 0;
		ArrayList<Carrera> listResult = new ArrayList<Carrera>();
		
			if(existeConexionInternet(getApplicationContext())){
				ArrayList <String> paramConsulta = new ArrayList<String>();
				paramConsulta.add("Consulta");
				// Races are requested ordered by weight, and that order becomes the drawer order.
				paramConsulta.add("select * from carreras order by peso asc;");
				
				Post post = new Post();
				UrlProvider urlPr = new UrlProvider();
				String url = urlPr.getUrlBD();
				dialog = new ProgressDialog(this);
				post.setParams(dialog,paramConsulta,url,this,null,0,7,idioma);
				String result = "";
				try {
					post.execute();
					// Blocks for at most 20 seconds waiting for the server result; a timeout or
					// failure leaves listResult empty.
					result = post.get(20,TimeUnit.SECONDS);
					ProcesarDatos prDatos = new  ProcesarDatos();
					prDatos.setParams(result, 7);
					listResult = prDatos.obtenerDatosCarrera();
					//Si hay internet actualizamos la base de datos interna.
					ControlBD bd = new ControlBD();
					// A successful server list is copied into the local database so offline
					// launches can use it.
					bd.loadCarreras(listResult);
					bd.cerrarBBDD();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (TimeoutException e) {
					e.printStackTrace();
				}
			}
			// An empty list, whether from no connection, a failed request or an empty reply,
			// triggers the local table read and an offline toast.
			if(listResult.size() == 0){
				//sin internet o sin respuesta del servidor cargamos los datos desde la BD interna.
				ControlBD bd = new ControlBD();
				String consulta = "select * from carreras;";
				listResult = bd.crearArrayCarrera(consulta);
				bd.cerrarBBDD();
				Toast.makeText(getApplicationContext(),getApplicationContext().getResources().getString(R.string.sinConexion), Toast.LENGTH_LONG).show();
			
			}
	
			return listResult;

		
	}
	
	@Override
	protected void onDestroy(){
		// Dismissing the last created progress dialog keeps it from outliving the window.
		if(dialog!=null)
			dialog.dismiss();
		super.onDestroy();
		
	}

}
