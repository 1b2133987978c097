package unnamed;

import com.rallerel.blued.ui.find.observer.FeedReplyObserver;

/** Whether a feed page's comment bar is open; the other feed screens hear it (FeedReplyObserver). */
public class InputBarManager {
    private static final InputBarManager INSTANCE = new InputBarManager();

    public static InputBarManager getInstance() {
        return INSTANCE;
    }

    public void setInputBarShowing(boolean showing) {
        FeedReplyObserver.getInstance().notifyObserver(showing);
    }
}
