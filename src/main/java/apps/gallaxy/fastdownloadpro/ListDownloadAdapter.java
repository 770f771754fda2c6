/*
 * Binds download entries to list rows and starts each entry's transfer the first time its row is
 * shown. The ProgressBarText of the row that shows an entry last is stored in the entry map, tagged
 * with the entry's position. A DownloadFile task, on its own thread, then streams the URL to the
 * entry's destination path and keeps its percentage, or its failure, in the entry, which the bar
 * shows on the UI thread while its tag is still the entry's. The entry maps are the only state the
 * adapter shares with its tasks.
 */
package apps.gallaxy.fastdownloadpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

class ListDownloadAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Entries are read by index both on the UI thread and on the download threads.
	 */
	LinkedList<HashMap<String, Object>> data;
	private Map<String, ImageView> imageViews = Collections
			.synchronizedMap(new WeakHashMap<String, ImageView>());
	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private DateFormat dateFormat;

	public ListDownloadAdapter(Context c, LinkedList<HashMap<String, Object>> hashmap) {
		context = c;		
		mInflater = LayoutInflater.from(context);
		data = hashmap;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.download, null);
		}

		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		txtName.setText((String)data.get(pos).get("name"));
		TextView txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
		txtInfo.setText("Preparing..");
		ProgressBarText pbtDownload = (ProgressBarText)convertView.findViewById(R.id.pbtDownload);

		// start the download only once per item
		if(data.get(pos).get("progressbartext")==null){
			data.get(pos).put("progressbartext", pbtDownload);
			data.get(pos).put("progress", 0);
			data.get(pos).put("text", "");
			// ThreadPerTaskExecutor gives each download its own thread, so several transfers run
			// at once instead of waiting in a queue.
			new DownloadFile().executeOnExecutor(new ThreadPerTaskExecutor(), pos);
		}
		// A recycled row shows this entry from now on, so the entry takes its bar.
		data.get(pos).put("progressbartext", pbtDownload);
		pbtDownload.setTag(pos);
		showProgress(pos);
		
	    return convertView;
	}

	/**
	 * Shows the entry's percentage and text on its bar, unless the bar has since been bound to
	 * another entry.
	 */
	private void showProgress(int index) {
		ProgressBarText bar = (ProgressBarText)data.get(index).get("progressbartext");
		if (Integer.valueOf(index).equals(bar.getTag())) {
			bar.setProgress((Integer)data.get(index).get("progress"));
			bar.setText(data.get(index).get("text").toString());
		}
	}
	
	
	/**
	 * Takes the entry index as input, reports integer percentages as progress and returns no
	 * result.
	 */
	private class DownloadFile extends AsyncTask<Integer, Integer,  Void> {
		int index;
		String url;
		int length;
		long downloaded;
		boolean failed;
		
		protected void onPreExecute() {
		}
		
        protected Void doInBackground(Integer... indexs) {
        	HttpURLConnection connection = null;
        	InputStream input = null;
        	OutputStream output = null;
        	try {
        		index = indexs[0];
        		url = (String)data.get(index).get("url");
        		
        	    URL _url = new URL(url); 
        	    connection = (HttpURLConnection)_url.openConnection();
        	    connection.connect();
        	    // this will be useful so that you can show a typical 0-100% progress bar
        	    length = connection.getContentLength();
        	    
        	    input = connection.getInputStream();
        	    output = new FileOutputStream((String)data.get(index).get("destination"));

        	    byte buffer[] = new byte[1024];
        	    downloaded = 0;
        	    int count;
        	    while ((count = input.read(buffer)) != -1) {
        	        downloaded += count;
        	        // publishing the progress....
        	        if (length > 0) {
        	            // The percentage is computed in long arithmetic, so 512 KB of a 2048 KB
        	            // file gives 524288*100/2097152 = 25.
        	            publishProgress((int) (downloaded * 100 / length));
        	        }
        	        output.write(buffer, 0, count);
        	    }
        	    // A stream that ends before the length has lost its connection.
        	    failed = downloaded < length;
        	    output.flush();
        		
			} catch (Exception e) {
				failed = true;
			} finally {
				// However the copy ends, the file, the stream and the connection are released.
				Utils.release(output, input, connection);
			}
        	
            return null;
        }
		@Override
		 protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread and updates the bar of the row that shows the entry now.
			data.get(index).put("progress", progress[0]);
			data.get(index).put("text", progress[0]+"%");
			showProgress(index);
		}
		
		@Override
        protected void onPostExecute(Void result) {
			// A failure, such as a lost connection, a bad URL or an unwritable destination,
			// shows on the bar.
			if (failed) {
				data.get(index).put("text", Words.get("cannotdownload"));
				showProgress(index);
			}
        }
	}

	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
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
	
	public void setData(LinkedList<HashMap<String, Object>> newdata){
		
	}
	
	/**
	 * Starts a new Thread for every task, with no limit on how many run at the same time.
	 */
	class ThreadPerTaskExecutor implements Executor {
		public void execute(Runnable r) {
			new Thread(r).start();
		}
	}

}
