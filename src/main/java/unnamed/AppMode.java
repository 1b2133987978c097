package unnamed;

/** Which feed page is in front (FeedManager.setCurrentTab sets it); keyboard events go to that page only. */
public class AppMode {
    /** The square feed page's number. */
    public static final int squarePage = 1;
    /** The feed page in front; -1 before any showed. */
    public static int currentPage = -1;
}
