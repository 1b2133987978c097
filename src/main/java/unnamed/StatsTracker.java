package unnamed;

import com.rallerel.blued.dataCollect.DataCollectManager;

/** Behaviour events (name, time in ms, value), recorded by the app's data collector. */
public class StatsTracker {
	private static final StatsTracker INSTANCE = new StatsTracker();

	public static StatsTracker getInstance() {
		return INSTANCE;
	}

	public void onEvent(String name, long timeMillis, String value) {
		DataCollectManager.getInstance().recordBehavior(name, timeMillis, value);
	}
}
