/*
 * Fills rows of a ranking list from Puntos items, numbering each row by its list position and
 * styling it by the group passed to the constructor and by text inside the item's race id. The
 * list recycles row views, so getView overwrites the styling on each call instead of relying on
 * the inflated defaults. Only the first row loads a picture, read from external storage under a
 * folder named after the race id with its spaces removed.
 */
package altetix.app.ciclismospain2014.adapters;

import android.content.Context;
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
import altetix.app.ciclismospain2014.objects.Puntos;

public class PuntosAdapter extends ArrayAdapter<Puntos> {
	
	private Context context;
	/**
	 * Picks the styling in getView: 0, 1 and 2 each choose a picture name and stripe colours, and
	 * any other value gets no picture and a cyan stripe.
	 */
	private int grupo;
	
	public PuntosAdapter(Context context, int resource, int grupo, ArrayList<Puntos> listResult) {
		super(context, resource, listResult);
		this.context=context;
		this.grupo=grupo;
	}
	

	public View getView(int position, View convertView, ViewGroup parent){
		// A reused view still carries the previous item's picture and colours, which the branches
		// below overwrite.
		if (convertView == null) 
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fila, null);
		
		Puntos res = getItem(position);
		if (res != null) {
			TextView info = (TextView) convertView.findViewById(R.id.textNombreEquipo);	
			LinearLayout linea=(LinearLayout) convertView.findViewById(R.id.colores); 	
			// Points are appended only when the race id contains "Vuelta". The number is
			// position+1, so the adapter's order is the shown ranking: position 0 shows "1.
			// name".
			if(res.getIdCarrera().contains("Vuelta"))
				info.setText((position+1)+".  "+res.getNombre()+" "+res.getPuntos());
			else
				info.setText((position+1)+".  "+res.getNombre());
			
			
			ImageView imagenGeneral = (ImageView) convertView.findViewById(R.id.imageView1);
			// The leader's row shows the jersey image, falling back to the file without extension
			if(position==0){
				info.setTextSize(15);
				if(grupo==0){
					// An id "Gran Vuelta" gives <storage
					// root>/Cycling/res/GranVuelta/mountain.jpg, falling back to the same path
					// without ".jpg". If neither file decodes, decodeFile yields null and the
					// image is cleared.
					if(new File(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/mountain.jpg").exists())
						imagenGeneral.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/mountain.jpg"));
					else
						imagenGeneral.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/mountain"));
					// The stripe turns red when the race id contains "Tour" and blue otherwise,
					// and rows below repeat the same choice.
					if(res.getIdCarrera().contains("Tour")){
						info.setTextColor(Color.RED);
						linea.setBackgroundColor(Color.RED);
					}
					else{
						info.setTextColor(Color.BLUE);
						linea.setBackgroundColor(Color.BLUE);
					}
				}
				else if(grupo==1){
					if(new File(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/regularidad.jpg").exists())
						imagenGeneral.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/regularidad.jpg"));
					else
						imagenGeneral.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/regularidad"));
					// The stripe is red for ids containing "Giro" and green otherwise.
					if(res.getIdCarrera().contains("Giro")){
						info.setTextColor(Color.RED);
						linea.setBackgroundColor(Color.RED);
					}
					else{
						info.setTextColor(Color.GREEN);
						linea.setBackgroundColor(Color.GREEN);
					}
				}
				else if (grupo==2){
					// Ids containing "Vuelta" get the combinada picture and the others get
					// jovenes; the stripe is gray either way.
					if(res.getIdCarrera().contains("Vuelta")){
						if(new File(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/combinada.jpg").exists())
							imagenGeneral.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/combinada.jpg"));
						else
							imagenGeneral.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/combinada"));
					}
					else{
						if(new File(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/jovenes.jpg").exists())
							imagenGeneral.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/jovenes.jpg"));
						else
							imagenGeneral.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"+res.getIdCarrera().replace(" ", "")+"/jovenes"));
					}
					linea.setBackgroundColor(Color.GRAY);
				}
				else{
					imagenGeneral.setImageBitmap(null);
					linea.setBackgroundColor(Color.CYAN);
				}
			}
			else{
				// Rows after the first clear the picture and reset the text size and colour,
				// undoing leader styling left on a recycled view.
				info.setTextSize(12);
				imagenGeneral.setImageBitmap(null);
				info.setTextColor(Color.BLACK);
				if(grupo==0){
					if(res.getIdCarrera().contains("Tour")){
						linea.setBackgroundColor(Color.RED);
					}
					else{
						linea.setBackgroundColor(Color.BLUE);
					}
				}
				else if(grupo==1){
					if(res.getIdCarrera().contains("Giro")){
						linea.setBackgroundColor(Color.RED);
					}
					else{
						linea.setBackgroundColor(Color.GREEN);
					}
				}
				else if(grupo==2){
					linea.setBackgroundColor(Color.GRAY);
				}
				else{
					linea.setBackgroundColor(Color.CYAN);
				}
			}
		}
		return convertView;		
	}
}
