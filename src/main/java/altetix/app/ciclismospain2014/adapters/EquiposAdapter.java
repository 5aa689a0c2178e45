package altetix.app.ciclismospain2014.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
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
import altetix.app.ciclismospain2014.objects.Equipo;

/**
 * Adapter for team rows. Without a URL, a bundled jersey drawable is used. With a URL, a file from
 * the race folder is scaled up and cut to a circle.
 */
public class EquiposAdapter extends ArrayAdapter<Equipo> {
	private Context context;
	private int idioma;

	public EquiposAdapter(Context context, int idioma, int resource, ArrayList<Equipo> listResult) {
		super(context, resource, listResult);
		this.context = context;
		this.idioma = idioma;
		
	}

	/*
	 * we are overriding the getView method here - this is what defines how each
	 * list item will look.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View v = convertView;

		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.fila, null);
		}

		Equipo res = getItem(position);

		if (res != null) {
			TextView info = (TextView) v.findViewById(R.id.textNombreEquipo);
			LinearLayout linea = (LinearLayout) v.findViewById(R.id.colores);
			linea.setBackgroundColor(Color.WHITE);
			
			info.setText(res.getNombre());
			final ImageView imagenMaillot = (ImageView) v.findViewById(R.id.imageView1);

			// The list from seleccionarMaillot holds one entry, which every team without an image uses.
			if (res.getUrl().equals("")) {
				Bitmap bMap = BitmapFactory.decodeResource(v.getResources(),
						seleccionarMaillot().get(0));
				// Doubles the size; for example, 48x48 becomes 96x96.
				Bitmap mutableBitmap = Bitmap.createScaledBitmap(bMap, bMap.getWidth()*2, bMap.getHeight()*2, false);
				RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(v.getResources(), mutableBitmap);
				dr.setCornerRadius(10);
				imagenMaillot.setImageDrawable(dr);
			} else {
				Bitmap myBitmap;
				File file = new File(Environment.getExternalStorageDirectory() + "/Cycling/res/"
						+ res.getIdCarrera().replace(" ", "") + "/" + res.getUrl());
				// If the named file is missing, the name without its last four characters (the
				// extension) is tried.
				if (!file.exists()) {
					 myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"
							+ res.getIdCarrera().replace(" ", "") + "/"
							+ res.getUrl().substring(0, res.getUrl().length() - 4));
				} else {
					 myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"
							+ res.getIdCarrera().replace(" ", "") + "/" + res.getUrl());
				}
				// decodeFile returns null when neither file decodes. In that case the row gets the plain
				// image that a new row has, not another team's jersey.
				if (myBitmap!=null) {
					// Height and width are swapped in the arguments, so non-square images come out
					// transposed in size. For example, 40x30 becomes 60x80.
					Bitmap mutableBitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getHeight()*2, myBitmap.getWidth()*2, true);
					imagenMaillot.setImageBitmap(getRoundedShape(mutableBitmap));
				} else {
					imagenMaillot.setImageResource(R.drawable.n);
				}
			}
		}

		return v;
	}

	/**
	 * Draws bmp scaled into an 80x80 bitmap, clipped to a circle. The centre is (39.5, 39.5) and
	 * the radius is min(80, 80) / 2.5 - 2 = 30.
	 */
	public Bitmap getRoundedShape(Bitmap bmp) {

		int targetWidth = 80;
		int targetHeight = 80;
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		
		Paint paint = new Paint();
		paint.setStrokeWidth(5);
		// This circle is drawn before the shader is set, so it is drawn with the default paint.
		canvas.drawCircle((targetWidth - 1.0f) / 2.0f, (targetHeight - 1.0f) / 2.0f, Math.min(targetWidth, targetHeight) / 2.5f, paint);
		
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setAntiAlias(true);
		paint.setShader(shader);
		Path path = new Path();
		path.addCircle((targetWidth - 1.0f) / 2.0f, (targetHeight - 1.0f) / 2.0f, Math.min(targetWidth, targetHeight) / 2.5f - 2, Path.Direction.CCW);
		// The clip must be set before drawBitmap, or the whole square would be drawn.
		canvas.clipPath(path);
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
				new Rect(0, 0, targetWidth, targetHeight), null);
		return targetBitmap;

	}

	private static ArrayList<Integer> seleccionarMaillot() {
		ArrayList<Integer> imgArray = new ArrayList<Integer>();
		imgArray.add(R.drawable.ic_launcher);
		return imgArray;

	}
}
