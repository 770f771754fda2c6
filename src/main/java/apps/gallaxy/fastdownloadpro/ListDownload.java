/*
 * Keeps the in-memory list of downloads, one map per entry holding its URL, local name,
 * destination path, extension and the row view that displays it. addDownload picks a file name
 * that doesn't collide with files already in the download folder, fills the row's icon, name and
 * status text, and returns the new entry's index. Entries can be looked up by index or by URL.
 */
package apps.gallaxy.fastdownloadpro;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class ListDownload {
	Context context;
	private LinkedList<HashMap<String, Object>> listDownload;
	IconFile icon;
	
	ListDownload(){
		listDownload = new LinkedList<HashMap<String, Object>>();
		icon = new IconFile();
	}
	
	ListDownload(Context parseContext){
		context = parseContext;
		listDownload = new LinkedList<HashMap<String, Object>>();
		icon = new IconFile();
	}
	
	/**
	 * Returns the index of the new entry, which is the size minus one after adding, so the first
	 * download gets 0.
	 */
	public int addDownload(String url, View view){
		HashMap<String, Object> item = new HashMap<String, Object>();
		String name = getFilename(url);
		item.put("url", url);
		item.put("status", Main.PREPARING);
		item.put("downloaded", 0);
		// The extension comes from the de-duplicated name, so "a(1).zip" gives "zip", and it
		// chooses the row icon below.
		item.put("extension", getExtension(name));
		item.put("view", view);
		item.put("modified", "");
		item.put("length", 0);
		item.put("name", name);
		item.put("destination",new File(Utils.getFolderDownload(), getFilename(url)).getPath());
		
		((ImageView)view.findViewById(R.id.imgIcon)).setImageResource(icon.getDrawableId(item.get("extension").toString()));	
		((TextView) view.findViewById(R.id.txtName)).setText(item.get("name").toString());
		((TextView)view.findViewById(R.id.txtInfo)).setText(Words.get("preparing")+"...");
		listDownload.add(item);

		return listDownload.size()-1;
	}

	
	public int size(){
		return listDownload.size();
	}
	
	public LinkedList<HashMap<String, Object>> getDowloads(){
		return listDownload;
	}
	
	public HashMap<String, Object> get(int index){
		return listDownload.get(index);
	}
	
	/**
	 * Linear search that returns the first entry whose url is equal, or null when none matches.
	 */
	public HashMap<String, Object> get(String url){
		for(int i=0; i<listDownload.size(); i++){
			if(listDownload.get(i).get("url").equals(url)){
				return listDownload.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Takes the text after the last dot, in lower case: "Photo.JPG" gives "jpg", while "README"
	 * and "name." give an empty string.
	 */
	public String getExtension(String name){
		String ext = "";
		int pos_point = name.lastIndexOf("."); 
		if (pos_point>=0 && (pos_point+1)<name.length()) {
			ext = name.substring(pos_point+1);
		}
		return ext.toLowerCase();
	}
	
	
	/**
	 * The name is the text after the last slash. It is kept only if it contains a dot, has no '?'
	 * and is at least 3 characters long; otherwise a generic name is used.
	 */
	public String getFilename(String url){
		String filename = url.substring(url.lastIndexOf("/")+1);
		if(Utils.find(filename,"\\.") && !Utils.find(filename,"\\?") && filename.length()>=3){
			// name(1).ext, name(2).ext, ... until a free name is found
			String filename_temp = filename;
			int iteration = 1; 
			File temp = new File(Utils.getFolderDownload(), filename_temp);
			// Example: if a.zip exists, a(1).zip is tried next, then a(2).zip and so on, keeping
			// the original extension.
			if(temp.exists()){
				String extension = getExtension(filename);
				String name = filename.substring(0, filename.lastIndexOf("."));
				filename_temp = name+"("+iteration+")"+"."+extension;
				temp = new File(Utils.getFolderDownload(), filename_temp);
				while (temp.exists()) {
					iteration++;
					filename_temp = name+"("+iteration+")"+"."+extension;
					temp = new File(Utils.getFolderDownload(), filename_temp);
				}
			}
			filename = filename_temp;
		}else{
			// file, file1, file2, ... until a free name is found
			String filename_temp = "file";
			int iteration = 1; 
			File temp = new File(Utils.getFolderDownload(), filename_temp);
			if(temp.exists()){
				filename_temp = "file"+iteration;
				temp = new File(Utils.getFolderDownload(), filename_temp);
				while (temp.exists()) {
					iteration++;
					filename_temp = "file"+iteration;
					temp = new File(Utils.getFolderDownload(), filename_temp);
				}
			}
			filename = filename_temp;
		}
		return filename;		
	}

}
