/*
 * Shows the general classification rows. Each General gets its list position, name and time as
 * text, plus a strip coloured by the race named in its id. Only the entry whose getPosicion() is 1
 * gets larger, race-coloured text and the race's general image from external storage. Every other
 * row is reset to small black text with no image, which matters because rows are recycled.
 */
package altetix.app.ciclismospain2014.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import altetix.app.ciclismospain2014.objects.General;

public class GeneralAdapter extends ArrayAdapter<General> {
	private Context context;

	public GeneralAdapter(Context context, int resource, ArrayList<General> listResult) {
		super(context, resource, listResult);
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// assign the view we are converting to a local variable
		View v = convertView;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.fila, null);
		}

		General res = getItem(position);

		if (res != null) {

			TextView info = (TextView) v.findViewById(R.id.textNombreEquipo);
			// The number shown is position + 1 in the list, not getPosicion(), so list order sets
			// the label: index 0 shows 1.
			info.setText((position+1) + ".  " + res.getNombre() + " " + res.getTiempo());

			LinearLayout linea = (LinearLayout) v.findViewById(R.id.colores);

			// The checks run Giro, Tour, Vuelta, so an id containing more than one of these takes
			// the first match. Ids containing none of them get cyan.
			if (res.getIdCarrera().contains("Giro")) {
				linea.setBackgroundColor(Color.MAGENTA);
			} else if (res.getIdCarrera().contains("Tour")) {
				linea.setBackgroundColor(Color.YELLOW);
			} else if (res.getIdCarrera().contains("Vuelta")) {
				linea.setBackgroundColor(Color.RED);
			} else {
				linea.setBackgroundColor(Color.CYAN);
			}
			
			final ImageView imagenGeneral = (ImageView) v.findViewById(R.id.imageView1);

			if (res.getPosicion() == 1) {
				
				// Text size is in scaled pixels: 15 for the leader against 12 for the other rows.
				info.setTextSize(15);
				
				if (res.getIdCarrera().contains("Giro")) {
					info.setTextColor(Color.MAGENTA);
				} else if (res.getIdCarrera().contains("Tour")) {
					info.setTextColor(Color.BLACK);
				} else if (res.getIdCarrera().contains("Vuelta")) {
					info.setTextColor(Color.RED);
				} else {
					info.setTextColor(Color.CYAN);
				}
				
				File file = new File(Environment.getExternalStorageDirectory() + "/Cycling/res/"
						+ res.getIdCarrera().replace(" ", "") + "/general.jpg");
				// general.jpg is tried first, then the file named general with no extension. If
				// neither decodes, the image is cleared.
				if (!file.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"
							+ res.getIdCarrera().replace(" ", "") + "/general");
					imagenGeneral.setImageBitmap(myBitmap);
				} else {
					Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"
							+ res.getIdCarrera().replace(" ", "") + "/general.jpg");
					imagenGeneral.setImageBitmap(myBitmap);
				}
				
			}else{
				info.setTextSize(12);
				info.setTextColor(Color.BLACK);
				imagenGeneral.setImageBitmap(null);
			}

		}

		return v;
	}
}
