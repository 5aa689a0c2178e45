/*
 * Shows a stage profile image under a header tinted by race. The Intent supplies idFoto, a path
 * appended to the external storage directory (EtapaDetalleActivity builds it as /Cycling/res/...),
 * the stage name for the title, and the race id for the header colour. An empty idFoto shows a
 * bundled drawable. Otherwise the file is decoded, falling back to the name minus its last four
 * characters, and shown at twice its pixel size.
 */
package altetix.app.ciclismospain2014;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class FotoDetalleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recuperamos los datos enviados
        String idFoto = getIntent().getExtras().getString("idFoto");
        String nombreEtapa = getIntent().getExtras().getString("nombreEtapa");
        String idCarrera = getIntent().getExtras().getString("idCarrera");

        // Establecemos la vista
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foto);

        //Switch the header background color dependently of ProCycling event
        LinearLayout filaPrincipal = (LinearLayout) findViewById(R.id.tituloLayout);

        // The first match wins, Tour then Vuelta then Giro; with no match, the layout background
        // stays.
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

        TextView titulo = (TextView) findViewById(R.id.titleEtapa);
        titulo.setText(nombreEtapa);


        ImageView imagenPerfil = (ImageView) findViewById(R.id.imgPerfilDetalle);

        // An empty path shows the bundled drawable R.drawable.n instead of reading storage.
        if (idFoto.equals("")){
            imagenPerfil.setImageBitmap(Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.n)));
        }
        else {
                Bitmap bitmap;
                File imgFile = new File(Environment.getExternalStorageDirectory() + idFoto);

                // When the exact path is missing, the last four characters are dropped, so
                // "/Cycling/res/GiroItalia/perfil.jpg" becomes "/Cycling/res/GiroItalia/perfil".
                // This matches the fallback in EtapaDetalleActivity.
                if (!imgFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + idFoto.substring(0,idFoto.length()-4));

                    // A null bitmap leaves the view empty. Otherwise width and height are doubled
                    // with filtering, so 300x150 becomes 600x300.
                    if (bitmap != null)
                        imagenPerfil.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true));

                } else {
                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + idFoto);

                    // The same null check and doubling apply when the exact file exists.
                    if (bitmap != null)
                        imagenPerfil.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true));
                }

        }

    }
}
