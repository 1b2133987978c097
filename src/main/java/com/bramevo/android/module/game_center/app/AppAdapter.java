/*
 * Feeds the app tab's list: category rows first, then app rows, then an optional footer as the
 * last position. Each category row holds a left tile and an optional right tile. Each app row
 * shows the icon, name, description, rating and a download button whose status is read from
 * DownloadDBCache. A bind with a payload refreshes only the tags, listeners and download status.
 * Clicks are dispatched by the type of the view's tag: an app-id String opens the detail page, a
 * CategoryInfo opens search by category name, and an AppDownloadInfo runs the download handler.
 */
package com.bramevo.android.module.game_center.app;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.app.bean.Category2Info;
import com.bramevo.android.module.game_center.app.bean.CategoryInfo;
import com.bramevo.android.module.game_center.app.download.DownloadDBCache;
import com.bramevo.android.module.game_center.app.download.DownloadRoundButton;
import com.bramevo.android.module.game_center.app.download.DownloadStatusHelper;
import com.bramevo.android.module.game_center.search.SearchFragment;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppViewHolder> implements View.OnClickListener {

    private boolean footerVisible;
    private Fragment fragment;

    /**
     * Shared by every icon; gc_default_game_icon serves as both the placeholder and the failure
     * image.
     */
    private LoadOptions loadOptions;

    public AppAdapter(Fragment fragment) {
        this.fragment = fragment;
        loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.gc_default_game_icon;
        loadOptions.defaultImageResId = R.drawable.gc_default_game_icon;
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        // Type -1 is the footer, 0 a category row and 1 an app row, matching getItemViewType.
        if (viewType == -1) {
            layoutId = R.layout.gc_layout_list_footer;
        } else if (viewType == 0) {
            layoutId = R.layout.gc_item_app_page_category;
        } else {
            layoutId = R.layout.gc_item_app_page_game;
        }
        return AppViewHolder.create(fragment.getContext(), parent, layoutId);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // 绑定在带 payload 的重载中完成
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position, List<Object> payload) {
        // The footer position gets no binding. Example: with 2 categories, 3 apps and the footer
        // shown, the count is 6, positions 0–1 are categories, 2–4 are apps 0–2, and 5 is the
        // footer.
        if (!footerVisible || position + 1 != getItemCount()) {
            if (position < getCategoryCount()) {
                Category2Info category = categories.get(position);

                holder.setText(R.id.gc_tv_app_page_category_left_label, category.catLeft.catName);
                RelativeLayout layout = (RelativeLayout) holder.findView(R.id.gc_rl_app_page_category_left);
                // The tag is what onClick reads, so it must be set again on every bind of a
                // recycled row.
                layout.setTag(category.catLeft);
                layout.setOnClickListener(this);
                layout.setBackground(category.catLeft.getBgDrawable(fragment.getContext()));


                layout = (RelativeLayout) holder.findView(R.id.gc_rl_app_page_category_right);
                if (category.catRight != null) {
                    layout.setVisibility(View.VISIBLE);
                    holder.setText(R.id.gc_tv_app_page_category_right_label, category.catRight.catName);
                    layout.setTag(category.catRight);
                    layout.setOnClickListener(this);
                    layout.setBackground(category.catRight.getBgDrawable(fragment.getContext()));
                } else {
                    // INVISIBLE rather than GONE keeps the right slot's space reserved when a row
                    // has only one category.
                    layout.setVisibility(View.INVISIBLE);
                }
            } else {
                if (apps != null) {
                    // Converts the list position into an index in apps by subtracting the category
                    // rows.
                    int index = position - getCategoryCount();
                    AppInfo app = apps.get(index);

                    DownloadRoundButton rb_download = (DownloadRoundButton) holder.findView(R.id.gc_dbl_app_page_item_download);
                    // An empty payload means a full bind. A payload bind skips the image load and
                    // text so a status update does not redraw the whole row.
                    if (payload.isEmpty()) {
                        RoundedImageView rivIcon = (RoundedImageView) holder.findView(R.id.gc_riv_app_page_item_icon);
                        rivIcon.loadImage(app.downInfo.getIconUrl(), loadOptions, null);

                        holder.setText(R.id.gc_tv_app_page_item_name, app.downInfo.getAppName());
                        holder.setText(R.id.gc_tv_app_page_item_desc, app.desc);
                        RatingBar rbRating = (RatingBar) holder.findView(R.id.gc_rb_app_page_item_star);
                        rbRating.setRating(app.rating);

                        holder.itemView.setBackground(app.downInfo.getBgDrawable(fragment.getContext()));

                        rb_download.setBgColor(app.downInfo.getBgColorInt());
                    }
                    // Tags and listeners are set on every bind. The button carries the
                    // AppDownloadInfo and the row carries the app id String, which is how onClick
                    // tells them apart.
                    rb_download.setTag(app.downInfo);
                    rb_download.setOnClickListener(this);
                    holder.itemView.setTag(app.downInfo.getAppId());
                    holder.itemView.setOnClickListener(this);

                    // Looked up by package name; an app with no cache entry gets status -1 and
                    // progress 0.
                    AppDownloadInfo download = DownloadDBCache.getInstance().getInfo(app.downInfo.getPackageName());
                    if (download != null) {
                        rb_download.updateStatus(download.getDownloadStatus(), download.getDownloadProgress());
                    } else {
                        rb_download.updateStatus(-1, 0);
                    }
                }
            }
        }
    }

    private List<Category2Info> categories;

    public void setCategories(List<Category2Info> categories) {
        this.categories = categories;
        // Replaces the list reference and rebinds every row; setApps does the same.
        notifyDataSetChanged();
    }

    private List<AppInfo> apps;

    public void setApps(List<AppInfo> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = getCategoryCount() + getAppCount();
        if (footerVisible) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is only ever the last position, and only while footerVisible is true.
        if (footerVisible && position + 1 == getItemCount()) {
            return -1;
        } else {
            if (position < getCategoryCount()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Does not notify the adapter; the change shows on the next refresh.
     */
    public void setFooterVisible(boolean value) {
        footerVisible = value;
    }

    public boolean isFooterVisible() {
        return footerVisible;
    }

    public int getCategoryCount() {
        return categories == null ? 0 : categories.size();
    }

    public int getAppCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public void onClick(View v) {
        // The tag's runtime type alone selects the action; a view with any other tag does nothing.
        if (v.getTag() instanceof String) {
            String appId = (String) v.getTag();
            AppDetailFragment.open(fragment.getContext(), appId);
        } else if (v.getTag() instanceof CategoryInfo) {
            // 跳转分类
            CategoryInfo cat = (CategoryInfo) v.getTag();
            SearchFragment.openApp(fragment.getContext(), cat.catName);
        } else if (v.getTag() instanceof AppDownloadInfo) {
            AppDownloadInfo appInfo = (AppDownloadInfo) v.getTag();
            // 点击下载
            DownloadStatusHelper.handleDownloadClick(fragment.getContext(), appInfo, true);
        }
    }
}
