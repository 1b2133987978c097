/*
 * Runs the whole app under Robolectric the way a device would start it, with ApiServer and
 * ClawCameras running and printing what each screen shows. The server reports its own port, and
 * that host goes into blued.api.host before the first screen is built. The test then launches the
 * package's launch intent and polls every 100 ms. Each newly started activity is built through
 * launch, and the visible text of the current screen and of any newly shown dialog is printed
 * through visibleText and collect. The cameras and server are stopped in finally, even when a step
 * throws.
 */
package com.rallerel.blued;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import server.ClawCameras;

/**
 * Starts the program as Android would: Robolectric creates BluedApplication from the manifest, this
 * launches the manifest's launcher activity and follows each screen the app opens, printing its
 * visible text, with the stand-in API server and the claw machines' cameras running. Run by the README's start command; the
 * number of seconds to follow comes from -Dstart.seconds (default 20). The other tests run the
 * app as TestBluedApplication (robolectric.properties); the start runs the manifest's own class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BluedApplication.class)
public class ProgramStart {

	@Test
	public void start() throws Exception {
		ApiServer server = ApiServer.start(0);
		System.setProperty("blued.api.host", "http://127.0.0.1:" + server.port());
		ClawCameras cameras = ClawCameras.start(server);
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			System.out.println("Application: " + app.getClass().getName());
			assertEquals(BluedApplication.class, app.getClass());
			Activity current = launch(intent);
			Dialog shownDialog = null;
			String shownText = null;
			// Long.getLong falls back to 20 when the property is missing or not a number; with 20
			// the loop runs 200 steps of 100 ms.
			long seconds = Long.getLong("start.seconds", 20L);
			for (int step = 0; step < seconds * 10; step++) {
				// Sleeping in real time lets background threads answer, and idleFor then moves the
				// looper clock by the same 100 ms so posts due by then run.
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Reading the next started intent also removes it, so each intent is launched
				// once; intents without a component are skipped.
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					current = launch(next);
					// Clearing the last text makes the new screen print even if its text equals
					// the previous screen's.
					shownText = null;
				}
				String text = visibleText(current.getWindow().getDecorView());
				if (!text.equals(shownText)) {
					shownText = text;
					System.out.println("  " + current.getClass().getSimpleName() + " shows: " + text);
				}
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Dialogs are compared by identity, so each one is printed once, and only while it
				// is showing.
				if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
					shownDialog = dialog;
					System.out.println("  dialog: " + visibleText(dialog.getWindow().getDecorView()));
				}
			}
		} finally {
			cameras.stop();
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The component's class must be on the test classpath; otherwise ClassNotFoundException
		// ends the run.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("Screen: " + type.getSimpleName() + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	private static String visibleText(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		// List.toString gives a form such as "[Title, OK]", and "[]" when nothing is visible.
		return texts.toString();
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view cuts off its whole subtree, so children are skipped even if they
		// are visible themselves.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their text is listed; empty texts are left
		// out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
