/*
 * Lists the entries of one directory as maps holding path, name, type, size, extension and
 * modification time, plus an empty bitmap slot for a later thumbnail. Also formats byte counts for
 * display.
 */
package apps.gallaxy.fastdownloadpro;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class ListFile  {
	private String path;
	private String root = "/";
	private int total;
	
	ListFile(){
	}
	
	ListFile(String parsePath){
		this.path = parsePath;
	}
	
	public LinkedList<HashMap<String,Object>> getFiles(boolean showfile, boolean showhidden){
		LinkedList<HashMap<String,Object>> listFile = new LinkedList<HashMap<String,Object>>();
		
		File f = new File(path);
		// A path that can't be read yields an empty list.
		if (f.canRead()){
			File[] files = f.listFiles();
		
			// listFiles gives null for a file that is no directory, or when listing fails.
			for(int i=0; files != null && i< files.length; ++i)
			{
				File file = files[i];		
					
				// Names that start with a dot are skipped unless showhidden is true. Directories
				// are always listed, with a slash added to their name, and plain files are listed
				// only when showfile is true.
				if(!(file.getName().substring(0, 1).equals(".") && !showhidden)){
					if (file.isDirectory()){
						HashMap<String,Object> obj = new HashMap<String,Object>();
						obj.put("path", file.getPath());
						obj.put("bitmap", null);
						obj.put("name", file.getName()+"/");
						obj.put("type", "directory");
						obj.put("size", file.length());
						obj.put("extension", "");
						obj.put("modified", file.lastModified());
						listFile.add(obj);
					}
					else if(showfile){
						HashMap<String,Object> obj = new HashMap<String,Object>();
						obj.put("path", file.getPath());
						obj.put("bitmap", null);
						obj.put("name", file.getName());
						obj.put("type", "file");
						obj.put("size", file.length());
						obj.put("extension", getExtension(file.getName()));
						obj.put("modified", file.lastModified());
						listFile.add(obj);
					}			
				}
			}
		}
		return listFile;
	}
	
	
	/**
	 * Takes the text after the last dot in lower case, so "a.TAR.GZ" gives "gz" and a name ending
	 * in a dot gives "".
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
	 * Chooses the largest unit the value reaches and rounds to two decimals: 1536 gives "1.5 KB",
	 * 1048576 gives "1.0 MB" and 500 gives "500 B".
	 */
	public static String convertBytes(long b){
		long kb = 1024;
		long mb = 1024*kb;
		long gb = 1024*mb;
		
		double bytes = b;
		
		if(bytes>=gb){
			double val = (bytes/gb);			
			val = Math.round(100*val)/(double)100;
			return val+" GB";
		}
		else if(bytes>=mb){
			double val = (bytes/mb);
			val = Math.round(100*val)/(double)100;
			return val+" MB";
		}
		else if(bytes>=kb){
			double val = (bytes/kb);
			val = Math.round(100*val)/(double)100;
			return val+" KB";
		}
		return b+" B"; 

	}
	
}
