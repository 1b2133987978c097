/*
 * Shows search results as a list of mobile-game rows and H5-game rows, with an optional loading
 * footer as the last row. getItemViewType picks the row kind from the item's class and whether the
 * footer is shown, and onCreateViewHolder inflates the matching holder. Each holder fills itself
 * in bindData, which the payload-aware onBindViewHolder calls. Mobile-game rows read the shared
 * DownloadDBCache for the download state, so a payload-only rebind refreshes just the button.
 * Clicks start a download, open an app detail page or open an H5 page in the web proxy, all
 * through the Activity given to the constructor.
 */
package com.bramevo.android.module.game_center.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.module.base.webpage.WebPageProxy;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.AppDetailFragment;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.app.download.DownloadDBCache;
import com.bramevo.android.module.game_center.app.download.DownloadRoundButton;
import com.bramevo.android.module.game_center.app.download.DownloadStatusHelper;
import com.bramevo.android.module.game_center.h5.bean.H5Info;
import com.bramevo.android.module.game_center.util.Vip;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds H5Info entries and, for every other position, entries that AppHolder casts to AppInfo.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private boolean showFooter;
    private Activity activity;
    private LayoutInflater inflater;
    private LoadOptions h5ImageOptions = new LoadOptions();
    private LoadOptions appIconOptions = new LoadOptions();


    public SearchResultAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Both option sets show a placeholder while loading and the same image when loading fails,
        // so a row never stays blank.
        h5ImageOptions.defaultImageResId = R.drawable.gc_pic_default_cover;
        h5ImageOptions.imageOnFail = R.drawable.gc_pic_default_cover;
        appIconOptions.imageOnFail = appIconOptions.defaultImageResId = R.drawable.gc_default_game_icon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns -1, 0 or 1, and each of those gets a holder here.
        RecyclerView.ViewHolder holder = null;
        if (viewType == -1) {
            View foot = inflater.inflate(R.layout.gc_layout_list_footer, parent, false);
            holder = new FootHolder(foot);
        } else if (viewType == 0) {
            View item = inflater.inflate(R.layout.gc_item_search_result_mobile_game, parent, false);
            holder = new AppHolder(item);
        } else if (1 == viewType) {
            View item = inflater.inflate(R.layout.gc_item_search_result_h5_game, parent, false);
            holder = new H5Holder(item);
        }
        return holder;
    }

    /**
     * Empty because the three-argument overload below does all the binding; its super call ends up
     * here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // Every holder this adapter creates extends SearchHolder, so each bound row goes through
        // bindData.
        if (holder instanceof SearchHolder) {
            SearchHolder searchHolder = (SearchHolder) holder;
            searchHolder.bindData(position, payloads);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer while it is shown
        if (showFooter && position + 1 == getItemCount()) {
            return -1;
        }
        // H5Info rows use type 1, and anything else uses type 0 and is bound as an AppInfo. For
        // example, with 5 items and the footer on, the count is 6, position 5 gives -1 and
        // positions 0 to 4 are typed by class.
        return items.get(position) instanceof H5Info ? 1 : 0;
    }

    /**
     * The footer's layout is static, so there is nothing to bind.
     */
    class FootHolder extends SearchHolder {


        public FootHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(int position, List<Object> payloads) {
        }
    }

    class AppHolder extends SearchHolder implements View.OnClickListener {

        AutoAttachRecyclingImageView iconView;
        TextView nameView;
        TextView descView;
        DownloadRoundButton downloadButton;
        /**
         * Kept from the last bind so that onClick acts on the app this recycled row shows now.
         */
        AppInfo appInfo;

        public AppHolder(View itemView) {
            super(itemView);
            iconView = (AutoAttachRecyclingImageView) itemView
                    .findViewById(R.id.gc_iv_search_result_mobile_game_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.gc_tv_search_result_mobile_game_name);
            descView = (TextView) itemView.findViewById(R.id.gc_tv_search_result_mobile_game_desc);
            downloadButton = (DownloadRoundButton) itemView.findViewById(R.id.gc_dbl_search_result_mobile_game_download);
        }

        @Override
        public void bindData(int position, List<Object> payloads) {
            appInfo = (AppInfo) items.get(position);
            // An empty payload list means a full bind. A non-empty one, such as a download
            // progress notification, skips the static fields and only refreshes the button below.
            if (payloads.isEmpty()) {
                AppDownloadInfo downInfo = appInfo.downInfo;
                itemView.setBackground(downInfo.getBgDrawable(activity));
                iconView.loadImage(downInfo.getIconUrl(), appIconOptions, null);
                nameView.setText(downInfo.getAppName());
                descView.setText(appInfo.desc);
                downloadButton.setBgColor(appInfo.downInfo.getBgColorInt());
                downloadButton.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }
            // The download state comes from the shared cache, keyed by package name, rather than
            // from the search result itself. When the package is not in the cache, the button gets
            // status -1 with progress 0.
            AppDownloadInfo info = DownloadDBCache.getInstance().getInfo(appInfo.downInfo.getPackageName());
            if (info != null) {
                downloadButton.updateStatus(info.getDownloadStatus(), info.getDownloadProgress());
            } else {
                downloadButton.updateStatus(-1, 0);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gc_dbl_search_result_mobile_game_download) {
                // The download goes ahead if the package is already in the download cache, or if
                // the Vip check does not block it. A download that has already started is
                // therefore never stopped by that check.
                if (DownloadDBCache.getInstance().hasPackage(appInfo.downInfo.getPackageName()) ||
                        !Vip.getInstance().shouldBlockDownload(activity)) {
                    DownloadStatusHelper.handleDownloadClick(activity, appInfo.downInfo, true);
                }
            } else {
                // Any other click, which here is on the row itself, opens the app detail page.
                AppDetailFragment.open(activity, appInfo.downInfo.getAppId());
            }
        }
    }


    class H5Holder extends SearchHolder implements View.OnClickListener {

        AutoAttachRecyclingImageView iconView;
        H5Info info;

        public H5Holder(View itemView) {
            super(itemView);
            // The root of the inflated H5 layout is itself the image view, so the whole row is the
            // cover image.
            iconView = (AutoAttachRecyclingImageView) itemView;
            // The listener is set once per holder. It reads info, which each bind replaces, so a
            // click opens the page for the row's current item.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(int position, List<Object> payloads) {
            info = (H5Info) items.get(position);
            String url = info.img_url;
            iconView.loadImage(url, h5ImageOptions, null);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                WebPageProxy.getInstance().open(activity, info.h5_url, null);
            }
        }
    }

    /**
     * Common base for all three row holders, so that onBindViewHolder can hand off binding without
     * knowing the row type.
     */
    abstract class SearchHolder extends RecyclerView.ViewHolder {
        public SearchHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(int position, List<Object> payloads);
    }

    @Override
    public int getItemCount() {
        // The footer adds one row after the items, so a list of 0 items with the footer still has
        // a count of 1.
        return items.size() + (showFooter ? 1 : 0);
    }

    public void setItems(ArrayList<Object> items) {
        // The caller's list object itself is kept, not a copy.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setShowFooter(boolean showFooter) {
        // Only the flag changes here, and the adapter is not notified. Rows reflect it the next
        // time the list is refreshed, for example through setItems.
        this.showFooter = showFooter;
    }

    public boolean isShowFooter() {
        return showFooter;
    }
}
