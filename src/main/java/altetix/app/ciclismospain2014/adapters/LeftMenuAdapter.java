/*
 * Builds drawer menu rows from plain strings. Each string is the row's label and also names a
 * folder under Cycling/res, whose general image, rounded into a 70x70 circle, becomes the icon.
 * Rows whose text contains the changeLang string show a flag chosen by idioma. Rows containing the
 * actualizar string show the update drawable, and that check runs last so it wins. A missing image
 * falls back to the n drawable.
 */
package altetix.app.ciclismospain2014.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import altetix.app.ciclismospain2014.R;

public class LeftMenuAdapter extends ArrayAdapter<String> {
	private Context context;
	private int grupo;
	private int idioma;

	public LeftMenuAdapter(Context context, int resource, int grupo, int idioma, String[] listResult) {
		super(context, resource, idioma, listResult);
		this.context = context;
		this.grupo = grupo;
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
			v = inflater.inflate(R.layout.drawer_list_item, null);
		}

		String res = getItem(position);

		if (res != null) {
			TextView info = (TextView) v.findViewById(R.id.text1);
			info.setText(res);

			Bitmap myBitmap;
			final ImageView imagenGeneral = (ImageView) v.findViewById(R.id.imagenLeft);

			// Spaces are removed from the label to form the folder name. When general.jpg is
			// absent, the file named general without an extension is read instead, and myBitmap is
			// null if neither decodes.
			File file = new File(Environment.getExternalStorageDirectory() + "/Cycling/res/" + res.replace(" ", "")
					+ "/general.jpg");
			if (!file.exists()) {
				myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"
						+ res.replace(" ", "") + "/general");
			} else {
				myBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Cycling/res/"
						+ res.replace(" ", "") + "/general.jpg");
			}
			
			// Only idioma values 0 and 1 pick a flag; any other value keeps the bitmap read from
			// storage. The image set here is then replaced by the rounded version below whenever
			// myBitmap is not null.
			if (res.contains(context.getResources().getString(R.string.changeLang))) {
				if (idioma==0) {
					myBitmap = BitmapFactory.decodeResource(v.getResources(), R.drawable.esp);
				} else if (idioma==1) {
					myBitmap = BitmapFactory.decodeResource(v.getResources(), R.drawable.ing);
				}
				imagenGeneral.setImageBitmap(myBitmap);
			}
			
			if (myBitmap!=null) {
				// The scaled size is height*2 by width*2, so a 40x40 bitmap becomes 80x80 before
				// getRoundedShape stretches it into 70x70.
				Bitmap mutableBitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getHeight()*2, myBitmap.getWidth()*2, true);
				imagenGeneral.setImageBitmap(getRoundedShape(mutableBitmap));
			} else {
				imagenGeneral.setImageResource(R.drawable.n);
			}

			// Runs last, so for a label containing this text the unrounded 70x70 update icon
			// overrides any icon set above.
			if (res.contains(context.getResources().getString(R.string.actualizar))) {
				
				myBitmap = BitmapFactory.decodeResource(v.getResources(), R.drawable.actualizar);
				imagenGeneral.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, 70, 70, true));
			}
			
			

		}
		return v;
	}

	/**
	 * Same as the rounding in the team adapter, but 70x70. The centre is (34.5, 34.5) and the clip
	 * radius is min(70, 70) / 2.5 - 2 = 26.
	 */
	public Bitmap getRoundedShape(Bitmap bmp) {

		int targetWidth = 70;
		int targetHeight = 70;
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		Paint paint = new Paint();
		paint.setStrokeWidth(5);
		// A default Paint is opaque black with fill style, so this disc of radius 28 stays visible
		// as a 2-pixel ring outside the radius-26 clip drawn below.
		canvas.drawCircle((targetWidth - 1.0f) / 2.0f, (targetHeight - 1.0f) / 2.0f, Math.min(targetWidth, targetHeight) / 2.5f, paint);

		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setAntiAlias(true);
		paint.setShader(shader);
		Path path = new Path();
		path.addCircle((targetWidth - 1.0f) / 2.0f, (targetHeight - 1.0f) / 2.0f, Math.min(targetWidth, targetHeight) / 2.5f - 2, Path.Direction.CCW);
		canvas.clipPath(path);

		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
				new Rect(0, 0, targetWidth, targetHeight), null);
		return targetBitmap;
	}
	
}
