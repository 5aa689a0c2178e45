/*
 * Shows the riders of one team in one race as a list, preferring a fresh server query and falling
 * back to the local database. onCreate reads the saved language code from external storage, adds a
 * banner, reads the race, team and update mode from the launching Intent, writes the header and
 * calls obtenerCorredores. That method reads cached riders through ControlBD. It then either hands
 * a query to Post, whose ProgressDialog is kept in dialog so onDestroy can dismiss it, or draws
 * the cache with RefreshContents. idioma must be read before either path, since both receive it.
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

import altetix.app.ciclismospain2014.objects.Corredor;
import altetix.app.ciclismospain2014.utilities.Actualizacion;
import altetix.app.ciclismospain2014.utilities.ControlBD;
import altetix.app.ciclismospain2014.utilities.Post;
import altetix.app.ciclismospain2014.utilities.RefreshContents;
import altetix.app.ciclismospain2014.utilities.UrlProvider;

public class EquipoDetalleActivity extends Activity {
    /**
     * Race identifier from the Intent, used in the header and in both SQL queries after passing
     * through ResultadosActivity.literalSql.
     */
    private String idCarrera;
    /**
     * Update mode from the Intent extra "actualizar"; certain values force a server refresh in
     * obtenerCorredores.
     */
    private int actualizar;
    private String nombreEquipo;
    /**
     * Set only when a server request starts and null otherwise, which onDestroy checks.
     */
    private ProgressDialog dialog = null;
    /**
     * Language code set by leerIdioma and passed to Post and RefreshContents; it keeps the int
     * default of 0 when storage can't be read.
     */
    private int idioma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list);

        leerIdioma();

        LinearLayout lAds = (LinearLayout) findViewById(R.id.tab1);
        agregarAds(lAds, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // Recuperamos los datos enviados
        int posicion = getIntent().getIntExtra("posicion", 0);
        idCarrera = getIntent().getStringExtra("idCarrera");
        // getInt yields 0 when the "actualizar" extra is absent.
        actualizar = getIntent().getExtras().getInt("actualizar");
        nombreEquipo = getIntent().getExtras().getString("nombreEquipo");

        TextView nombreCarrera = (TextView) findViewById(R.id.nombreCarrera);
        // For example, "Vuelta" and "Equipo A" while online gives "VUELTA - EQUIPO A"; offline,
        // two spaces and the modoSinConexion string are appended.
        nombreCarrera.setText(idCarrera.toUpperCase() + " - " + nombreEquipo.toUpperCase() + (existeConexionInternet(getApplicationContext()) ? "" : "  " + getApplicationContext().getString(R.string.modoSinConexion)));

        ListView list = (ListView) findViewById(R.id.listView1);
        obtenerCorredores(this, list, posicion);
    }

    private void obtenerCorredores(Context context,ListView list, int posicion) {
        // Reads the riders whose id_eq equals posicion in this race, ordered by dorsal ascending.
        String consulta = "select * from corredores where id_eq="+ posicion +" and idCarrera= '"+ ResultadosActivity.literalSql(idCarrera)+"' order by dorsal asc;";
        ControlBD control = new ControlBD();
        ArrayList<Corredor> lResults = control.crearArrayCorredores(consulta);

        // Goes to the server when the cache holds 7 or fewer riders (5 cached rows take this
        // branch) or when actualizar matches one of the listed modes; otherwise the cache alone is
        // drawn.
        if (lResults.size() <= 7 || actualizar == Actualizacion.TODO || actualizar == Actualizacion.DATOS_CLASIF || actualizar == 7 || actualizar == Actualizacion.DATOS || actualizar == 6) {

            if (existeConexionInternet(context)) {
                ArrayList<String> paramConsulta = new ArrayList<String>();
                paramConsulta.add("Consulta");
                // The same query as the cached read, sent as the "Consulta" parameter to the URL
                // from UrlProvider.getUrlBD.
                paramConsulta.add("select * from corredores where id_eq="+ posicion +" and idCarrera= '"+ ResultadosActivity.literalSql(idCarrera)+"' order by dorsal asc;");
                Post post = new Post();
                UrlProvider urlPr = new UrlProvider();
                String url = urlPr.getUrlBD();
                // Kept in the field so onDestroy can dismiss it if the activity ends before the
                // request does.
                dialog = new ProgressDialog(context);
                post.setParams(dialog, paramConsulta, url, this, list, posicion, 1, idioma);
                post.execute();
            } else {
                // Offline, whatever is cached is drawn if there is any, and the no-connection
                // toast shows either way.
                if (lResults.size() > 0) {
                    RefreshContents refresh = new RefreshContents(getApplicationContext(), idioma);
                    refresh.tablaCorredor(list, idioma,lResults);
                }
                Toast.makeText(context, context.getResources().getString(R.string.sinConexion), Toast.LENGTH_LONG).show();
            }

        } else {
            // An empty cache leaves the list unfilled, with no message.
            if (lResults.size() > 0){
                RefreshContents refresh = new RefreshContents(getApplicationContext(), idioma);
                refresh.tablaCorredor(list, idioma, lResults);
            }
        }
    }

    /**
     * Returns a one-element list holding the launcher icon resource.
     */
    private static ArrayList<Integer> seleccionarIcono() {
        ArrayList<Integer> imgArray = new ArrayList<Integer>();
        imgArray.add(R.drawable.ic_launcher);
        return imgArray;
    }

    private boolean existeConexionInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null and so false; a connection still being set up counts as
        // connected.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Sets idioma from Cycling/lang.dat on external storage. Each line overwrites the previous
     * value, so the last line wins: lines "1" then "2" give 2. A missing file, a read error or a
     * non-numeric line sets 0.
     */
    private void leerIdioma(){
        //Find the directory for the SD Card using the API
        File root = Environment.getExternalStorageDirectory();

        if (root.canRead()){

            File sdMainDirectory  = new File(Environment.getExternalStorageDirectory(), "/Cycling");
            // Creates the Cycling folder if absent; the read below still ends in
            // FileNotFoundException when lang.dat does not exist.
            if (!sdMainDirectory.exists()){
                sdMainDirectory.mkdir();
            }

            //Get the text file
            File fichtrabajo = new File(sdMainDirectory, "/lang.dat");

            try {
                FileReader fr = new FileReader (fichtrabajo);
                BufferedReader br = new BufferedReader(fr);
                String linea;

                while((linea=br.readLine())!=null)
                    idioma = Integer.valueOf(linea);

                br.close();
            }
            catch (FileNotFoundException e) {
                idioma = 0;
                e.printStackTrace();
            }
            catch (IOException e) {
                idioma = 0;
                e.printStackTrace();
            }
            catch (Exception e) {
                // Catches the NumberFormatException that Integer.valueOf throws on a non-numeric
                // line.
                idioma = 0;
            }
        }

    }

    private void agregarAds(LinearLayout lAds, String unitID){
        // Banners are added only on API level 9 and above; older devices get none.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdView adView = new AdView(getApplicationContext());
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setAdUnitId(unitID);
            adView.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            // Index 0 places the banner before the layout's existing children.
            lAds.addView(adView, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here avoids leaving the progress dialog attached to a window that is being
        // destroyed.
        if (dialog != null)
            dialog.dismiss();

        super.onDestroy();
    }
}
