/*
 * Manages a list of HTTP downloads on screen, each started from the add dialog or from an incoming
 * link, with one row view per download. DownloadOnPool decides from the preferences whether a
 * download starts now or waits as QUEUE. A started download runs in a DownloadFile task that
 * copies the response into the destination file block by block and can resume with a Range
 * request. The status in each listDownload entry links the two sides: menu actions and buttons
 * write it, and the copy loop reads it on every block. When a task ends, onPostExecute shows the
 * result and calls addDownloadsfromQueue to start waiting downloads.
 */
package apps.gallaxy.fastdownloadpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Activity that lists downloads, starts them through DownloadFile tasks and reacts to settings
 * changes. Each list entry is a map keyed by "status", "view", "url", "destination", "downloaded",
 * "length", "modified", "name" and "task", the DownloadFile that started last; the entry's position
 * in listDownload is also the id of its view.
 */
public class Main extends Activity {

	private Button btnAdd, btnFolder, btnClean, btnConfig, btnExit, btnBrowser;
	private LayoutInflater mInflater;
	private CheckBox ckbCompletedDownloads, ckbCancelledDownloads, ckbErroneousDownloads;
	/**
	 * Cached copies of the preferences, kept so onResume can tell which settings changed while
	 * another screen was open.
	 */
	private int maxDownloads = 10, bufferSize = 1024;
	/**
	 * Also cached for onResume; notifications tells onResume whether the ongoing notification is
	 * currently shown.
	 */
	private boolean notifications = true, confirmExit = true;
	private SharedPreferences preference;
	private ListDownloadAdapter listDownloadAdapter;
	private LinearLayout linearDownload;
	private ListDownload listDownload;
	/**
	 * Position of the row whose context menu opened last; it stays -1 until a menu opens, and
	 * onContextItemSelected acts only when it is 0 or more.
	 */
	private int indexselected = -1;
	/**
	 * Download states stored under "status".
	 */
	public static final int PREPARING = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSED = 3;
	public static final int COMPLETE = 4;
	public static final int CANCELLED = 5;
	public static final int QUEUE = 6;
	public static final int ERROR = 7;
	/**
	 * These two are not statuses; they are only passed to showMessage to choose between starting
	 * and queueing.
	 */
	public static final int MESSAGE_DOWNLOADING = 8;
	public static final int MESSAGE_QUEUE = 9;
	/**
	 * A single fixed id, so each call to notify replaces the same notification instead of adding
	 * another.
	 */
	public static final int NOTIFICATION_ALERTA_ID = 283;
	NotificationManager mNotificationManager;
	private String downloadMode;
	/**
	 * Read once when the instance is created; DownloadOnPool and notification branch on it.
	 */
	public int SDK_VERSION = Build.VERSION.SDK_INT;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		preference = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// Numbers are stored as strings, so a stored value that is not a number makes parseInt
		// throw NumberFormatException here.
		maxDownloads = Integer.parseInt(preference.getString("opt_maximumdownloads", "10"));
		bufferSize = Integer.parseInt(preference.getString("opt_buffersize", "1024"));
		notifications = preference.getBoolean("opt_notifications", true);
		confirmExit = preference.getBoolean("opt_confirmexit", true);
		downloadMode = preference.getString("opt_downloadmode", "simultaneous");
		mInflater = LayoutInflater.from(this);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnFolder = (Button) findViewById(R.id.btnFolder);
		btnClean = (Button) findViewById(R.id.btnClean);
		btnConfig = (Button) findViewById(R.id.btnConfig);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnBrowser = (Button) findViewById(R.id.btnBrowser);

		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addDownload();
			}
		});

		btnClean.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(Main.this);
				alert.setTitle(Words.get("clean"));
				alert.setMessage(Words.get("cleanthelist"));
				View view = mInflater.inflate(R.layout.clean, null);
				// The checkbox fields are assigned each time this dialog is built, and cleanAll
				// reads them, so cleanAll is only reachable after this point.
				ckbCancelledDownloads = (CheckBox) view.findViewById(R.id.ckbCancelledDownloads);
				ckbCancelledDownloads.setText(Words.get("cancelleddownloads"));
				ckbCompletedDownloads = (CheckBox) view.findViewById(R.id.ckbCompletedDownloads);
				ckbCompletedDownloads.setText(Words.get("completeddownloads"));
				ckbErroneousDownloads = (CheckBox) view.findViewById(R.id.ckbErroneousDownloas);
				ckbErroneousDownloads.setText(Words.get("erroneousdownloads"));
				alert.setView(view);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						cleanAll();
					}
				});
				alert.setNegativeButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
				alert.show();
			}
		});

		btnFolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Main.this, Folder.class));
			}
		});

		btnConfig.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Main.this, Options.class));
			}
		});

		btnBrowser.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Main.this, Browser.class));
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With confirmation on, the message warns that downloads will be cancelled when
				// isDownloading finds any running or paused entry.
				if (confirmExit == true) {
					AlertDialog.Builder alert = new AlertDialog.Builder(Main.this);
					alert.setTitle(Words.get("exit"));
					if (isDownloading() == true)
						alert.setMessage(Words.get("alldownloadswillbecancelled") + ". " + Words.get("doyouwantcloseapp"));
					else
						alert.setMessage(Words.get("doyouwantcloseapp"));
					// The ongoing notification is removed before finish so it does not outlive the
					// activity.
					alert.setPositiveButton(Words.get("yes"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							if (mNotificationManager != null)
								mNotificationManager.cancelAll();
							finish();
						}
					});
					alert.setNegativeButton(Words.get("no"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});
					alert.show();
				} else {
					if (mNotificationManager != null)
						mNotificationManager.cancelAll();
					finish();
				}
			}
		});

		linearDownload = (LinearLayout) findViewById(R.id.linearDownload);
		listDownload = new ListDownload(this);

		// Reads the preference again instead of the notifications field; both come from the same
		// key with the same default.
		if (preference.getBoolean("opt_notifications", true) == true)
			notification();

		// Handles a link that launched the activity; later links arrive through onNewIntent.
		download();

		// Ad
		AdView adView = (AdView) this.findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	// Incoming intent link
	public void download() {
		// Empty when the activity was opened normally, and then nothing is added.
		Uri data = getIntent().getData();
		if (data != null) {
			String url = data.toString();
			// A link is accepted only if it contains "://" and the escaped dot and does not
			// mention youtube, youtu.be or google; the add dialog uses the same test.
			if (Utils.find(url, "://") == true && Utils.find(url, "\\.") == true && Utils.find(url, "youtube") == false
					&& Utils.find(url, "youtu\\.be") == false && Utils.find(url, "google") == false) {
				View view = mInflater.inflate(R.layout.download, null);
				// addDownload returns the entry's position; setting it as the view id is what lets
				// onCreateContextMenu find the entry from the clicked view.
				int index = listDownload.addDownload(url, view);
				view.setId(index);
				linearDownload.addView(view);

				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						openContextMenu(v);
					}
				};
				view.setOnClickListener(listener);
				// The row flashes highlighted on touch and goes back to black after 600 ms or when
				// the finger lifts, after every other row has been reset.
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent ev) {
						if (ev.getAction() == MotionEvent.ACTION_DOWN) {
							cleanBackgroundList();
							final View view = v;
							v.setBackgroundColor(Color.parseColor("#1F6D89"));
							// Restore after 600ms
							v.postDelayed(new Runnable() {
								@Override
								public void run() {
									view.setBackgroundColor(Color.parseColor("#000000"));
								}
							}, 600);
						} else if (ev.getAction() == MotionEvent.ACTION_UP) {
							v.setBackgroundColor(Color.parseColor("#000000"));
						}
						// Returning false leaves the event unconsumed, so the click listener still
						// runs and opens the context menu.
						return false;
					}
				});
				registerForContextMenu(view);
				DownloadOnPool(index);
			}
		}
	}

	/**
	 * Same row setup as download() but without the link filter, because addDownload has already
	 * checked the URL.
	 */
	public void download(String url) {
		View view = mInflater.inflate(R.layout.download, null);
		int index = listDownload.addDownload(url, view);
		view.setId(index);
		linearDownload.addView(view);

		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				openContextMenu(v);
			}
		};
		view.setOnClickListener(listener);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					cleanBackgroundList();
					final View view = v;
					v.setBackgroundColor(Color.parseColor("#1F6D89"));
					// Restore after 600ms
					v.postDelayed(new Runnable() {
						@Override
						public void run() {
							view.setBackgroundColor(Color.parseColor("#000000"));
						}
					}, 600);
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundColor(Color.parseColor("#000000"));
				}
				return false;
			}
		});
		registerForContextMenu(view);
		DownloadOnPool(index);
	}

	// Remove background on list
	public void cleanBackgroundList() {
		// Resets every row, including ones emptied by clean, since their views are still kept in
		// the entries.
		if (listDownload.size() > 0) {
			for (int i = 0; i < listDownload.size(); i++) {
				((View) listDownload.get(i).get("view")).setBackgroundColor(Color.parseColor("#000000"));
			}
		}

	}

	/**
	 * Asks for a URL; a rejected URL shows a toast and opens the dialog again, so it repeats until
	 * the user enters a valid URL or cancels.
	 */
	public void addDownload() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(Words.get("adddownload"));
		alert.setMessage("URL:");
		final EditText input = new EditText(this);
		alert.setView(input);
		input.setText("");
		alert.setPositiveButton(Words.get("download"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String url = input.getText().toString().trim();
				if (Utils.find(url, "://") == true && Utils.find(url, "\\.") == true && Utils.find(url, "youtube") == false
						&& Utils.find(url, "youtu\\.be") == false && Utils.find(url, "google") == false)
					download(url);
				else {
					Toast.makeText(getApplicationContext(), Words.get("urlincorrect"), Toast.LENGTH_LONG).show();
					// Opens a new dialog with an empty field; the rejected text is not carried
					// over.
					addDownload();
				}
			}
		});
		alert.setNegativeButton(Words.get("cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		alert.show();
	}

	// CLEAN
	public void cleanAll() {
		// Only the row views are emptied; the entries and their statuses stay in listDownload, so
		// positions and view ids remain valid.
		if (listDownload.size() > 0) {
			for (int i = 0; i < listDownload.size(); i++) {
				// Each status is checked against its own checkbox, so for example only COMPLETE
				// rows are emptied when only the completed box is ticked.
				if (listDownload.get(i).get("status").equals(COMPLETE) && ckbCompletedDownloads.isChecked() == true) {
					((LinearLayout) listDownload.get(i).get("view")).removeAllViews();
				}
				if (listDownload.get(i).get("status").equals(CANCELLED) && ckbCancelledDownloads.isChecked() == true) {
					((LinearLayout) listDownload.get(i).get("view")).removeAllViews();
				}
				if (listDownload.get(i).get("status").equals(ERROR) && ckbErroneousDownloads.isChecked() == true) {
					((LinearLayout) listDownload.get(i).get("view")).removeAllViews();
				}
			}
		}
	}

	/**
	 * Paused downloads count as active here, so the exit dialog warns about them too.
	 */
	public boolean isDownloading() {
		if (listDownload.size() > 0) {
			for (int i = 0; i < listDownload.size(); i++) {
				if (listDownload.get(i).get("status").equals(DOWNLOADING) || listDownload.get(i).get("status").equals(PAUSED)) {
					return true;
				}
			}
			return false;
		} else
			return false;
	}

	/**
	 * Counts the slots in use; paused downloads keep their slot, so with a maximum of 2, one
	 * running and one paused download make a third wait in the queue.
	 */
	public int getTotalDownloads() {
		int total = 0;
		if (listDownload.size() > 0) {
			for (int i = 0; i < listDownload.size(); i++) {
				if (listDownload.get(i).get("status").equals(DOWNLOADING) || listDownload.get(i).get("status").equals(PAUSED))
					total++;
			}
		}
		return total;
	}

	/**
	 * Walks the list in order, so the earliest queued entries start first, and it stops at the
	 * first queued entry that finds no free slot.
	 */
	public void addDownloadsfromQueue() {
		if (listDownload.size() > 0) {
			for (int i = 0; i < listDownload.size(); i++) {
				if (listDownload.get(i).get("status").equals(QUEUE)) {
					// Any mode other than "simultaneous" is treated here as one download at a
					// time.
					if (preference.getString("opt_downloadmode", "simultaneous").equals("simultaneous")) {
						// Example with a maximum of 2: one running, two queued; the first queued
						// entry starts and the count becomes 2 because showMessage marks it
						// DOWNLOADING, so the second one makes the method return.
						if (getTotalDownloads() < Integer.parseInt(preference.getString("opt_maximumdownloads", "10")))
							DownloadOnPool(i);
						else
							return;
					} else {
						if (getTotalDownloads() < 1)
							DownloadOnPool(i);
						else
							return;
					}
				}
			}
		}
	}

	// Show notification
	@SuppressLint("NewApi")
	public void notification() {
		// The manager is kept in a field so the exit button and onResume can cancel the
		// notification later.
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, Main.class);
		// Tapping the notification brings back this activity.
		PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		Notification mNotification;
		// Below API 21 the old constructor and setLatestEventInfo are used; from 21 on, the
		// builder with setColor is used, which needs that level.
		if(SDK_VERSION<21) {
			mNotification = new Notification(R.drawable.ic_notification, "Download Manager", System.currentTimeMillis());
			mNotification.flags = Notification.FLAG_ONGOING_EVENT;
			mNotification.setLatestEventInfo(this.getApplicationContext(), "Download Manager", Words.get("running"), intent);
			mNotificationManager.notify(NOTIFICATION_ALERTA_ID, mNotification);
		}
		else {
			mNotification = new Notification.Builder(this).setContentTitle("Download Manager").setContentText(Words.get("running"))
	        .setSmallIcon(R.drawable.ic_notification_white)
	        .setColor(0xffa8a6a9)
	        .setContentIntent(intent)
	        .setOngoing(true)
	        .setAutoCancel(false).build();
		}
		
		mNotificationManager.notify(NOTIFICATION_ALERTA_ID, mNotification);
	}

	// Create context menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The view id is the entry's position, as set when the row was created.
		indexselected = v.getId();
		// The menu depends on the status: 1 pause, 2 cancel, 3 delete, 4 resume, 5 open, 6 clean,
		// 7 restart; onContextItemSelected maps these ids back to actions.
		menu.setHeaderTitle(listDownload.get(indexselected).get("name").toString());
		if (listDownload.get(indexselected).get("status").equals(DOWNLOADING)) {
			menu.add(0, 1, 0, Words.get("pause"));
			menu.add(0, 2, 0, Words.get("cancel"));
			menu.add(0, 3, 0, Words.get("delete"));
		}
		if (listDownload.get(indexselected).get("status").equals(PAUSED)) {
			menu.add(0, 4, 0, Words.get("resume"));
			menu.add(0, 2, 0, Words.get("cancel"));
			menu.add(0, 3, 0, Words.get("delete"));
		}
		if (listDownload.get(indexselected).get("status").equals(COMPLETE)) {
			menu.add(0, 5, 0, Words.get("open"));
			menu.add(0, 6, 0, Words.get("clean"));
		}
		if (listDownload.get(indexselected).get("status").equals(CANCELLED) || listDownload.get(indexselected).get("status").equals(ERROR)) {
			menu.add(0, 7, 0, Words.get("restart"));
			menu.add(0, 3, 0, Words.get("delete"));
		}
		if (listDownload.get(indexselected).get("status").equals(QUEUE)) {
			menu.add(0, 2, 0, Words.get("cancel"));
			menu.add(0, 3, 0, Words.get("delete"));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each id is tested on its own and returns true whatever was chosen; a menu adds each id
		// at most once, so only one action runs.
		if (indexselected >= 0 && item.getItemId() == 1)
			pause(indexselected);
		if (indexselected >= 0 && item.getItemId() == 2)
			cancel(indexselected);
		if (indexselected >= 0 && item.getItemId() == 3)
			delete(indexselected);
		if (indexselected >= 0 && item.getItemId() == 4)
			resume(indexselected);
		if (indexselected >= 0 && item.getItemId() == 5)
			open(indexselected);
		if (indexselected >= 0 && item.getItemId() == 6)
			clean(indexselected);
		if (indexselected >= 0 && item.getItemId() == 7)
			restart(indexselected);
		return true;
	}

	// Actions
	public void pause(int index) {
		// Only the status changes; the running task sees it at its next block, leaves the copy
		// loop, and onPostExecute shows the paused state.
		listDownload.get(index).put("status", PAUSED);
	}

	public void cancel(int index) {
		// For a running download the task stops at its next block; for a queued one no task
		// exists, so a slot can only be refilled by the call below.
		listDownload.get(index).put("status", CANCELLED);
		((ProgressBarText) ((View) listDownload.get(index).get("view")).findViewById(R.id.pbtDownload)).setText(Words.get("cancelled"));
		((TextView) ((View) listDownload.get(index).get("view")).findViewById(R.id.txtInfo)).setText("");
		// A cancelled entry no longer counts in getTotalDownloads, so a queued download may start
		// now.
		addDownloadsfromQueue();
	}

	public void delete(int index) {
		// The status is set first so a running task leaves its loop instead of writing more into
		// the file deleted next.
		listDownload.get(index).put("status", CANCELLED);
		File destination = new File(listDownload.get(index).get("destination").toString());
		destination.delete();
		((ProgressBarText) ((View) listDownload.get(index).get("view")).findViewById(R.id.pbtDownload)).setText(Words.get("cancelled"));
		((LinearLayout) listDownload.get(index).get("view")).removeAllViews();
		// The deleted entry stays in the list as CANCELLED, so it no longer takes a slot, and a
		// queued download can start.
		addDownloadsfromQueue();
	}

	/**
	 * DownloadOnPool lets a PAUSED entry through whatever the limits, and the new task continues
	 * from the saved "downloaded" offset.
	 */
	public void resume(int index) {
		DownloadOnPool(index);
	}

	public void open(int index) {
		try {
			Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
			String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(listDownload.get(index).get("destination").toString())).toString());
			File file = new File(listDownload.get(index).get("destination").toString());
			String mimetype = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
			// Any exception, such as no app able to open the file, is caught below and nothing
			// happens.
			if (mimetype == null)
				mimetype = "*/*";
			myIntent.setDataAndType(Uri.fromFile(file), mimetype);
			startActivity(myIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * Empties the row only; the entry stays, as in cleanAll.
	 */
	public void clean(int index) {
		((LinearLayout) listDownload.get(index).get("view")).removeAllViews();
	}

	public void restart(int index) {
		// A zero offset makes the next task take the fresh request path with no Range header.
		listDownload.get(index).put("downloaded", 0);
		File destination = new File(listDownload.get(index).get("destination").toString());
		destination.delete();
		// The entry is CANCELLED or ERROR here, not PAUSED, so the restart must wait for a free
		// slot like a new download.
		DownloadOnPool(index);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// setIntent comes first because download() reads the link through getIntent.
		setIntent(intent);
		download();
		super.onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// The activity is kept alive in the background instead of finishing, so running tasks and
		// their rows go on.
		this.moveTaskToBack(true);
	}

	@Override
	protected void onResume() {
		// Settings are compared with the cached values; when nothing changed, onResume does
		// nothing more.
		if (maxDownloads != Integer.parseInt(preference.getString("opt_maximumdownloads", "10"))
				|| bufferSize != Integer.parseInt(preference.getString("opt_buffersize", "1024"))
				|| notifications != preference.getBoolean("opt_notifications", true)
				|| confirmExit != preference.getBoolean("opt_confirmexit", true)
				|| preference.getString("opt_downloadmode", "simultaneous").equals(downloadMode) == false) {
			bufferSize = Integer.parseInt(preference.getString("opt_buffersize", "1024"));
			confirmExit = preference.getBoolean("opt_confirmexit", true);
				
			// Notifications
			if (notifications != preference.getBoolean("opt_notifications", true)) {
				// Turning notifications on shows the ongoing notification; turning them off
				// cancels all of this app's notifications.
				if (preference.getBoolean("opt_notifications", true) == true)
					notification();
				else
					mNotificationManager.cancelAll();
				notifications = preference.getBoolean("opt_notifications", true);
			}

			// Changes in the download
			if ((maxDownloads != Integer.parseInt(preference.getString("opt_maximumdownloads", "10")))
					|| (preference.getString("opt_downloadmode", "simultaneous").equals(downloadMode) == false)) {
				// A higher limit or a switch to simultaneous mode may free slots, so queued
				// downloads are tried again.
				downloadMode = preference.getString("opt_downloadmode", "simultaneous");
				maxDownloads = Integer.parseInt(preference.getString("opt_maximumdownloads", "10"));
				// Add a download from the queue
				addDownloadsfromQueue();
			}
		}
		super.onResume();
	}

	/**
	 * Either marks the entry DOWNLOADING and starts a task or marks it QUEUE; a PAUSED entry
	 * always starts, because its slot is already counted.
	 */
	public void DownloadOnPool(int index) {
		// Below API 4 preferences are ignored and at most one download runs at a time.
		if (SDK_VERSION < 4) {
			if (getTotalDownloads() < 1 || listDownload.get(index).get("status").equals(PAUSED)) {
				showMessage(index, MESSAGE_DOWNLOADING);
				new DownloadFile().execute(index);
			} else
				showMessage(index, MESSAGE_QUEUE);
		} else if (SDK_VERSION < 11) {
			// In "simultaneous" mode the count must be below the maximum; in "queue" mode nothing
			// may be running or paused.
			if ((preference.getString("opt_downloadmode", "simultaneous").equals("simultaneous") && getTotalDownloads() < Integer.parseInt(preference.getString("opt_maximumdownloads",
					"10")))
					|| (preference.getString("opt_downloadmode", "simultaneous").equals("queue") && getTotalDownloads() < 1)
					|| listDownload.get(index).get("status").equals(PAUSED)) {
				showMessage(index, MESSAGE_DOWNLOADING);
				new DownloadFile().execute(index);
			} else
				showMessage(index, MESSAGE_QUEUE);
		} else {
			if ((preference.getString("opt_downloadmode", "simultaneous").equals("simultaneous") && getTotalDownloads() < Integer.parseInt(preference.getString("opt_maximumdownloads",
					"10")))
					|| (preference.getString("opt_downloadmode", "simultaneous").equals("queue") && getTotalDownloads() < 1)
					|| listDownload.get(index).get("status").equals(PAUSED)) {
				showMessage(index, MESSAGE_DOWNLOADING);
				// Each task gets its own thread through ThreadPerTaskExecutor, so downloads run in
				// parallel; the limit comes only from the checks above.
				new DownloadFile().executeOnExecutor(new ThreadPerTaskExecutor(), index);
			} else
				showMessage(index, MESSAGE_QUEUE);
		}
	}

	/**
	 * The status is written here, before any task runs, so a following getTotalDownloads call
	 * counts this entry and the copy loop, which needs DOWNLOADING, can run.
	 */
	public void showMessage(int index, int message) {
		if (message == MESSAGE_DOWNLOADING) {
			listDownload.get(index).put("status", DOWNLOADING);
			((TextView) ((View) listDownload.get(index).get("view")).findViewById(R.id.txtInfo)).setText(Words.get("preparing") + "...");
			((ProgressBarText) ((View) listDownload.get(index).get("view")).findViewById(R.id.pbtDownload)).setText("");
			((ImageButton) ((View) listDownload.get(index).get("view")).findViewById(R.id.btnPause)).setImageResource(R.drawable.ic_pause);
			((ImageButton) ((View) listDownload.get(index).get("view")).findViewById(R.id.btnPause)).setEnabled(true);
		} else {
			// A queued row shows the play icon with its button disabled until a slot frees and the
			// entry is started again.
			listDownload.get(index).put("status", QUEUE);
			((TextView) ((View) listDownload.get(index).get("view")).findViewById(R.id.txtInfo)).setText(Words.get("waitinginqueue"));
			((ProgressBarText) ((View) listDownload.get(index).get("view")).findViewById(R.id.pbtDownload)).setText("");
			((ImageButton) ((View) listDownload.get(index).get("view")).findViewById(R.id.btnPause)).setImageResource(R.drawable.ic_play);
			((ImageButton) ((View) listDownload.get(index).get("view")).findViewById(R.id.btnPause)).setEnabled(false);
		}
	}

	/**
	 * One instance per start or resume; its fields hold the row's views and the progress for the
	 * UI callbacks.
	 */
	private class DownloadFile extends AsyncTask<Integer, Integer, Void> {
		int index;
		int progress = 0;
		String url;
		ProgressBarText prtDownload;
		TextView txtInfo, txtSize;
		ImageButton btnPause;
		/**
		 * Total file size in bytes; on a resume it comes from the entry and not from the partial
		 * answer.
		 */
		int length;
		long downloaded;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Integer... indexs) {
			HttpURLConnection connection = null;
			RandomAccessFile output = null;
			InputStream input = null;
			try {
				// The buffer size is read when the task starts, so a new setting applies only to
				// later tasks.
				byte buffer[] = new byte[bufferSize];
				index = indexs[0];
				// The entry belongs to the task that started last, so a task that a quick resume or
				// restart has replaced stops at its next block.
				listDownload.get(index).put("task", this);
				prtDownload = ((ProgressBarText) ((View) listDownload.get(index).get("view")).findViewById(R.id.pbtDownload));
				txtInfo = ((TextView) ((View) listDownload.get(index).get("view")).findViewById(R.id.txtInfo));
				txtSize = ((TextView) ((View) listDownload.get(index).get("view")).findViewById(R.id.txtSize));
				// 0 for a new download, or the saved byte offset when resuming a paused one.
				downloaded = Long.valueOf(listDownload.get(index).get("downloaded").toString());
				btnPause = (ImageButton) ((View) listDownload.get(index).get("view")).findViewById(R.id.btnPause);
				// The row button is rebound by each task; it pauses, resumes, opens or restarts
				// depending on the status when pressed.
				btnPause.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						switch ((Integer) listDownload.get(index).get("status")) {
						case DOWNLOADING:
							pause(index);
							break;
						case PAUSED:
							resume(index);
							break;
						case COMPLETE:
							open(index);
							break;
						case CANCELLED:
							restart(index);
							break;
						case ERROR:
							restart(index);
							break;
						default:
							break;
						}
					}
				});

				url = listDownload.get(index).get("url").toString();
				URL _url = new URL(url);
				connection = (HttpURLConnection) _url.openConnection();
				// Connection attempts give up after 10 seconds; the exception then marks the entry
				// ERROR.
				connection.setConnectTimeout(10000);
				connection.setInstanceFollowRedirects(true);
				connection.addRequestProperty("User-Agent",
						"Mozilla/5.0 (Linux; U; Android 2.3.3; en-gb; Nexus S Build/GRI20) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

				// Not continue
				if (downloaded == 0) {
					connection.connect();
					// The date is stored so a later resume can send it as If-Range.
					listDownload.get(index).put("modified", connection.getHeaderField("Last-Modified"));
					// Stored in the entry because a resumed task gets only the remaining size from
					// the server.
					length = connection.getContentLength();
					listDownload.get(index).put("length", length);
				} // Continue
				else {
					// The server is asked for the rest starting at the saved offset. If the file
					// changed, If-Range makes the server send the whole file instead. Without a
					// Last-Modified date from the first answer, the rest is asked for without it.
					connection.setRequestProperty("Range", "bytes=" + (downloaded) + "-");
					if (listDownload.get(index).get("modified") != null)
						connection.setRequestProperty("If-Range", listDownload.get(index).get("modified").toString());
					connection.connect();
					// A 200 answer brings the whole file again, so the copy starts over in a new
					// file, with the new length and date.
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						downloaded = 0;
						listDownload.get(index).put("downloaded", 0);
						new File(listDownload.get(index).get("destination").toString()).delete();
						listDownload.get(index).put("modified", connection.getHeaderField("Last-Modified"));
						listDownload.get(index).put("length", connection.getContentLength());
					}
					// On a 206 answer the total stays the one saved earlier; on a 200 it is the
					// new length just stored.
					length = (Integer) listDownload.get(index).get("length");
				}

				// Any answer outside 200 to 299, such as 404 (404 / 100 = 4), marks ERROR; the
				// copy loop then reads nothing because it needs DOWNLOADING.
				if (connection.getResponseCode() / 100 != 2)
					listDownload.get(index).put("status", ERROR);
				// For a range answer this is the remaining byte count, so it is only checked to be
				// at least 1, not compared with length.
				int sizeByte = connection.getContentLength();
				if (sizeByte < 1)
					listDownload.get(index).put("status", ERROR);

				output = new RandomAccessFile(listDownload.get(index).get("destination").toString(), "rw");
				// Writing starts at the offset, so a resume adds to the existing bytes; for a new
				// download this is 0.
				output.seek(downloaded);
				input = connection.getInputStream();
				int count;
				// The status and the task are read on every block, so pause, cancel, an error or a
				// newer task stops the copy within one buffer. For example, 512 of 1024 bytes gives
				// a progress of 50.
				while ((count = input.read(buffer)) != -1 && listDownload.get(index).get("status").equals(DOWNLOADING)
						&& listDownload.get(index).get("task") == this) {
					downloaded += count;
					// The product is computed in long before the cast; with a length of 2000 and
					// 1990 bytes copied the result is 99, and only the full 2000 gives 100.
					progress = (int) (downloaded * 100 / length);
					publishProgress(progress);
					output.write(buffer, 0, count);
					listDownload.get(index).put("downloaded", downloaded);
				}
				// Completion is judged by the last percentage, so a copy that reaches the full
				// length is COMPLETE even if a pause arrived just after.
				if (progress == 100) {
					listDownload.get(index).put("status", COMPLETE);
				} else if (listDownload.get(index).get("status").equals(DOWNLOADING) && listDownload.get(index).get("task") == this)
					// The stream ended before the length: the connection was lost.
					listDownload.get(index).put("status", ERROR);
			} catch (Exception e) {
				// Any exception ends as ERROR.
				listDownload.get(index).put("status", ERROR);
			} finally {
				// However the copy ends, the file, the stream and the connection are released.
				Utils.release(output, input, connection);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread with each value from publishProgress.
			prtDownload.setProgress(progress[0]);
			prtDownload.setText(progress[0] + "%");
			txtInfo.setText(progress[0] + "% [" + Utils.convertBytes(downloaded) + "]");
			txtSize.setText(Utils.convertBytes(length));
		}

		@Override
		protected void onPostExecute(Void result) {
			// A task that a newer one has replaced leaves the row to it.
			if (listDownload.get(index).get("task") != this)
				return;
			// Queued downloads are started after COMPLETE, CANCELLED and ERROR; not after PAUSED,
			// since a paused entry keeps its slot.
			if (listDownload.get(index).get("status").equals(COMPLETE)) {
				prtDownload.setText(Words.get("completed"));
				txtInfo.setText("100%" + " [" + Utils.convertBytes(downloaded) + "]");
				btnPause.setImageResource(R.drawable.ic_open);
				// Add a download from the queue
				addDownloadsfromQueue();
			}
			if (listDownload.get(index).get("status").equals(PAUSED)) {
				prtDownload.setText(Words.get("paused"));
				// Shows the percentage reached before the pause, from the task's progress field.
				txtInfo.setText(progress + "% [" + Utils.convertBytes(downloaded) + "]");
				btnPause.setImageResource(R.drawable.ic_play);
			}
			if (listDownload.get(index).get("status").equals(CANCELLED)) {
				prtDownload.setText(Words.get("cancelled"));
				txtInfo.setText("");
				btnPause.setImageResource(R.drawable.ic_play);
				// Add a download from the queue
				addDownloadsfromQueue();
			}
			if (listDownload.get(index).get("status").equals(ERROR)) {
				Log.d(getClass().getSimpleName(), "--------------- ERROR");
				txtInfo.setText(Words.get("cannotdownload"));
				btnPause.setImageResource(R.drawable.ic_play);
				// Add a download from the queue
				addDownloadsfromQueue();
			}
		}
	}

	/**
	 * Starts a new thread for every task with no pooling or limit; the number running at once is
	 * kept down only by DownloadOnPool.
	 */
	class ThreadPerTaskExecutor implements Executor {
		public void execute(Runnable r) {
			new Thread(r).start();
		}
	}

}
