/*
 * Checks Main's other screens, Options, Folder and Browser. Each is reached by clicking Main's
 * button and then building the activity from the intent Main started, because Robolectric records
 * started activities instead of launching them. Options is driven through its preference list and
 * dialogs, and Main then acts on the stored values after a pause and resume. Folder is checked
 * against files written into the downloads folder. Browser is checked against the WebView shadow's
 * loaded URLs, download listener and history.
 */
package apps.gallaxy.fastdownloadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppCase {

	/** Main's button, then the screen it starts. */
	<T extends Activity> T open(int button, Class<T> screen) {
		// Main is started only once, so several screens in one test share the same Main.
		if (main == null)
			start(new Intent(Intent.ACTION_MAIN));
		main.findViewById(button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The recorded intent must target the expected screen before that screen is built from it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps a preference in the Options list and, for a list, the entry at index in its dialog. */
	static void choose(Options options, String key, int index) {
		ListView list = options.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == options.findPreference(key))
				list.performItemClick(null, i, 0);
		idle();
		// Checkbox preferences open no dialog, so they are passed an index of -1.
		if (index >= 0) {
			dialog().getListView().performItemClick(null, index, 0);
			idle();
		}
	}

	@Test
	public void optionsShowWordsAndStoreChoicesThatMainTakesOnResume() {
		Options options = open(R.id.btnConfig, Options.class);
		// Each row gives the preference key, the Words key of its title and its expected summary
		// under the defaults: 10 parallel downloads, a 1024-byte buffer and simultaneous mode.
		String[][] shown = { { "opt_maximumdownloads", "maximumdownloads", Words.get("maximumparalleldownloads") + ": 10" },
				{ "opt_buffersize", "buffersize", "1024 bytes" }, { "opt_downloadmode", "downloadmode", Words.get("simultaneous") },
				{ "opt_notifications", "notifications", Words.get("notificationsstatusbar") },
				{ "opt_confirmexit", "confirmexit", Words.get("askbeforeclosingapp") } };
		for (String[] preference : shown) {
			assertEquals(Words.get(preference[1]), options.findPreference(preference[0]).getTitle().toString());
			assertEquals(preference[2], options.findPreference(preference[0]).getSummary().toString());
		}
		// Entry 1 of the limit list is 2, entry 0 of the buffer list is 64 bytes and entry 1 of
		// the mode list is queue, as the summaries below confirm; both checkboxes are toggled off.
		choose(options, "opt_maximumdownloads", 1);
		choose(options, "opt_buffersize", 0);
		choose(options, "opt_downloadmode", 1);
		choose(options, "opt_notifications", -1);
		choose(options, "opt_confirmexit", -1);
		assertEquals(Words.get("maximumparalleldownloads") + ": 2", options.findPreference("opt_maximumdownloads").getSummary().toString());
		assertEquals("64 bytes", options.findPreference("opt_buffersize").getSummary().toString());
		assertEquals(Words.get("queue"), options.findPreference("opt_downloadmode").getSummary().toString());
		assertEquals("queue", ((ListPreference) options.findPreference("opt_downloadmode")).getValue());
		assertFalse(((CheckBoxPreference) options.findPreference("opt_notifications")).isChecked());
		// After the resume, Main has removed its notification, queue mode keeps the second
		// download waiting, and Exit finishes Main without asking.
		controller.pause().resume();
		assertEquals(0, MainTest.notifications().length);
		server.hold();
		add(server.url("/1.zip"));
		add(server.url("/2.zip"));
		assertEquals(Words.get("waitinginqueue"), info(row(1)));
		main.findViewById(R.id.btnExit).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void folderListsDirectoriesThenFilesByNameAndOpensFiles() throws Exception {
		// A Downloads that is a file lists nothing.
		File downloads = Utils.getFolderDownload();
		// A downloads path that is a plain file, and then one that is missing, must both give an
		// empty list rather than an error.
		assertTrue(downloads.delete() && downloads.createNewFile());
		assertEquals(0, ((ListView) open(R.id.btnFolder, Folder.class).findViewById(R.id.lstFolder)).getCount());
		assertTrue(downloads.delete());
		assertEquals(0, ((ListView) open(R.id.btnFolder, Folder.class).findViewById(R.id.lstFolder)).getCount());
		// The mixed-case names check that sorting ignores case: alpha comes before Zeta, and A.pdf
		// before b.zip.
		assertTrue(downloads("Zeta").mkdir() && downloads("alpha").mkdir());
		Files.write(downloads("b.zip").toPath(), new byte[1536]);
		Files.write(downloads("A.pdf").toPath(), new byte[10]);
		// The expected 60-pixel width matches ImageLoader's sample size, max(120, 80) / 60 = 2,
		// which halves the 120-pixel width.
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", downloads("photo.png"));
		Folder folder = open(R.id.btnFolder, Folder.class);
		assertTrue(folder.findViewById(R.id.adView2) instanceof AdView);
		ListView list = folder.findViewById(R.id.lstFolder);
		List<String> names = new ArrayList<String>();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
			names.add(((TextView) rows.get(i).findViewById(R.id.txtName)).getText().toString());
		}
		// Directories come first and end in a slash; files follow.
		assertEquals(List.of("alpha/", "Zeta/", "A.pdf", "b.zip", "photo.png"), names);
		assertEquals("", ((TextView) rows.get(0).findViewById(R.id.txtSize)).getText().toString());
		// 1536 bytes shows as 1.5 KB, followed by spaces and further text.
		assertTrue(((TextView) rows.get(3).findViewById(R.id.txtSize)).getText().toString().startsWith("1.5 KB     "));
		assertEquals(R.drawable.folder, shadowOf(((ImageView) rows.get(1).findViewById(R.id.imgThumb)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.zip, shadowOf(((ImageView) rows.get(3).findViewById(R.id.imgThumb)).getDrawable()).getCreatedFromResId());
		assertEquals(60, ((BitmapDrawable) ((ImageView) rows.get(4).findViewById(R.id.imgThumb)).getDrawable()).getBitmap().getWidth());
		// Tapping a directory starts nothing; tapping a file views it with a type taken from its
		// extension.
		list.performItemClick(rows.get(0), 0, 0);
		assertNull(shadowOf(folder).getNextStartedActivity());
		list.performItemClick(rows.get(2), 2, 2);
		Intent view = shadowOf(folder).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(downloads("A.pdf")), view.getData());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void browserLoadsPagesAsksBeforeDownloadsAndGoesBack() throws Exception {
		Browser browser = open(R.id.btnBrowser, Browser.class);
		EditText field = browser.findViewById(R.id.etxURL);
		WebView web = browser.findViewById(R.id.webView);
		View progress = browser.findViewById(R.id.linearProgress);
		// Later loads then call the client's start and finish callbacks, so the progress view
		// shows during a load and hides once the looper runs the finish.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		field.setText("example.com");
		browser.findViewById(R.id.btnGo).performClick();
		assertEquals("http://example.com", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, progress.getVisibility());
		idle();
		assertEquals(View.GONE, progress.getVisibility());
		field.setText("cute cats");
		field.onEditorAction(EditorInfo.IME_ACTION_GO);
		// Text with a space becomes a search, with the space encoded as %20.
		assertEquals("http://www.google.com/search?q=cute%20cats", shadowOf(web).getLastLoadedUrl());

		// A download from the page asks first: No closes the dialog and starts nothing, while Yes
		// sends Main a link intent, which the test delivers with newIntent.
		shadowOf(web).getDownloadListener().onDownloadStart(server.url("/w.zip"), "", "", "application/zip", 0);
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(browser).getNextStartedActivity());
		shadowOf(web).getDownloadListener().onDownloadStart(server.url("/w.zip"), "", "", "application/zip", 0);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent link = shadowOf(browser).getNextStartedActivity();
		assertEquals(Main.class.getName(), link.getComponent().getClassName());
		controller.newIntent(link);
		waitFor(() -> MainTest.completed(row(0)));

		// The engine's history of the two pages loaded above
		shadowOf(web).pushEntryToHistory("http://example.com");
		shadowOf(web).pushEntryToHistory("http://www.google.com/search?q=cute%20cats");
		// Back goes back in the web history while it can, and finishes the browser once it cannot.
		browser.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(browser.isFinishing());
		browser.onBackPressed();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void typedTextBecomesAnAddressOrASearch() {
		Browser browser = open(R.id.btnBrowser, Browser.class);
		EditText field = browser.findViewById(R.id.etxURL);
		String[][] cases = { { "HTTPS://Example.org/a", "HTTPS://Example.org/a" }, { "a.co", "http://a.co" },
				{ "127.0.0.1:8080/x", "http://127.0.0.1:8080/x" }, { "a.b", "http://www.google.com/search?q=a.b" } };
		for (String[] typed : cases) {
			field.setText(typed[0]);
			browser.search();
			assertEquals(typed[1], shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
			// The field is rewritten to show the URL that was loaded.
			assertEquals(typed[1], field.getText().toString());
		}
	}
}
