/*
 * Binds ListFile entries to list rows, showing each name, a thumbnail and, for files, the
 * formatted size and date. A bitmap already stored in an entry's "bitmap" slot is shown directly;
 * otherwise the row is handed to an ImageLoader built over the same data list. LoadThumbnails can
 * fill that slot for jpg files with down-sampled previews decoded by getPreview.
 */
package apps.gallaxy.fastdownloadpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

class ListFileAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	LinkedList<HashMap<String, Object>> data;
	private Map<String, ImageView> imageViews = Collections
			.synchronizedMap(new WeakHashMap<String, ImageView>());
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private ImageLoader imageLoader;

	private DateFormat dateFormat;

	public ListFileAdapter(Context c, LinkedList<HashMap<String, Object>> hashmap) {
		context = c;
		// Uses the device's locale date format for the modification time.
		dateFormat = android.text.format.DateFormat.getDateFormat(context);
		mInflater = LayoutInflater.from(context);
		data = hashmap;
		imageLoader = new ImageLoader(context, data);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listfile, null);
		}

		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		TextView txtSize = (TextView) convertView.findViewById(R.id.txtSize);
		ImageView imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
				
		// Reuses a thumbnail already stored in the entry; otherwise asks the ImageLoader to fill
		// this view for this position.
		if(data.get(pos).get("bitmap")!=null)
			imgThumb.setImageBitmap((Bitmap)data.get(pos).get("bitmap"));
		else
			imageLoader.DisplayImage(position, imgThumb);

		txtName.setText((String)data.get(pos).get("name"));
		
		// Only files show a size and date, and directories get an empty line. size and modified
		// are Longs, as ListFile stores them.
		if (data.get(pos).get("type").equals("file")){
			txtSize.setText(ListFile.convertBytes((Long)(data.get(pos).get("size")))+"     "+dateFormat.format((Long)(data.get(pos).get("modified"))));
		}
		else {
			txtSize.setText("");
		}

	    return convertView;
	}
	
	public class LoadThumbnails extends AsyncTask<Void, Integer, Void> {
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Walks every entry in order and decodes a 60-pixel preview for each file whose
			// extension is exactly jpg, storing it in the entry's bitmap slot.
			for(int i=0; i<data.size(); i++){
				if(data.get(i).get("type").equals("file") && data.get(i).get("extension").equals("jpg")){
					Bitmap thumb = getPreview(data.get(i).get("path").toString(), 60);
					data.get(i).put("bitmap", thumb);
					onProgressUpdate(i);
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	public void setData(LinkedList<HashMap<String, Object>> newdata){
		
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	
	
	/**
	 * The first pass reads only the dimensions. outWidth and outHeight stay -1 when the file can't
	 * be decoded, and null is then returned.
	 */
	public Bitmap getPreview(String inputPath, int THUMBNAIL_SIZE){
        Bitmap bm = null;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputPath, opts);
        
        if((opts.outWidth != -1) && (opts.outHeight != -1)) {
            // Optimum sample size
            int originalSize = (opts.outHeight > opts.outWidth) ? opts.outHeight : opts.outWidth;
            opts = new BitmapFactory.Options();
            // The sample size is the longer side divided by the target. A 3000x2000 image with a
            // target of 60 gives 50, which the decoder rounds down to a power of two, here 32.
            // Values below 1, such as for images smaller than 60 pixels, are treated as 1.
            opts.inSampleSize = originalSize / THUMBNAIL_SIZE;
            bm = BitmapFactory.decodeFile(inputPath, opts);
        }
        return bm;
    }
	
	
	/**
	 * Returns the drawable's bitmap, or null with a printed stack trace if the resource is missing
	 * or isn't a BitmapDrawable.
	 */
	public Bitmap getBitmapFromDrawableId(Context context, int drawableId) {
	     Bitmap bitmap = null;
	     try{
	         BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(drawableId);
	         bitmap = bitmapDrawable.getBitmap();
	     } catch (Exception e) {
	         e.printStackTrace();
	     }
	     return bitmap;
	}	
	
	
}
