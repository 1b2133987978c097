/*
 * Holds the featured entries for a list view and binds each entry to a row with a title and a
 * text. setData replaces the list and addData appends to it; both pass through addShown, which
 * keeps only entries that getView can draw. getView then reads the first feed or viewpoint of each
 * entry.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevo.android.net.IRequestHost;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.discover.model.FeaturedItem;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the featured page: a feed entry shows its author and text, a viewpoint entry its
 * question and how many voted and commented. Entries of an unknown type are not shown.
 */
public class FeaturedListAdapter extends BaseAdapter {
    private final Context context;
    private final IRequestHost requestHost;
    private final String fromPage;
    /**
     * Holds only entries that addShown accepts: a FEED with a non-empty feed list or a VIEWPOINT
     * with a non-empty viewpoint list.
     */
    private final List<FeaturedItem> items = new ArrayList<FeaturedItem>();

    public FeaturedListAdapter(Context context, IRequestHost requestHost, String fromPage) {
        this.context = context;
        this.requestHost = requestHost;
        this.fromPage = fromPage;
    }

    public void setData(List<FeaturedItem> data) {
        items.clear();
        addShown(data);
        notifyDataSetChanged();
    }

    public void addData(List<FeaturedItem> data) {
        addShown(data);
        notifyDataSetChanged();
    }

    private void addShown(List<FeaturedItem> data) {
        if (data == null) {
            return;
        }
        // Null lists and null entries are skipped rather than failing the whole page.
        for (FeaturedItem item : data) {
            if (item == null) {
                continue;
            }
            // && binds tighter than ||, so each type is checked only against its own list; a FEED
            // entry with an empty feed list is dropped.
            if (item.type == FeaturedItem.FEATURED_DATATYPE.FEED && item.feed != null && !item.feed.isEmpty()
                    || item.type == FeaturedItem.FEATURED_DATATYPE.VIEWPOINT && item.viewpoint != null && !item.viewpoint.isEmpty()) {
                items.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FeaturedItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; both text views are rebound below, so no old text
            // remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_featured, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.featured_title);
        TextView content = (TextView) convertView.findViewById(R.id.featured_content);
        FeaturedItem item = items.get(position);
        // Only FEED and VIEWPOINT entries are admitted, so the else branch is always a feed.
        // get(0) cannot fail because addShown kept only non-empty lists.
        if (item.type == FeaturedItem.FEATURED_DATATYPE.VIEWPOINT) {
            BluedViewPoint vp = item.viewpoint.get(0);
            title.setText(vp.name);
            // The counts fill the string resource's placeholders, votes first and comments second.
            content.setText(context.getString(R.string.featured_viewpoint_counts, vp.votes_count, vp.comments_count));
        } else {
            BluedIngSelfFeed feed = item.feed.get(0);
            title.setText(feed.user_name);
            content.setText(feed.feed_content);
        }
        return convertView;
    }
}
