package unnamed;

import com.rallerel.blued.dataCollect.DataCollectManager;

/** Behaviour statistics (a pull down, a load more...): each record goes to the app's data collection. */
public class StatManager {
    private static final StatManager INSTANCE = new StatManager();

    public static StatManager getInstance() {
        return INSTANCE;
    }

    /** Records event at time (ms); value: an optional detail. */
    public void record(String event, long time, String value) {
        DataCollectManager.getInstance().insertBehData(event, time, value);
    }
}
