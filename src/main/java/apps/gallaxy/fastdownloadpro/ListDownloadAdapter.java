/*
 * Binds download entries to list rows and starts each entry's transfer the first time its row is
 * shown. The row's ProgressBarText is stored in the entry map. A DownloadFile task, on its own
 * thread, then streams the URL to the entry's destination path and publishes percentages to that
 * bar on the UI thread. The entry maps are the only state the adapter shares with its tasks.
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

		// start the download only once per item
		if(data.get(pos).get("progressbartext")==null){
			data.get(pos).put("progressbartext", (ProgressBarText)convertView.findViewById(R.id.pbtDownload));
			// ThreadPerTaskExecutor gives each download its own thread, so several transfers run
			// at once instead of waiting in a queue.
			new DownloadFile().executeOnExecutor(new ThreadPerTaskExecutor(), pos);
		}
		
	    return convertView;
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
		ProgressBarText prtDownload;
		
		protected void onPreExecute() {
		}
		
        protected Void doInBackground(Integer... indexs) {
        	try {
        		index = indexs[0];
        		prtDownload = (ProgressBarText)data.get(index).get("progressbartext");
        		url = (String)data.get(index).get("url");
        		
        	    URL _url = new URL(url); 
        	    HttpURLConnection connection = (HttpURLConnection)_url.openConnection();
        	    connection.connect();
        	    // this will be useful so that you can show a typical 0-100% progress bar
        	    length = connection.getContentLength();
        	    
        	    InputStream input = connection.getInputStream();
        	    OutputStream output = new FileOutputStream((String)data.get(index).get("destination"));

        	    byte data[] = new byte[1024];
        	    downloaded = 0;
        	    int count;
        	    while ((count = input.read(data)) != -1) {
        	        downloaded += count;
        	        // publishing the progress....
        	        if (length > 0) {
        	            // The percentage is computed in long arithmetic, so 512 KB of a 2048 KB
        	            // file gives 524288*100/2097152 = 25.
        	            publishProgress((int) (downloaded * 100 / length));
        	        }
        	        output.write(data, 0, count);
        	    }
        	    output.flush();
            	output.close();
        	    input.close();
        		
			} catch (Exception e) {
			}
        	
            return null;
        }
		@Override
		 protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread and updates the bar captured when the row was first bound.
			prtDownload.setProgress(progress[0]);
			prtDownload.setText(progress[0]+"%");
		}
		
		@Override
        protected void onPostExecute(Void result) {
			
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
