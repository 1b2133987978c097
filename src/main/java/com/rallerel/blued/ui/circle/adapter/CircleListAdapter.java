/*
 * Binds MyCircleModel items to item_square_circle rows through BaseQuickAdapter. convert fills the
 * title and member count, setItems replaces the data with a copy, and the constructor optionally
 * routes item clicks to the given listener.
 */
package com.rallerel.blued.ui.circle.adapter;

import android.content.Context;
import android.view.View;

import com.bramevo.android.core.net.IRequestHost;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.circle.model.CircleConstants;
import com.rallerel.blued.ui.circle.model.MyCircleModel;

import java.util.ArrayList;
import java.util.List;

/** A list of circles (title and member count) shown on the page fromPage; clicks go to the listener when one is given. */
public class CircleListAdapter extends BaseQuickAdapter<MyCircleModel, BaseViewHolder> {

    /** Hears a click on a circle. */
    public interface OnCircleClickListener {
        void onCircleClick(MyCircleModel circle);
    }

    private final CircleConstants.CIRCLE_FROM_PAGE fromPage;
    private final IRequestHost requestHost;

    public CircleListAdapter(Context context, CircleConstants.CIRCLE_FROM_PAGE fromPage, IRequestHost requestHost,
                             final OnCircleClickListener listener) {
        super(R.layout.item_square_circle, new ArrayList<MyCircleModel>());
        // convert reads mContext to format the member-count string.
        this.mContext = context;
        this.fromPage = fromPage;
        this.requestHost = requestHost;
        // With a null listener no item click listener is set, so taps do nothing.
        if (listener != null) {
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The callback gets the model at the tapped position from the adapter's
                    // current data.
                    listener.onCircleClick(getItem(position));
                }
            });
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCircleModel item) {
        helper.setText(R.id.tv_circle_title, item.title);
        // A null members_num shows as "0" in the formatted string; any other value, even empty,
        // goes in unchanged.
        helper.setText(R.id.tv_circle_members, mContext.getString(R.string.square_circle_members,
                item.members_num == null ? "0" : item.members_num));
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    public void setItems(List<MyCircleModel> items) {
        // A null list becomes an empty one, and a non-null list is copied, so later changes to the
        // caller's list don't reach the adapter, and the adapter's changes don't reach the caller.
        setNewData(items == null ? new ArrayList<MyCircleModel>() : new ArrayList<MyCircleModel>(items));
    }
}
