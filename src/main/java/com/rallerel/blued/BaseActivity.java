package com.rallerel.blued;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bramevo.android.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities. It keeps the list of open activities so the app can be closed
 * as a whole (DialogUtils.exitApp) and the activity in front can be found.
 */
public class BaseActivity extends FragmentActivity {

	private static final List<Activity> activities = new ArrayList<Activity>();
	private static Activity topActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen's size, measured by the first screen of the process.
		AppInfo.initScreenInfo(this);
		synchronized (activities) {
			activities.add(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		topActivity = this;
	}

	@Override
	protected void onDestroy() {
		synchronized (activities) {
			activities.remove(this);
		}
		if (topActivity == this) {
			topActivity = null;
		}
		super.onDestroy();
	}

	/** The activity resumed last, or null when none is open. */
	public static Activity getTopActivity() {
		if (topActivity != null) {
			return topActivity;
		}
		synchronized (activities) {
			return activities.isEmpty() ? null : activities.get(activities.size() - 1);
		}
	}

	/** Finishes every open activity. */
	public static void finishAll() {
		List<Activity> copy;
		synchronized (activities) {
			copy = new ArrayList<Activity>(activities);
		}
		for (int i = copy.size() - 1; i >= 0; i--) {
			Activity activity = copy.get(i);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** A copy of the open activities, oldest first. */
	public static List<Activity> openActivities() {
		synchronized (activities) {
			return new ArrayList<Activity>(activities);
		}
	}
}
