/*
 * Binds each Corredor to a row of the fila layout. The row shows the dorsal and name in the text
 * view, struck through in grey when getAbandono() is 1, over a white strip, with a team image read
 * from external storage. The image path is built from the race id with its spaces removed plus the
 * name from getUrl. When that .jpg file is absent, the same name without its extension is decoded
 * instead.
 */
package altetix.app.ciclismospain2014.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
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
import altetix.app.ciclismospain2014.objects.Corredor;

public class ClasificacionAdapter extends ArrayAdapter<Corredor> {
	private Context context;

	public ClasificacionAdapter(Context context, int resource, ArrayList<Corredor> listResult) {
		super(context, resource, listResult);
		this.context = context;
	}

	/*
	 * we are overriding the getView method here - this is what defines how each
	 * list item will look.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// assign the view we are converting to a local variable
		View v = convertView;

		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.fila, null);
		}

		Corredor corredor = getItem(position);

		if (corredor != null) {
			TextView txt1 = (TextView) v.findViewById(R.id.textNombreEquipo);
			// Both branches set the colour and the paint flags, because a recycled row may still
			// carry the other state. setPaintFlags replaces every flag, so passing 0 also removes
			// the strike-through.
			if (corredor.getAbandono()==1) {
				txt1.setTextColor(Color.GRAY);
				txt1.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				txt1.setText(corredor.getDorsal() + ". " + corredor.getNombre());
			} else {
				txt1.setPaintFlags(0);
				txt1.setTextColor(Color.BLACK);
				txt1.setText(corredor.getDorsal() + ". " + corredor.getNombre());
			}

			LinearLayout linea = (LinearLayout) v.findViewById(R.id.colores);
			linea.setBackgroundColor(Color.WHITE);

			ImageView img = (ImageView) v.findViewById(R.id.imageView1);
			File file = new File(Environment.getExternalStorageDirectory() + "/Cycling/res/"
					+ corredor.getIdCarrera().replace(" ", "") + "/" + getUrl(corredor.getIDEquipo()));
			// For team id 2, getUrl gives e3.jpg, so the fallback reads the file e3 in the same
			// race folder. decodeFile yields null if neither file decodes, and setImageBitmap then
			// clears the image.
			if (!file.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Cycling/res/" + corredor.getIdCarrera().replace(" ", "") + "/"
						+ getUrl(corredor.getIDEquipo()).substring(0, getUrl(corredor.getIDEquipo()).length() - 4));
				img.setImageBitmap(myBitmap);
			} else {
				Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/Cycling/res/" + corredor.getIdCarrera().replace(" ", "") + "/"
						+ getUrl(corredor.getIDEquipo()));
				img.setImageBitmap(myBitmap);

			}
			
		}

		return v;
	}

	/**
	 * Maps the zero-based team id to a one-based file name; for example, 0 becomes e1.jpg.
	 */
	private String getUrl(int idEquipo) {
		return "e" + (idEquipo + 1) + ".jpg";
	}

}
