/*
 * Base for the Robolectric tests: each test gets a fresh Server before it runs and has it stopped
 * afterwards, starts Main through an ActivityController, and drives the UI by clicking views and
 * running the paused main looper. waitFor alternates running queued main-looper tasks with short
 * sleeps, so work that arrives from other threads can show up in the views. The row, menu and
 * dialog helpers read what a user would see. option writes the default SharedPreferences, which
 * Main picks up when it starts or resumes.
 */
package apps.gallaxy.fastdownloadpro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the server, Main as Robolectric starts it, and a user's moves on it. */
abstract class AppCase {
	Server server;
	ActivityController<Main> controller;
	Main main;

	@Before
	public void startServer() throws Exception {
		server = new Server();
	}

	@After
	public void stopServer() {
		// Held requests are released before stopping, since a test may end while hold() is still
		// in effect.
		server.release();
		server.stop();
	}

	static Intent link(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	Main start(Intent intent) {
		controller = Robolectric.buildActivity(Main.class, intent);
		// setup() runs the activity through create, start, resume and visible, so the returned
		// Main is on screen; the field keeps it for the row helpers.
		return main = controller.setup().get();
	}

	static void option(String key, Object value) {
		android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// Booleans are stored as booleans and everything else as its string, the form list
		// preferences use; commit() writes synchronously, so the next start or resume sees the
		// value.
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value).commit();
		else
			editor.putString(key, value.toString()).commit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds of 10 ms, roughly ten seconds plus looper work; then the final
		// assert turns a timeout into a test failure.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Add, the URL typed into the dialog, then Download; runs the main looper only until that button has acted. */
	void add(String url) {
		main.findViewById(R.id.btnAdd).performClick();
		idle();
		AlertDialog urlDialog = dialog();
		// The count is taken before the click so that the loop below can tell when a row has been
		// added.
		int count = rows().getChildCount();
		((EditText) shadowOf(urlDialog).getView()).setText(url);
		urlDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Stepping one task at a time instead of idle() leaves later looper work, such as progress
		// updates, for the test to observe; the loop ends once a row is added or a newer dialog
		// has replaced the URL dialog.
		while (rows().getChildCount() == count && dialog() == urlDialog)
			shadowOf(Looper.getMainLooper()).runOneTask();
	}

	LinearLayout rows() {
		return (LinearLayout) main.findViewById(R.id.linearDownload);
	}

	View row(int index) {
		return rows().getChildAt(index);
	}

	static String info(View row) {
		return ((TextView) row.findViewById(R.id.txtInfo)).getText().toString();
	}

	static String bar(View row) {
		// Reads the field directly, because the bar draws this text on its canvas instead of
		// holding it in a TextView.
		return ((ProgressBarText) row.findViewById(R.id.pbtDownload)).text;
	}

	/** Taps the row and reads the titles of its context menu. */
	static List<String> menu(View row) {
		row.performClick();
		idle();
		ListView items = dialog().getListView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			titles.add(items.getAdapter().getItem(i).toString());
		return titles;
	}

	static void choose(View row, String word) {
		// The item is found by its label, so a missing entry fails with the key as the message
		// instead of clicking position -1.
		int position = menu(row).indexOf(Words.get(word));
		assertTrue(word, position >= 0);
		dialog().getListView().performItemClick(null, position, 0);
		idle();
	}

	static File downloads(String name) {
		return new File(Utils.getFolderDownload(), name);
	}
}
