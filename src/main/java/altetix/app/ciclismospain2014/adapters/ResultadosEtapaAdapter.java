/*
 * Fills rows of a stage result list from Resultados items, using the same row layout as the points
 * list but with a white stripe and no picture. Each row reads "position. name time", and the item
 * whose posicion is 1 is shown larger and in red.
 */
package altetix.app.ciclismospain2014.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import altetix.app.ciclismospain2014.R;
import altetix.app.ciclismospain2014.objects.Resultados;

public class ResultadosEtapaAdapter extends ArrayAdapter<Resultados> {
	
	private Context context;
	
	public ResultadosEtapaAdapter(Context context, int resource, ArrayList<Resultados> listResult) {
		super(context, resource, listResult);
		this.context=context;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// Recycled rows keep their earlier styling, so the picture, stripe, size and colour are
		// all set for every item bound.
		if (v == null) 
			v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fila, null);
		
		Resultados res = getItem(position);
		if (res != null) {
			TextView info = (TextView) v.findViewById(R.id.textNombreEquipo);
			info.setText((res.getPosicion())+". "+res.getNombre()+" "+res.getTiempo());
			ImageView imagenGeneral = (ImageView) v.findViewById(R.id.imageView1);
			imagenGeneral.setImageBitmap(null);
			LinearLayout linea= (LinearLayout) v.findViewById(R.id.colores);
			linea.setBackgroundColor(Color.WHITE);
			// The winner is chosen by the stored posicion, not by the list index, so a list whose
			// first item has posicion 2 shows no red row.
			if(res.getPosicion()==1){
				info.setTextSize(15);
				info.setTextColor(Color.RED);
			}
			else{
				info.setTextSize(12);
				info.setTextColor(Color.BLACK);
			}
		}
		return v;
	}
}
