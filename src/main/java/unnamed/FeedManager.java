package unnamed;

/** The feed pages' shared state: which of them is in front. */
public class FeedManager {
    private static final FeedManager INSTANCE = new FeedManager();

    public static FeedManager getInstance() {
        return INSTANCE;
    }

    /** The page numbered tab (AppMode.squarePage...) is in front. */
    public void setCurrentTab(int tab) {
        AppMode.currentPage = tab;
    }
}
