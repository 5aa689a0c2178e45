/*
 * Fills fila rows with a Corredor's dorsal and name, greyed and struck through when getAbandono()
 * is 1, over a white strip, plus a team image. Unlike the classification rows, the image is looked
 * up directly under Cycling/res with no race folder. It is read as getUrl's e<n>.jpg name, or as
 * that name without its extension.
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

public class CorredorAdapter extends ArrayAdapter<Corredor> {
	private Context context;
	
	public CorredorAdapter(Context context, int resource, ArrayList<Corredor> listResult) {
		super(context, resource, listResult);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a null convertView is inflated. Otherwise every field below is overwritten, so
		// nothing from an earlier rider survives in the row.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.fila, null);
		}
		Corredor corredor = getItem(position);

		if (corredor != null) {
			TextView txt1 = (TextView) v.findViewById(R.id.textNombreEquipo);
			// Colour and paint flags are set on both paths, since convertView may be a row last
			// used for a rider in the other state.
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
			
			// The exists() check looks at the same file that the else branch loads.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cycling/res/" + getUrl(corredor.getIDEquipo()));
			// When e4.jpg (team id 3) is missing, the file e4 is decoded instead. A null result
			// leaves the image empty, and the later decode of e4.jpg is also null, so nothing
			// replaces it.
			if(!file.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Cycling/res/" + getUrl(corredor.getIDEquipo()).substring(0, getUrl(corredor.getIDEquipo()).length()-4));
				img.setImageBitmap(myBitmap);
			}else{
				Bitmap myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() +"/Cycling/res/" + getUrl(corredor.getIDEquipo()));
				img.setImageBitmap(myBitmap);
				
			}
			
			// This decode runs after the if/else. Its image replaces what the branches set only
			// when the file with the extension decodes.
			Bitmap myBitmap2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Cycling/res/"
					+ getUrl(corredor.getIDEquipo()));
			if (myBitmap2 != null)
				img.setImageBitmap(myBitmap2);
		}

		return v;
	}

	/**
	 * Team id n becomes e(n+1).jpg, so ids count from zero and file names count from one.
	 */
	private String getUrl(int idEquipo) {
		return "e" + (idEquipo + 1) + ".jpg";
	}

}
