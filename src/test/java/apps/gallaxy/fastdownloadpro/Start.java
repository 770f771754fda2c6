/*
 * Prints the launched activity's class name, then its views, then each active notification's title
 * and text. The view walk in print is depth-first and does not descend into the download list or
 * the ad slot, so those are summarized instead.
 */
package apps.gallaxy.fastdownloadpro;

import android.app.Activity;
import android.app.Notification;
import android.service.notification.StatusBarNotification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: finds the launcher activity in the manifest, starts it in Robolectric and prints
 * what its screen shows. Run with mvn -q test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Loading the class named by the launch intent starts whatever activity the manifest marks
		// as launcher; setup() runs create, start and resume, so the layout is inflated before
		// printing.
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("Started " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		// Only notifications posted during that startup show; a missing title or text prints as
		// null.
		for (StatusBarNotification shown : ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications())
			System.out.println("Notification: " + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private void print(View view) {
		// Button comes before TextView because Button is a TextView subclass, and the id checks
		// come before ViewGroup so those containers aren't recursed into; empty text views print
		// nothing.
		if (view instanceof Button)
			System.out.println("Button: " + ((Button) view).getText());
		else if (view.getId() == R.id.linearDownload)
			System.out.println("Downloads: " + ((LinearLayout) view).getChildCount() + " rows");
		else if (view.getId() == R.id.adView1)
			System.out.println("Ad slot: " + view.getClass().getName());
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		else if (view instanceof TextView && ((TextView) view).length() > 0)
			System.out.println(((TextView) view).getText());
	}
}
