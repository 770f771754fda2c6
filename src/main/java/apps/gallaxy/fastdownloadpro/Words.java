/*
 * Holds a fixed table of English display labels keyed by short lower-case identifiers, filled once
 * in the static initializer and read through get(). Screens and tests look labels up by the same
 * keys, so a test that compares against Words.get(...) stays correct when a label's text changes.
 * Unknown keys come back unchanged, so a missing entry shows up as the raw key rather than as an
 * error.
 */
package apps.gallaxy.fastdownloadpro;

import java.util.HashMap;

/**
 * English labels for the keys that the screens show. The download modes "simultaneous" and "queue"
 * are keys too, because Options shows a stored mode through get().
 */
public class Words {
	/**
	 * Written only by the static block below and read afterwards by get().
	 */
	private static final HashMap<String, String> words = new HashMap<String, String>();

	static {
		words.put("adddownload", "Add download");
		words.put("alldownloadswillbecancelled", "All downloads will be cancelled");
		words.put("askbeforeclosingapp", "Ask before closing the app");
		words.put("buffersize", "Buffer size");
		words.put("cancel", "Cancel");
		words.put("cancelled", "Cancelled");
		words.put("cancelleddownloads", "Cancelled downloads");
		words.put("cannotdownload", "Cannot download");
		words.put("clean", "Clean");
		words.put("cleanthelist", "Clean the list");
		words.put("completed", "Completed");
		words.put("completeddownloads", "Completed downloads");
		words.put("confirmexit", "Confirm exit");
		words.put("delete", "Delete");
		words.put("download", "Download");
		words.put("downloadmode", "Download mode");
		words.put("doyouwantcloseapp", "Do you want to close the app?");
		words.put("doyouwantdownload", "Do you want to download");
		words.put("erroneousdownloads", "Failed downloads");
		words.put("exit", "Exit");
		words.put("maximumdownloads", "Maximum downloads");
		words.put("maximumparalleldownloads", "Maximum parallel downloads");
		words.put("no", "No");
		words.put("notifications", "Notifications");
		words.put("notificationsstatusbar", "Show a notification in the status bar");
		words.put("open", "Open");
		words.put("pause", "Pause");
		words.put("paused", "Paused");
		words.put("preparing", "Preparing");
		// Both queue and simultaneous also serve as the stored values of opt_downloadmode, as the
		// options test shows by reading "queue" back from the list preference.
		words.put("queue", "Queue");
		words.put("restart", "Restart");
		words.put("resume", "Resume");
		words.put("running", "Running");
		words.put("simultaneous", "Simultaneous");
		words.put("urlincorrect", "The URL is incorrect");
		words.put("waitinginqueue", "Waiting in queue");
		words.put("yes", "Yes");
	}

	/**
	 * Returns the key itself when it has no label.
	 */
	public static String get(String key) {
		String word = words.get(key);
		// For example, get("restart") gives "Restart" while get("opt_x") gives "opt_x"; a null key
		// finds no entry and returns null.
		return word != null ? word : key;
	}
}
