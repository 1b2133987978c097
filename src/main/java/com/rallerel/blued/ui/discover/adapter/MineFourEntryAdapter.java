package com.rallerel.blued.ui.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.discover.model.MineEntryInfo;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.AreaUtils;
import com.rallerel.blued.utils.BitmapUtils;
import com.rallerel.blued.utils.BluedPreferences;

/**
 * Binds one entry tile of the mine page; holders are recycled, so every bind sets each field again
 * rather than relying on earlier state.
 */
public class MineFourEntryAdapter extends BaseQuickAdapter<MineEntryInfo.Columns, BaseViewHolder> {
    private Context context;

    public MineFourEntryAdapter(Context context) {
        super(R.layout.item_mine_four_entry);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MineEntryInfo.Columns columns) {
        AutoAttachRecyclingImageView imageView = baseViewHolder.getView(R.id.img_icon);
        // Clears the recycled image view before loading, so a tile does not briefly show the
        // previous row's icon.
        imageView.reset();
        imageView.loadImage(columns.icon);
        baseViewHolder.setText(R.id.tv_title, columns.title);
        if (!TextUtils.isEmpty(columns.recommend_text)) {
            baseViewHolder.setText(R.id.tv_content, columns.recommend_text);
        } else {
            // An empty recommend_text still writes "", otherwise a recycled holder would keep the
            // old row's text.
            baseViewHolder.setText(R.id.tv_content, "");
        }

        if (BluedPreferences.isMineEntryNew(columns.item_key)) {
            baseViewHolder.b(R.id.iv_dot, true);
        } else {
            baseViewHolder.b(R.id.iv_dot, false);
        }

        // The listener is set on every bind so it captures this row's columns, not the row the
        // holder showed before.
        baseViewHolder.getView(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstantLog.logUrlClick("mine", columns.url);
                WebViewShowInfoFragment.show(context, columns.url, 9);
                // Clicking marks the key as seen, so a later bind no longer finds it new in
                // isMineEntryNew.
                BluedPreferences.setMineEntryClicked(columns.item_key);
                if (columns.extra != null && !TextUtils.isEmpty(columns.extra.type)) {
                    switch (columns.extra.type) {
                        case "charge":
                            InstantLog.logClick("my_model", 11);
                            break;
                        case "rich_level":
                            InstantLog.logClick("my_model", 12);
                            break;
                    }
                }
            }
        });

        // Both extra widgets start reset, and only the matching extra type below turns one back
        // on.
        baseViewHolder.b(R.id.iv_icon, false);
        baseViewHolder.b(R.id.tv_count, false);
        if (columns.extra != null && !TextUtils.isEmpty(columns.extra.type)) {
            switch (columns.extra.type) {
                case "charge":
                    baseViewHolder.b(R.id.tv_count, true);
                    long beans = columns.extra.beans;
                    // Binding a "charge" tile also stores the bean count on the shared UserInfo,
                    // so redraws update it too.
                    UserInfo.getInstance().setBeans(beans);
                    baseViewHolder.setText(R.id.tv_count, AreaUtils.formatCount(context, beans));
                    // For "charge" this overrides the recommend_text set above with a fixed label.
                    baseViewHolder.setText(R.id.tv_content, context.getString(R.string.Live_SendPresent_wandou));
                    break;
                case "rich_level":
                    baseViewHolder.b(R.id.tv_content, false);
                    baseViewHolder.b(R.id.iv_icon, true);
                    ImageView iv_icon = (ImageView) baseViewHolder.getView(R.id.iv_icon);
                    BitmapUtils.setRichLevelIcon(context, iv_icon, columns.extra.rich_level, false);
                    break;
                default:
                    if (TextUtils.isEmpty(columns.recommend_text)) {
                        baseViewHolder.b(R.id.layout_content, false);
                    }
                    break;
            }
        } else {
            if (TextUtils.isEmpty(columns.recommend_text)) {
                baseViewHolder.b(R.id.layout_content, false);
            }
        }
    }
}
