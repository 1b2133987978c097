package unnamed;

import android.content.Context;
import android.widget.ListView;

import com.bramevo.android.core.net.IRequestHost;
import com.rallerel.blued.ui.feed.adapter.HotFeedListAdapter;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

import java.util.List;

/**
 * The square's feed rows: the feed list rows of HotFeedListAdapter, under the square page's
 * names. The page's comment bar writes on the feed whose comment button was tapped last (the
 * list itself answers no single comment, so the reply fields are empty).
 */
public class SquareFeedAdapter extends HotFeedListAdapter {

    public SquareFeedAdapter(Context context, IRequestHost requestHost, ListView listView, String from) {
        super(context, requestHost, listView, from);
    }

    public void setData(List<BluedIngSelfFeed> feeds) {
        setFeedItems(feeds);
    }

    public void addData(List<BluedIngSelfFeed> feeds) {
        addFeedItems(feeds);
    }

    /** The ids of the feeds listed, in order, joined by commas (sent so the next page leaves them out). */
    public String getLoadedFeedIds() {
        StringBuilder ids = new StringBuilder();
        for (BluedIngSelfFeed feed : mDataList) {
            if (feed.feed_id != null) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(feed.feed_id);
            }
        }
        return ids.toString();
    }

    /** The feed the comment bar writes on. */
    public String getSelectedFeedId() {
        return getFeedId();
    }

    public String getReplyCommentId() {
        return "";
    }

    public String getReplyUserId() {
        return "";
    }

    public String getReplyUserName() {
        return "";
    }
}
