/*
 * Lists the download folder, with directories first and each group sorted by name, and opens a
 * tapped file in whatever app handles its MIME type. showListFiles reads the folder through
 * ListFile, sorts the entries and binds them to a ListFileAdapter, so both comparators must be
 * assigned before it runs. A banner ad is loaded for the screen.
 */
package apps.gallaxy.fastdownloadpro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

public class Folder extends Activity {
	private ListFileAdapter listFileAdapter;
	private LinkedList<HashMap<String,Object>> data;
	private ListFile listFile;
	private int index = 0;
	private ListView lstFolder;
	/**
	 * Sign applied to name comparisons: 1 sorts from A to Z, and -1 would reverse that order.
	 */
	private int order = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.folder);
		
		comparatorName = new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
				// Names are compared in lower case, so "b.txt" and "B.txt" compare as equal.
				return ((String)lhs.get("name")).toLowerCase().compareTo(((String)rhs.get("name")).toLowerCase())*Folder.this.order;
			}
		};
		
		comparatorType = new Comparator<HashMap<String, Object>>() {
			@Override
			public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
				return (lhs.get("type").toString()).compareTo(rhs.get("type").toString());
			}
		};
		
		lstFolder = (ListView) findViewById(R.id.lstFolder);
		lstFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HashMap <String,Object> item = data.get(position);
						// Directory rows do nothing. Any other entry is opened with ACTION_VIEW,
						// and any exception, such as no app handling the type, is caught, so the
						// tap has no effect.
						if(!item.get("type").equals("directory")){
							try{
								Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
								File file = new File(item.get("path").toString());
								String mime = getMimeType(file);
								myIntent.setDataAndType(Uri.fromFile(file), mime);
								startActivity(myIntent);
							}catch(Exception e){}
						}
					}
		});
		registerForContextMenu(lstFolder);
		
		
		showListFiles(Utils.getFolderDownload().getPath());
		
		AdView adView = (AdView)this.findViewById(R.id.adView2);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	}
	
	public void showListFiles(String path){
		listFile = new ListFile(path);
		data = listFile.getFiles(true, true);
		// Collections.sort is stable, so sorting by name and then by type puts "directory" entries
		// before "file" entries and keeps names alphabetical within each group.
		Collections.sort(data, comparatorName);
		Collections.sort(data, comparatorType);
		listFileAdapter = new ListFileAdapter(Folder.this, data);
		lstFolder.setAdapter(listFileAdapter);
		// index is 0, so the list is shown from the top.
		lstFolder.setSelectionFromTop(index, 0);
	}
	
	Comparator<HashMap<String, Object>> comparatorName;
	Comparator<HashMap<String, Object>> comparatorType;

	public String getMimeType(File file) {
		Uri uri = Uri.fromFile(file);
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String m_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		if(m_type==null){
			m_type = "*/*";
		}
        return m_type;
	}
	
}
