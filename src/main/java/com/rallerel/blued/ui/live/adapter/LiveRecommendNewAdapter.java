package com.rallerel.blued.ui.live.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.model.BluedLiveListData;

import java.util.ArrayList;

/**
 * The rooms of a live list page in a two-column grid: each room shows its title, host and viewer
 * count. Rows the list puts across the whole width (the PK row and in-list entries) have view
 * types 8 and 9.
 */
public class LiveRecommendNewAdapter extends BaseQuickAdapter<BluedLiveListData, BaseViewHolder> {
    public static final int TYPE_ROOM = 1;
    public static final int TYPE_PK_ROW = 8;
    public static final int TYPE_DIVERSION = 9;

    private final Context context;
    private final boolean hotTab;
    private final int columns;
    private final String tabId;
    private String extraText;
    private boolean extraFlag;

    public LiveRecommendNewAdapter(Context context, boolean hotTab, int columns, String tabId) {
        super(R.layout.item_live_list_room, new ArrayList<BluedLiveListData>());
        this.context = context;
        this.hotTab = hotTab;
        this.columns = columns;
        this.tabId = tabId;
    }

    /** The hot tab's adapter: one column, no tab. */
    public LiveRecommendNewAdapter(Context context, boolean hotTab, int columns) {
        this(context, hotTab, columns, null);
    }

    /** The hot tab's list is one column, the other tabs' two. */
    public LiveRecommendNewAdapter(Context context, boolean hotTab) {
        this(context, hotTab, hotTab ? 1 : 2, null);
    }

    /** Text the hot tab shows over the list (the source of the current ranking). */
    public void setExtraText(String text) {
        this.extraText = text;
    }

    public String getExtraText() {
        return extraText;
    }

    /** Whether the PK row has more entries than it shows. */
    public void setExtraFlag(boolean flag) {
        this.extraFlag = flag;
    }

    public void setPkHasMore(boolean hasMore) {
        setExtraFlag(hasMore);
    }

    public boolean getExtraFlag() {
        return extraFlag;
    }

    public String getTabId() {
        return tabId;
    }

    @Override
    public int getItemViewType(int position) {
        BluedLiveListData item = getItem(position);
        if (item == null) {
            return super.getItemViewType(position);
        }
        if (item.liveType == 7) {
            return TYPE_PK_ROW;
        }
        if (item.hot_diversion != null) {
            return TYPE_DIVERSION;
        }
        return TYPE_ROOM;
    }

    @Override
    protected void convert(BaseViewHolder helper, BluedLiveListData item) {
        if (item.hot_diversion != null) {
            helper.setText(R.id.live_room_title, item.hot_diversion.title);
            helper.setText(R.id.live_room_anchor, "");
            helper.setText(R.id.live_room_count, "");
            return;
        }
        helper.setText(R.id.live_room_title, item.title);
        helper.setText(R.id.live_room_anchor, item.anchor == null ? "" : item.anchor.name);
        helper.setText(R.id.live_room_count, context.getString(R.string.live_watching, item.realtime_count));
    }
}
