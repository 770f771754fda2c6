package apps.gallaxy.fastdownloadpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Shows the picture of one entry of a ListFile list: the folder for a directory, a down-sampled
 * thumbnail for an image file and the IconFile drawable for any other file. A thumbnail is kept in
 * the entry's "bitmap" slot, so ListFileAdapter shows it directly the next time.
 */
public class ImageLoader {
	private static final int THUMBNAIL_SIZE = 60;
	private LinkedList<HashMap<String, Object>> data;
	private IconFile icon = new IconFile();

	public ImageLoader(Context context, LinkedList<HashMap<String, Object>> data) {
		this.data = data;
	}

	public void DisplayImage(int position, ImageView imageView) {
		HashMap<String, Object> item = data.get(position);
		if (item.get("type").equals("directory")) {
			imageView.setImageResource(R.drawable.folder);
			return;
		}
		int drawableId = icon.getDrawableId(item.get("extension").toString());
		if (drawableId == R.drawable.image) {
			String path = item.get("path").toString();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = Math.max(opts.outWidth, opts.outHeight) / THUMBNAIL_SIZE;
			Bitmap thumb = BitmapFactory.decodeFile(path, opts);
			if (thumb != null) {
				item.put("bitmap", thumb);
				imageView.setImageBitmap(thumb);
				return;
			}
		}
		imageView.setImageResource(drawableId);
	}
}
