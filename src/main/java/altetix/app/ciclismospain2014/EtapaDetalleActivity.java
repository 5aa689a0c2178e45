/*
 * Shows one stage: its name and distance, a profile image loaded from external storage, and a
 * results button. onCreate reads the stage name, kms, stage id, race id and image file name from
 * the Intent, tints the header by race, and loads the image from Cycling/res/<race id without
 * spaces>/. Tapping the button opens ResultadosActivity for the stage. Tapping the image opens
 * FotoDetalleActivity with the image path relative to external storage. Both taps finish this
 * activity.
 */
package altetix.app.ciclismospain2014;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class EtapaDetalleActivity extends Activity {
    private String idCarrera;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recuperamos los datos enviados
        String nombreEtapa = getIntent().getExtras().getString("nombreEtapa");
        String kms = getIntent().getExtras().getString("kms");
        // Declared final so the click listener can capture it.
        final int idEtapa = getIntent().getExtras().getInt("idEtapa");
        idCarrera = getIntent().getExtras().getString("idCarrera");
        final String url = getIntent().getExtras().getString("url");

        // Establecemos la vista
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.etapadetalle);

        LinearLayout lAds = (LinearLayout) findViewById(R.id.tab4);
        agregarAds(lAds, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        //Switch the header background color dependently of ProCycling event
        LinearLayout filaPrincipal = (LinearLayout) findViewById(R.id.titleLayout);

        // The first match wins in the order Tour, Vuelta, Giro, so an id containing two of these
        // names takes the earlier one. With no match, the layout's own background stays. Each
        // branch sets a three-stop vertical gradient with square corners.
        if (idCarrera.contains("Tour")){
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x00AAFFFF, 0xAAFFFF00, 0x00AAFFFF});
            gd.setCornerRadius(0f);
            filaPrincipal.setBackgroundDrawable(gd);
        }
        else if (idCarrera.contains("Vuelta")){
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0x00AAFFFF, 0xAAFF0000, 0x00AAFFFF});
            gd.setCornerRadius(0f);
            filaPrincipal.setBackgroundDrawable(gd);
        }
        else if (idCarrera.contains("Giro")){
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xAAFFFFFF, 0xAAFF00FF, 0xAAFFFFFF});
            gd.setCornerRadius(0f);
            filaPrincipal.setBackgroundDrawable(gd);
        }

        TextView titulo = (TextView) findViewById(R.id.tituloetapa);
        ImageView imagenPerfil = (ImageView) findViewById(R.id.imgPerfil);
        Button result = (Button) findViewById(R.id.button1);

        titulo.setText(nombreEtapa + " " + kms);

        // Cargamos el perfil de la etapa desde /Cycling/res en la tarjeta SD;
        // si no existe con la extensión, probamos sin los últimos 4 caracteres

        if (url.indexOf(".jpg")<0)
            imagenPerfil.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/" +idCarrera.replace(" ","")+"/" +url.substring(0,url.length()-4)));
        else {
            // With ".jpg" in the name, the full name is tried first. For example, "perfil.jpg" in
            // race "Giro Italia" reads Cycling/res/GiroItalia/perfil.jpg, and if that decodes to
            // null, Cycling/res/GiroItalia/perfil is tried.
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/" + idCarrera.replace(" ", "") + "/" + url);
            // decodeFile returns null when the file is missing or can't be decoded as an image.
            if (bitmap != null)
                imagenPerfil.setImageBitmap(bitmap);
            else
                imagenPerfil.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/" + idCarrera.replace(" ", "") + "/" + url.substring(0, url.length() - 4)));

        }

        result.setText(getResources().getText(R.string.stageResults));

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing after the launch removes this screen from the back stack, so Back from
                // the results does not return here.
                Intent intent = new Intent(getApplicationContext(), ResultadosActivity.class);
                intent.putExtra("idEtapa", idEtapa);
                intent.putExtra("idCarrera", idCarrera);
                startActivity(intent);
                finish();
            }
        });

        imagenPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), FotoDetalleActivity.class);

                // Uses the same naming rule as the load above, except that a ".jpg" name is passed
                // whole; FotoDetalleActivity checks whether that file exists and falls back to the
                // shortened name itself.
                if (url.indexOf(".jpg")<0)
                    intent.putExtra("idFoto", "/Cycling/res/" + idCarrera.replace(" ", "") + "/" + url.substring(0, url.length() - 4));
                else
                    intent.putExtra("idFoto", "/Cycling/res/" + idCarrera.replace(" ", "") + "/" + url);
                intent.putExtra("idCarrera", idCarrera);
                intent.putExtra("nombreEtapa", nombreEtapa);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Returns a one-element list holding the launcher icon resource.
     */
    private static ArrayList<Integer> seleccionarIcono()
    {
        ArrayList<Integer> imgArray = new ArrayList<Integer>();
        imgArray.add(R.drawable.ic_launcher);

        return imgArray;
    }

    private void agregarAds(LinearLayout lAds, String unitID){
        // Banners are added only on API level 9 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AdView adView = new AdView(getApplicationContext());
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            adView.setAdUnitId(unitID);
            adView.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
            // Index 0 places the banner ahead of the layout's other children.
            lAds.addView(adView, 0);
        }
    }
}
