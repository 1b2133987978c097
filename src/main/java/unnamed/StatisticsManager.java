package unnamed;

import com.rallerel.blued.dataCollect.DataCollectManager;

/** Behaviour events (name, time in ms, value), recorded by the app's data collector. */
public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public void logEvent(String name, long timeMillis, String value) {
        DataCollectManager.getInstance().recordBehavior(name, timeMillis, value);
    }
}
