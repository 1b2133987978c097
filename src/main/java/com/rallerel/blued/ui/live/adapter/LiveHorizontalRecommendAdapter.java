/*
 * Binds each recommended live room of a horizontal list to one item view: its cover image, a
 * display name and a viewer count line, with the quick-adapter base inflating
 * item_live_horizontal_recommend for every row.
 */
package com.rallerel.blued.ui.live.adapter;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.model.LiveRecommendModel;

import java.util.List;

/** The feed's horizontal row of recommended live rooms: cover, anchor name (or title), viewers. */
public class LiveHorizontalRecommendAdapter extends BaseQuickAdapter<LiveRecommendModel, BaseViewHolder> {
    private final LoadOptions options = new LoadOptions();

    public LiveHorizontalRecommendAdapter(List<LiveRecommendModel> data) {
        super(R.layout.item_live_horizontal_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRecommendModel item) {
        AutoAttachRecyclingImageView cover = helper.getView(R.id.live_recommend_cover);
        String pic = item.pic_url;
        // An empty or null cover URL falls back to the anchor's avatar; with no anchor, the null
        // or empty value goes to loadImage as it is.
        if ((pic == null || pic.length() == 0) && item.anchor != null) {
            pic = item.anchor.avatar;
        }
        cover.loadImage(pic, options, null);
        // The anchor's name wins over the room title; if both are null, the name view gets an
        // empty string.
        String name = item.anchor != null && item.anchor.name != null ? item.anchor.name : item.title;
        helper.setText(R.id.live_recommend_name, name == null ? "" : name);
        helper.setText(R.id.live_recommend_count, helper.itemView.getContext().getString(R.string.live_recommend_watching, item.realtime_count));
    }
}
