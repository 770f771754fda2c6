/*
 * Drives Main end to end against the local Server: it adds links by dialog and by intent, reads
 * row text and progress-bar labels, and compares the bytes written in the downloads folder with
 * server.body. Most tests call server.hold() and expect a download to stop at half of the 64 KB
 * body. They check that in-between state before release() lets the download finish. Queue and
 * simultaneous modes, pause and resume with range requests, cancel, delete, restart, failures,
 * clean and exit are each checked through the same row and menu helpers from AppCase.
 */
package apps.gallaxy.fastdownloadpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppCase {
	static final Intent MAIN = new Intent(Intent.ACTION_MAIN);

	/**
	 * Main's ongoing notification is expected to be the only active one while Main runs, and to be
	 * gone after exit.
	 */
	static StatusBarNotification[] notifications() {
		return ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
	}

	static boolean completed(View row) {
		// A row counts as done when its progress bar shows the Completed label.
		return bar(row).equals(Words.get("completed"));
	}

	static byte[] read(String name) throws Exception {
		return Files.readAllBytes(downloads(name).toPath());
	}

	@Test
	public void launcherStartsMainWithItsButtonsEmptyListAdSlotAndNotification() {
		Context context = RuntimeEnvironment.getApplication();
		// Resolving the launcher intent checks that the manifest makes Main the launch activity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		start(launch);
		int[] buttons = { R.id.btnAdd, R.id.btnFolder, R.id.btnClean, R.id.btnConfig, R.id.btnExit, R.id.btnBrowser };
		String[] words = { "Add", "Folder", "Clean", "Options", "Exit", "Browser" };
		for (int i = 0; i < buttons.length; i++)
			assertEquals(words[i], ((Button) main.findViewById(buttons[i])).getText().toString());
		assertEquals(0, rows().getChildCount());
		assertTrue(main.findViewById(R.id.adView1) instanceof AdView);
		StatusBarNotification[] shown = notifications();
		assertEquals(1, shown.length);
		assertTrue(shown[0].isOngoing());
		assertEquals("Download Manager", shown[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void addDownloadsIntoARowAndRejectsBadUrls() throws Exception {
		start(MAIN);
		// Each input is either empty, lacks a scheme, points at localhost or points at one of the
		// listed blocked hosts. Each must show the incorrect-URL toast, keep a dialog on screen
		// and add no row.
		for (String bad : new String[] { "", "example.com", "http://localhost/a", "https://www.youtube.com/a.mp4", "http://youtu.be/a.mp4",
				"http://www.google.com/a.zip" }) {
			add(bad);
			idle();
			assertEquals(Words.get("urlincorrect"), ShadowToast.getTextOfLatestToast());
			assertTrue(dialog().isShowing());
			assertEquals(0, rows().getChildCount());
		}
		// While held, the download is expected to stop at 32 KB of 64 KB, so the half-way info,
		// bar and size can be read before release.
		server.hold();
		add(server.url("/files/a.zip"));
		View row = row(0);
		assertEquals("a.zip", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		assertEquals(R.drawable.zip, shadowOf(((ImageView) row.findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(Words.get("preparing") + "...", info(row));
		waitFor(() -> info(row).equals("50% [32.0 KB]"));
		assertEquals("50%", bar(row));
		assertEquals("64.0 KB", ((TextView) row.findViewById(R.id.txtSize)).getText().toString());
		server.release();
		waitFor(() -> completed(row));
		assertEquals("100% [64.0 KB]", info(row));
		assertArrayEquals(server.body, read("a.zip"));
		// The same name from another path gets a(1).zip, because a.zip now exists in the downloads
		// folder.
		add(server.url("/again/a.zip"));
		waitFor(() -> completed(row(1)));
		assertEquals("a(1).zip", ((TextView) row(1).findViewById(R.id.txtName)).getText().toString());
		assertArrayEquals(server.body, read("a(1).zip"));
	}

	@Test
	public void linkDownloadsAtStartAndWhenMainRuns() throws Exception {
		// A VIEW intent starts a download at launch; newIntent covers a link that arrives while
		// Main is already running.
		start(link(server.url("/one.pdf")));
		waitFor(() -> completed(row(0)));
		controller.newIntent(link(server.url("/two.pdf")));
		waitFor(() -> rows().getChildCount() == 2 && completed(row(1)));
		assertArrayEquals(server.body, read("two.pdf"));
		// A link to a blocked host adds no row.
		controller.newIntent(link("https://www.youtube.com/watch?v=1"));
		assertEquals(2, rows().getChildCount());
	}

	@Test
	public void adapterRowsShowTheirOwnEntryAndItsFailure() throws Exception {
		LinkedList<HashMap<String, Object>> entries = new LinkedList<HashMap<String, Object>>();
		for (String name : new String[] { "x.zip", "missing" }) {
			HashMap<String, Object> entry = new HashMap<String, Object>();
			entry.put("url", server.url("/" + name));
			entry.put("destination", downloads(name).getPath());
			entries.add(entry);
		}
		ListDownloadAdapter adapter = new ListDownloadAdapter(RuntimeEnvironment.getApplication(), entries);
		server.hold();
		// With the server held, the view for entry 0 shows its download reaching 50%.
		View row = adapter.getView(0, null, null);
		waitFor(() -> bar(row).equals("50%"));
		// The row is recycled for the second entry.
		adapter.getView(1, row, null);
		// Rebinding the view to the other entry must clear the bar left by x.zip.
		assertEquals("", bar(row));
		server.release();
		// Waits both for the missing entry's failure and for x.zip's full file, then idles so that
		// any late update from x.zip's task would have run.
		waitFor(() -> bar(row).equals(Words.get("cannotdownload")) && downloads("x.zip").length() == server.body.length);
		idle();
		// The view still shows the failure, so x.zip finishing was not drawn on a view now bound
		// to another entry.
		assertEquals(Words.get("cannotdownload"), bar(row));
		adapter.getView(0, row, null);
		// Rebinding entry 0 shows its finished state.
		assertEquals("100%", bar(row));
	}

	/** Add, then Pause while the server holds the second half. */
	View pausedAtHalf(String path) throws Exception {
		// Pause is chosen while the held response is still pending, so the task sees it only once
		// the server is released.
		server.hold();
		add(server.url(path));
		// The row just added is the last one.
		View row = row(rows().getChildCount() - 1);
		waitFor(() -> info(row).startsWith("50%"));
		choose(row, "pause");
		return row;
	}

	@Test
	public void pauseStopsAtTheNextBlockAndResumeAsksForTheRest() throws Exception {
		start(MAIN);
		View row = pausedAtHalf("/p.zip");
		server.release();
		// Paused appears only after release, and the info stays at 50%, so nothing past the pause
		// point was counted.
		waitFor(() -> bar(row).equals(Words.get("paused")));
		assertEquals("50% [32.0 KB]", info(row));
		// On a paused row the pause button resumes.
		row.findViewById(R.id.btnPause).performClick();
		waitFor(() -> completed(row));
		// Log entries read path, range and If-Range: the resume asks from byte 32768, half of
		// 65536, and sends back Server.MODIFIED.
		assertEquals("/p.zip bytes=32768- " + Server.MODIFIED, server.requests.get(1));
		assertArrayEquals(server.body, read("p.zip"));

		// The file changed on the server: the whole new file comes with 200.
		View changed = pausedAtHalf("/changed.zip");
		server.release();
		waitFor(() -> bar(changed).equals(Words.get("paused")));
		// A new date and a new body from seed 8 make the sent If-Range stale, so the whole new
		// file must replace the half kept from before.
		server.modified = "Tue, 02 Jun 2026 10:00:00 GMT";
		new Random(8).nextBytes(server.body);
		changed.findViewById(R.id.btnPause).performClick();
		waitFor(() -> completed(changed));
		assertArrayEquals(server.body, read("changed.zip"));

		// No Last-Modified date: the rest is asked for without If-Range.
		View undated = pausedAtHalf("/nodate.zip");
		server.release();
		waitFor(() -> bar(undated).equals(Words.get("paused")));
		undated.findViewById(R.id.btnPause).performClick();
		waitFor(() -> completed(undated));
		// null as the last field shows that no If-Range was sent.
		assertEquals("/nodate.zip bytes=32768- null", server.requests.get(server.requests.size() - 1));
		assertArrayEquals(server.body, read("nodate.zip"));
	}

	@Test
	public void aResumeBeforeTheTaskSawThePauseLeavesTheCopyToTheNewTask() throws Exception {
		start(MAIN);
		View row = pausedAtHalf("/q.zip");
		// Resuming while the first task is still held starts a second task before the first has
		// seen the pause.
		row.findViewById(R.id.btnPause).performClick();
		// Both requests wait; the first task's goes on alone.
		server.awaitHeld();
		server.awaitHeld();
		server.releaseOne();
		// 300 ms and a looper pass give the first task time to finish the row if it were going to,
		// which the assert below rules out.
		Thread.sleep(300);
		idle();
		assertFalse(completed(row));
		// The file completes with the right bytes only once the second task's request is released.
		server.release();
		waitFor(() -> completed(row));
		assertArrayEquals(server.body, read("q.zip"));
	}

	@Test
	public void cancelFreesTheSlotDeleteRemovesTheFileRestartStartsOver() throws Exception {
		// Queue mode allows one running download, so d.zip has to wait behind c.zip.
		option("opt_downloadmode", "queue");
		start(MAIN);
		server.hold();
		add(server.url("/c.zip"));
		add(server.url("/d.zip"));
		waitFor(() -> info(row(0)).startsWith("50%"));
		assertEquals(Words.get("waitinginqueue"), info(row(1)));
		// Cancelling c.zip frees the slot, which lets d.zip start.
		choose(row(0), "cancel");
		assertEquals(Words.get("cancelled"), bar(row(0)));
		waitFor(() -> info(row(1)).startsWith("50%"));
		assertTrue(downloads("d.zip").exists());
		choose(row(1), "delete");
		server.release();
		// Delete empties the row's layout instead of removing it, so row indices stay stable.
		assertEquals(0, ((LinearLayout) row(1)).getChildCount());
		assertFalse(downloads("d.zip").exists());
		// The cancelled task has ended when it sets the play image.
		waitFor(() -> shadowOf(((ImageButton) row(0).findViewById(R.id.btnPause)).getDrawable()).getCreatedFromResId() == R.drawable.ic_play);
		// Restart sends a plain request with no range and no If-Range, and rewrites c.zip from the
		// start.
		choose(row(0), "restart");
		waitFor(() -> completed(row(0)));
		assertEquals("/c.zip null null", server.requests.get(server.requests.size() - 1));
		assertArrayEquals(server.body, read("c.zip"));
		// Restarting c.zip leaves the deleted d.zip gone.
		assertFalse(downloads("d.zip").exists());
	}

	@Test
	public void failedDownloadsSayCannotDownloadAndOfferRestartAndDelete() throws Exception {
		start(MAIN);
		int closedPort;
		// Binding port 0 and closing the socket gives a local port with nothing listening, so that
		// download fails to connect.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		add(server.url("/missing"));
		add(server.url("/nolength"));
		add("http://127.0.0.1:" + closedPort + "/x.zip");
		add(server.url("/short"));
		// Four different failures must all end in Cannot download, and their menus must offer only
		// Restart and Delete.
		for (int i = 0; i < 4; i++) {
			View row = row(i);
			waitFor(() -> info(row).equals(Words.get("cannotdownload")));
			assertEquals(Arrays.asList(Words.get("restart"), Words.get("delete")), menu(row));
		}
	}

	@Test
	public void openViewsTheFinishedFileAndCleanEmptiesItsRow() throws Exception {
		start(MAIN);
		add(server.url("/o.pdf"));
		waitFor(() -> completed(row(0)));
		choose(row(0), "open");
		// Viewing is done by an ACTION_VIEW intent with the file's Uri and a type taken from its
		// extension.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(downloads("o.pdf")), open.getData());
		assertEquals("application/pdf", open.getType());
		// On a completed row the pause button opens the file as well.
		row(0).findViewById(R.id.btnPause).performClick();
		assertEquals(open.getData(), shadowOf(main).getNextStartedActivity().getData());
		choose(row(0), "clean");
		assertEquals(0, ((LinearLayout) row(0)).getChildCount());
	}

	@Test
	public void queueModeRunsOneAtATimeInListOrder() throws Exception {
		option("opt_downloadmode", "queue");
		start(MAIN);
		server.hold();
		for (int i = 1; i <= 3; i++)
			add(server.url("/" + i + ".zip"));
		waitFor(() -> info(row(0)).startsWith("50%"));
		assertEquals(Words.get("waitinginqueue"), info(row(1)));
		assertEquals(Words.get("waitinginqueue"), info(row(2)));
		server.release();
		waitFor(() -> completed(row(2)));
		// The log holds exactly the three paths in the order they were added, none with a range,
		// so no download started early or was retried.
		assertEquals(Arrays.asList("/1.zip null null", "/2.zip null null", "/3.zip null null"), server.requests);
	}

	@Test
	public void simultaneousModeRunsUpToTheLimitAndAppliesANewLimitOnResume() throws Exception {
		// Simultaneous is the default mode, so the limit of 2 makes the third download wait.
		option("opt_maximumdownloads", "2");
		start(MAIN);
		server.hold();
		for (int i = 1; i <= 3; i++)
			add(server.url("/" + i + ".zip"));
		waitFor(() -> info(row(0)).startsWith("50%") && info(row(1)).startsWith("50%"));
		assertEquals(Words.get("waitinginqueue"), info(row(2)));
		option("opt_maximumdownloads", "3");
		// A pause and resume makes Main read the new limit, so the third download starts although
		// no slot was freed.
		controller.pause().resume();
		waitFor(() -> info(row(2)).startsWith("50%"));
		server.release();
		waitFor(() -> completed(row(0)) && completed(row(1)) && completed(row(2)));
	}

	@Test
	public void pausedDownloadsKeepTheirSlotAndFailedOnesFreeIt() throws Exception {
		option("opt_downloadmode", "queue");
		start(MAIN);
		server.hold();
		add(server.url("/missing"));
		// awaitHeld makes sure the failing request reached the server before the second one is
		// added.
		server.awaitHeld();
		add(server.url("/after.zip"));
		// The held failure still occupies queue mode's one slot; after release it fails, which
		// frees the slot, and after.zip completes.
		assertEquals(Words.get("waitinginqueue"), info(row(1)));
		server.release();
		waitFor(() -> completed(row(1)));
		server.hold();
		add(server.url("/paused.zip"));
		add(server.url("/waiting.zip"));
		waitFor(() -> info(row(2)).startsWith("50%"));
		choose(row(2), "pause");
		server.release();
		waitFor(() -> bar(row(2)).equals(Words.get("paused")));
		// A paused download keeps its slot, so waiting.zip stays queued.
		assertEquals(Words.get("waitinginqueue"), info(row(3)));
	}

	@Test
	public void cleanEmptiesTheCheckedKindsOfRows() throws Exception {
		start(MAIN);
		add(server.url("/done.zip"));
		add(server.url("/missing"));
		waitFor(() -> completed(row(0)) && info(row(1)).equals(Words.get("cannotdownload")));
		server.hold();
		add(server.url("/stopped.zip"));
		waitFor(() -> info(row(2)).startsWith("50%"));
		choose(row(2), "cancel");
		main.findViewById(R.id.btnClean).performClick();
		View checks = shadowOf(dialog()).getView();
		assertEquals(Words.get("completeddownloads"), ((CheckBox) checks.findViewById(R.id.ckbCompletedDownloads)).getText().toString());
		((CheckBox) checks.findViewById(R.id.ckbCompletedDownloads)).setChecked(true);
		((CheckBox) checks.findViewById(R.id.ckbErroneousDownloas)).setChecked(true);
		// Only the completed and failed kinds are checked in the Clean dialog.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, ((LinearLayout) row(0)).getChildCount());
		assertEquals(0, ((LinearLayout) row(1)).getChildCount());
		// The cancelled row is not among the checked kinds and keeps its views.
		assertTrue(((LinearLayout) row(2)).getChildCount() > 0);
	}

	@Test
	public void exitAsksFirstAndBackKeepsDownloading() throws Exception {
		start(MAIN);
		server.hold();
		add(server.url("/e.zip"));
		waitFor(() -> info(row(0)).startsWith("50%"));
		// Back must neither finish Main nor stop the download, which goes on to complete below.
		main.onBackPressed();
		main.findViewById(R.id.btnExit).performClick();
		// While a download is running, the prompt warns that all downloads will be cancelled, and
		// No keeps Main open.
		assertEquals(Words.get("alldownloadswillbecancelled") + ". " + Words.get("doyouwantcloseapp"), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		server.release();
		waitFor(() -> completed(row(0)));
		main.findViewById(R.id.btnExit).performClick();
		// With nothing running, the prompt only asks to close; Yes finishes Main and removes its
		// notification.
		assertEquals(Words.get("doyouwantcloseapp"), shadowOf(dialog()).getMessage().toString());
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertEquals(0, notifications().length);
	}

	@Test
	public void fileNamesAvoidTakenOnes() throws Exception {
		ListDownload list = new ListDownload();
		assertTrue(downloads("a.zip").createNewFile() && downloads("a(1).zip").createNewFile());
		// a.zip and a(1).zip are taken, so the next number in parentheses is used.
		assertEquals("a(2).zip", list.getFilename("http://h.com/a.zip"));
		// A name that comes only from the query string is not used; the name falls back to file.
		assertEquals("file", list.getFilename("http://h.com/get?a.zip"));
		assertTrue(downloads("file").createNewFile() && downloads("file1").createNewFile());
		// The fallback name is numbered without parentheses: with file and file1 taken, the result
		// is file2.
		assertEquals("file2", list.getFilename("http://h.com/"));
	}
}
