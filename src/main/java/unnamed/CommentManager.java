package unnamed;

import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.observer.FeedDataObserver;

/** Tells every feed list about a comment just written, so their counts and previews follow. */
public class CommentManager {
    private static final CommentManager INSTANCE = new CommentManager();

    public static CommentManager getInstance() {
        return INSTANCE;
    }

    public void notifyCommentAdded(FeedComment comment) {
        FeedDataObserver.getInstance().notifyCommentAdded(comment);
    }
}
