/*
 * Maps a file extension to a drawable id by testing it against fixed groups in turn: exact
 * equality for apk and pdf, and patterns anchored at both ends for the rest. The first group that
 * matches wins, and anything unmatched gets the generic file drawable. ImageLoader uses the image
 * result to decide whether to decode a thumbnail.
 */
package apps.gallaxy.fastdownloadpro;

/**
 * Chooses the drawable that stands for a kind of file, from its lower-case extension.
 */
public class IconFile {

	public int getDrawableId(String extension) {
		// A null extension throws NullPointerException here, before any group is tried.
		if (extension.equals("apk"))
			return R.drawable.apk;
		if (Utils.find(extension, "^(mp3|wav|ogg|m4a|aac|flac|wma|mid|amr)$"))
			return R.drawable.audio;
		if (Utils.find(extension, "^(xls|xlsx|ods|csv)$"))
			return R.drawable.excel;
		if (Utils.find(extension, "^(exe|msi|bat)$"))
			return R.drawable.exe;
		if (Utils.find(extension, "^(html|htm|xhtml|php)$"))
			return R.drawable.html;
		if (Utils.find(extension, "^(jpg|jpeg|png|gif|bmp|webp)$"))
			return R.drawable.image;
		if (extension.equals("pdf"))
			return R.drawable.pdf;
		if (Utils.find(extension, "^(ppt|pptx|pps|odp)$"))
			return R.drawable.powerpoint;
		if (Utils.find(extension, "^(mp4|avi|mkv|3gp|flv|wmv|mov|webm|mpg|mpeg)$"))
			return R.drawable.video;
		if (Utils.find(extension, "^(doc|docx|odt|rtf|txt)$"))
			return R.drawable.word;
		if (Utils.find(extension, "^(zip|rar|7z|tar|gz|bz2)$"))
			return R.drawable.zip;
		return R.drawable.file;
	}
}
