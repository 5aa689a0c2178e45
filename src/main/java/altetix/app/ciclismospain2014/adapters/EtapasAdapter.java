/*
 * Renders each Etapa as a fila row with the name and kms as text, a background gradient picked by
 * race, a colour strip picked by getTipo(), and a stage image. Images come from the race folder
 * under Cycling/res on external storage. The fallback is the same file without its four-character
 * extension, or the launcher icon when the stage has no url. Every visual is set on every path, so
 * a recycled row shows only the current stage.
 */
package altetix.app.ciclismospain2014.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import altetix.app.ciclismospain2014.R;
import altetix.app.ciclismospain2014.objects.Etapa;

public class EtapasAdapter extends ArrayAdapter<Etapa> {
	private Context context;

	public EtapasAdapter(Context context, int resource, ArrayList<Etapa> listResult) {
		super(context, resource, listResult);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.fila, null);
		}

		// getItem returns null only for a null entry in the list. Such a row is returned unchanged
		// and keeps whatever the recycled view showed.
		Etapa res = getItem(position);

		if (res != null) {

			TextView info = (TextView) v.findViewById(R.id.textNombreEquipo);

			LinearLayout filaPrincipal = (LinearLayout) v.findViewById(R.id.filaPrincipal);

			// Matches by substring in order Tour, Vuelta, Giro. Other races get no background, so
			// a recycled row drops the gradient it had before.
			if (res.getIdCarrera().contains("Tour")) {
				// A new GradientDrawable is built on each bind, and a corner radius of 0 keeps its
				// corners square.
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00AAFFFF,
						0xAAFFFF00, 0x00AAFFFF });
				gd.setCornerRadius(0f);
				filaPrincipal.setBackgroundDrawable(gd);
			} else if (res.getIdCarrera().contains("Vuelta")) {
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00AAFFFF,
						0xAAFF0000, 0x00AAFFFF });
				gd.setCornerRadius(0f);
				filaPrincipal.setBackgroundDrawable(gd);
			} else if (res.getIdCarrera().contains("Giro")) {
				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xAAFFFFFF,
						0xAAFF00FF, 0xAAFFFFFF });
				gd.setCornerRadius(0f);
				filaPrincipal.setBackgroundDrawable(gd);

			} else {
				filaPrincipal.setBackgroundDrawable(null);
			}

			LinearLayout linea = (LinearLayout) v.findViewById(R.id.colores);
			// Tipo values 0 to 3 each get their own strip colour. Any other value, negative ones
			// included, falls through to white.
			switch (res.getTipo()) {
			case 0:
				linea.setBackgroundColor(Color.BLACK);
				break;
			case 1:
				linea.setBackgroundColor(Color.GREEN);
				break;
			case 2:
				linea.setBackgroundColor(Color.YELLOW);
				break;
			case 3:
				linea.setBackgroundColor(Color.RED);
				break;
			default:
				linea.setBackgroundColor(Color.WHITE);
				break;
			}
			info.setText(res.getNombre() + " " + res.getKms());
			final ImageView imagenEtapa = (ImageView) v.findViewById(R.id.imageView1);
			
			if (res.getUrl().equals("")) {
				// The list from seleccionarIcono has one entry, which every stage without an image
				// uses. The scaled output has the same size as the icon.
				Bitmap myBitmap = BitmapFactory
						.decodeResource(v.getResources(), seleccionarIcono().get(0));
				Bitmap mutableBitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth(),
						myBitmap.getHeight(), false);
				imagenEtapa.setImageBitmap(mutableBitmap);
			} else {
				// The race id loses its spaces to form the folder name, so an id containing spaces
				// maps to a folder named without them.
				File file = new File(Environment.getExternalStorageDirectory() + "/Cycling/res/"
						+ res.getIdCarrera().replace(" ", "") + "/" + res.getUrl());
				// The fallback strips the last four characters, turning stage3.jpg into stage3. A
				// url shorter than four characters makes substring throw. A file that decodes to
				// null leaves the image empty.
				if (!file.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"
							+ res.getIdCarrera().replace(" ", "") + "/"
							+ res.getUrl().substring(0, res.getUrl().length() - 4));
					imagenEtapa.setImageBitmap(myBitmap);
				} else {
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"
							+ res.getIdCarrera().replace(" ", "") + "/" + res.getUrl());
					imagenEtapa.setImageBitmap(myBitmap);
				}
			}
			
		}

		return v;
	}

	/**
	 * Builds a new one-element list on each call, and only index 0 is read.
	 */
	private static ArrayList<Integer> seleccionarIcono() {
		ArrayList<Integer> imgArray = new ArrayList<Integer>();
		imgArray.add(R.drawable.ic_launcher);
		return imgArray;
	}
}
