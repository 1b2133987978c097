/*
 * Turns a HomeResponseModel into a flat list of row beans and draws each as a RecyclerView row:
 * user profile, banner carousel, section labels, paired H5 game tiles, and single or paired mobile
 * game entries. setData builds the list, getItemViewType maps each bean class to a view type
 * number, onCreateViewHolder inflates the matching layout, and each HomeHolder subclass reads its
 * bean back from homeBeans by position in bind. Download buttons take their state from
 * DownloadDBCache, and notifyAppItemChanged lets callers refresh one game row with a payload so
 * only its buttons are redrawn. Created banner views are kept so startBanners and stopBanners can
 * resume or pause their autoplay.
 */
package com.bramevo.android.module.game_center.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.module.base.payment.PaymentProxy;
import com.bramevo.android.module.base.user.IUser;
import com.bramevo.android.module.base.user.UserProxy;
import com.bramevo.android.module.base.webpage.WebPageProxy;
import com.bramevo.android.module.game_center.GameCenterFragment;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.AppDetailFragment;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.app.download.DownloadDBCache;
import com.bramevo.android.module.game_center.app.download.DownloadRoundButton;
import com.bramevo.android.module.game_center.app.download.DownloadStatusHelper;
import com.bramevo.android.module.game_center.h5.bean.H5Info;
import com.bramevo.android.module.game_center.home.bean.BannerInfo;
import com.bramevo.android.module.game_center.http.model.HomeResponseModel;
import com.bramevo.android.module.game_center.search.SearchFragment;
import com.bramevo.android.module.game_center.widget.AutoHeightImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Used only to post the wandou balance refresh in setData onto the UI thread.
     */
    private HomeFragment fragment;
    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    /**
     * One LoadOptions per image kind, each giving the placeholder shown while loading and the
     * image shown on failure; built once here and shared by every holder.
     */
    private LoadOptions avatarOptions;
    private LoadOptions coverOptions;
    private LoadOptions gameIconOptions;
    private LoadOptions h5CoverOptions;

    public HomeAdapter(Context context, HomeFragment fragment, RecyclerView recyclerView) {
        this.context = context;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.inflater = LayoutInflater.from(context);
        this.avatarOptions = new LoadOptions();
        this.avatarOptions.defaultImageResId = R.drawable.gc_icon_default_avatar;
        this.avatarOptions.imageOnFail = R.drawable.gc_icon_default_avatar;
        this.coverOptions = new LoadOptions();
        this.coverOptions.defaultImageResId = R.drawable.gc_pic_default_cover;
        this.coverOptions.imageOnFail = R.drawable.gc_pic_default_cover;
        this.gameIconOptions = new LoadOptions();
        this.gameIconOptions.defaultImageResId = R.drawable.gc_default_game_icon;
        this.gameIconOptions.imageOnFail = R.drawable.gc_default_game_icon;
        // A separate options object for H5 tiles, with the same cover drawable as coverOptions.
        this.h5CoverOptions = new LoadOptions();
        this.h5CoverOptions.defaultImageResId = R.drawable.gc_pic_default_cover;
        this.h5CoverOptions.imageOnFail = R.drawable.gc_pic_default_cover;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        // These numbers must match getItemViewType: 0 profile, 1 banner, 2 H5 pair, 3 section
        // label, 5 single game, 4 game pair.
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.gc_layout_home_page_user_profile, parent, false);
            viewHolder = new UserProfileHolder(itemView);
        } else if (1 == viewType) {
            View itemView = inflater.inflate(R.layout.gc_item_home_page_banner, parent, false);
            // Each inflated banner view is recorded so startBanners and stopBanners reach it; the
            // layout's root must be a HomeBannerLayout for this cast to hold.
            bannerLayouts.add((HomeBannerLayout) itemView);
            viewHolder = new BannerHolder(itemView);
        } else if (2 == viewType) {
            View itemView = inflater.inflate(R.layout.gc_item_home_page_h5_game, parent, false);
            viewHolder = new H5TwoHolder(itemView);
        } else if (3 == viewType) {
            View itemView = inflater.inflate(R.layout.gc_item_home_page_category_tag, parent, false);
            viewHolder = new CategoryLabelHolder(itemView);
        } else if (5 == viewType) {
            View itemView = inflater.inflate(R.layout.gc_item_home_page_mobile_game, parent, false);
            viewHolder = new MobileGameHolder(itemView);
        } else if (4 == viewType) {
            View itemView = inflater.inflate(R.layout.gc_item_home_page_mobile_game_two, parent, false);
            viewHolder = new MobileGameTwoHolder(itemView);
        }

        return viewHolder;
    }

    /**
     * Left empty because the payload overload below is overridden, and RecyclerView binds through
     * that one; a full bind arrives there with an empty payload list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Every holder created above extends HomeHolder, so each binds itself by reading homeBeans
        // at the given position.
        if (holder instanceof HomeHolder) {
            ((HomeHolder) holder).bind(position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        return homeBeans.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Bean classes are tested in order; a bean matching none of them gets type 0, the profile
        // row.
        int type = 0;

        HomeBean bean = homeBeans.get(position);
        if (bean instanceof UserProfileBean) {
            type = 0;
        } else if (bean instanceof BannerBean) {
            type = 1;
        } else if (bean instanceof H5TwoBean) {
            type = 2;
        } else if (bean instanceof CategoryLabelBean) {
            type = 3;
        } else if (bean instanceof MobileGameBean) {
            type = 5;
        } else if (bean instanceof MobileGameTwoBean) {
            type = 4;
        }

        return type;
    }

    /**
     * Rows in display order; setData replaces the whole content and holders index it by adapter
     * position.
     */
    private ArrayList<HomeBean> homeBeans = new ArrayList<>();
    /**
     * Banner views in the order onCreateViewHolder made them.
     */
    private ArrayList<HomeBannerLayout> bannerLayouts = new ArrayList<>();

    /**
     * Resumes autoplay on each recorded banner view; with none recorded it does nothing.
     */
    public void startBanners() {
        if (!bannerLayouts.isEmpty()) {
            for (HomeBannerLayout bl : bannerLayouts) {
                bl.resumeAutoPlay();
            }
        }
    }

    /**
     * Pauses autoplay on each recorded banner view, the counterpart of startBanners.
     */
    public void stopBanners() {
        if (!bannerLayouts.isEmpty()) {
            for (HomeBannerLayout bl : bannerLayouts) {
                bl.pauseAutoPlay();
            }
        }
    }

    /**
     * Base for all rows; bind gets the payload list so a row can tell a full rebind (empty list)
     * from a partial one.
     */
    abstract class HomeHolder extends RecyclerView.ViewHolder {

        public HomeHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position, List<Object> payloads);
    }

    class UserProfileHolder extends HomeHolder implements View.OnClickListener {

        private AutoAttachRecyclingImageView avatarView;
        private TextView nameView;
        private TextView wandouView;
        private TextView coinView;

        /**
         * Only the avatar and the wandou area are clickable; the coin area is hidden, matching
         * setData leaving coinBalance empty.
         */
        public UserProfileHolder(View itemView) {
            super(itemView);
            avatarView = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.gc_iv_home_page_user_avatar);
            nameView = (TextView) itemView.findViewById(R.id.gc_tv_home_page_user_name);
            wandouView = (TextView) itemView.findViewById(R.id.gc_tv_home_page_user_wandou_balance);
            coinView = (TextView) itemView.findViewById(R.id.gc_tv_home_page_user_coin_balance);
            avatarView.setOnClickListener(this);
            itemView.findViewById(R.id.gc_ll_home_page_user_wandou).setOnClickListener(this);
            itemView.findViewById(R.id.gc_ll_home_page_user_m_coin).setVisibility(View.GONE);
        }

        @Override
        public void bind(int position, List<Object> payloads) {

            UserProfileBean bean = (UserProfileBean) homeBeans.get(position);

            // setData already formats the balances as strings, so they are set directly as text.
            avatarView.loadImage(bean.avatarUrl, avatarOptions, null);
            nameView.setText(bean.nickname);
            wandouView.setText(bean.wandouBalance);
            coinView.setText(bean.coinBalance);
        }

        @Override
        public void onClick(View v) {
            // The avatar opens the user profile and the wandou area opens recharge, both with no
            // extra arguments.
            int id = v.getId();
            if (id == R.id.gc_iv_home_page_user_avatar) {
                UserProxy.getInstance().showUserProfile(context, (Bundle) null);
            } else if (id == R.id.gc_ll_home_page_user_wandou) {
                PaymentProxy.getInstance().showRecharge(context, null);
            }
        }
    }

    class BannerHolder extends HomeHolder {

        private HomeBannerLayout bannerLayout;
        private BannerBean bean = null;

        /**
         * The callback is set once per view and reads whichever BannerBean was last bound through
         * the bean field.
         */
        public BannerHolder(View itemView) {
            super(itemView);
            bannerLayout = (HomeBannerLayout) itemView;
            bannerLayout.setCallback(new HomeBannerLayout.ICallback() {
                @Override
                public void onBannerClick(HomeBannerLayout.Bean item) {
                    // A banner with no key_word does nothing on click; otherwise it opens search
                    // with that keyword and the banner's type.
                    if (item != null && item.bannerInfo != null) {
                        if (!TextUtils.isEmpty(item.bannerInfo.key_word)) {
                            SearchFragment.open(context, item.bannerInfo.key_word, item.bannerInfo.type);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Stores the shown page in the bean so a later bind, for example after this
                    // row scrolls off and back, restores it.
                    bean.position = position;
                }
            });
        }

        @Override
        public void bind(int position, List<Object> payloads) {

            bean = (BannerBean) homeBeans.get(position);

            // Data is set before scrolling so the stored position indexes the new banner list; a
            // fresh BannerBean starts at page 0.
            bannerLayout.setDatas(bean.banners);
            bannerLayout.scrollToPosition(bean.position);
        }
    }

    class CategoryLabelHolder extends HomeHolder implements View.OnClickListener {

        private TextView titleView;

        private CategoryLabelBean bean;

        public CategoryLabelHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.gc_tv_home_page_category_title);
            itemView.findViewById(R.id.gc_tv_home_page_category_more).setOnClickListener(this);
        }

        @Override
        public void bind(int position, List<Object> payloads) {
            // Kept in a field because onClick reads the title of the row bound last.
            bean = (CategoryLabelBean) homeBeans.get(position);
            titleView.setText(bean.title);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gc_tv_home_page_category_more) {
                // Compares against the exact titles setData assigns, so the H5 label switches to
                // the H5 tab and the mobile game label to the app tab; any other title, or no
                // GameCenterFragment instance, does nothing.
                if ("H5游戏".equals(bean.title)) {
                    GameCenterFragment fg = GameCenterFragment.getInstance();
                    if (fg != null) {
                        fg.showH5Tab();
                    }
                } else if ("手游".equals(bean.title)) {
                    GameCenterFragment fg = GameCenterFragment.getInstance();
                    if (fg != null) {
                        fg.showAppTab();
                    }
                }
            }
        }
    }

    class H5TwoHolder extends HomeHolder implements View.OnClickListener {

        /**
         * Set in bind and read by onClick to find the url of the tapped tile.
         */
        private H5TwoBean bean;

        private AutoHeightImageView leftImage;

        private AutoHeightImageView rightImage;

        public H5TwoHolder(View itemView) {
            super(itemView);
            leftImage = (AutoHeightImageView) itemView.findViewById(R.id.gc_ahiv_home_page_h5_item_left);
            rightImage = (AutoHeightImageView) itemView.findViewById(R.id.gc_ahiv_home_page_h5_item_right);
            leftImage.setOnClickListener(this);
            rightImage.setOnClickListener(this);
        }

        @Override
        public void bind(int position, List<Object> payloads) {
            // left is always set by setData's pairing, while right is null when the H5 list has an
            // odd count, e.g. three entries give rows (1,2) and (3, none).
            bean = (H5TwoBean) homeBeans.get(position);
            leftImage.loadImage(bean.left.img_url, h5CoverOptions, null);
            if (bean.right == null) {
                // INVISIBLE rather than GONE keeps the empty slot's space, and disabling it stops
                // taps; onClick also checks right for null.
                rightImage.setVisibility(View.INVISIBLE);
                rightImage.setEnabled(false);
            } else {
                rightImage.setVisibility(View.VISIBLE);
                rightImage.setEnabled(true);
                rightImage.loadImage(bean.right.img_url, h5CoverOptions, null);
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.gc_ahiv_home_page_h5_item_left) {
                // Opens the tile's h5_url in the web page module; a tile with an empty url does
                // nothing.
                if (bean != null && bean.left != null) {
                    if (!TextUtils.isEmpty(bean.left.h5_url)) {
                        WebPageProxy.getInstance().openUrl(context, bean.left.h5_url, null);
                    }
                }
            } else if (id == R.id.gc_ahiv_home_page_h5_item_right) {
                if (bean != null && bean.right != null) {
                    if (!TextUtils.isEmpty(bean.right.h5_url)) {
                        WebPageProxy.getInstance().openUrl(context, bean.right.h5_url, null);
                    }
                }
            }
        }
    }

    /**
     * Shows the cached download state for a package, or status -1 with progress 0 when the cache
     * has no record of it; bind calls it each time so the button matches the cache at that moment.
     */
    private void updateDownloadButton(DownloadRoundButton btn, String pkgName) {
        AppDownloadInfo downloadInfo = DownloadDBCache.getInstance().getInfo(pkgName);
        if (downloadInfo != null) {
            btn.updateStatus(downloadInfo.getDownloadStatus(), downloadInfo.getDownloadProgress());
        } else {
            btn.updateStatus(-1, 0);
        }
    }

    class MobileGameHolder extends HomeHolder implements View.OnClickListener {

        private MobileGameBean bean;

        private AutoAttachRecyclingImageView icon;
        private TextView nameView;
        private TextView descView;
        private DownloadRoundButton downloadButton;

        public MobileGameHolder(View itemView) {
            super(itemView);
            icon = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.gc_iv_home_page_mobile_game_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.gc_tv_home_page_mobile_game_name);
            descView = (TextView) itemView.findViewById(R.id.gc_tv_home_page_mobile_game_desc);
            downloadButton = (DownloadRoundButton) itemView.findViewById(R.id.gc_dbl_home_page_mobile_game_download);
            downloadButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, List<Object> payloads) {

            // Stored so onClick can reach the download record of the row bound last.
            bean = (MobileGameBean) homeBeans.get(position);

            // A non-empty payload means only the download state changed, so icon, texts and
            // background are not reloaded; the button is refreshed in both cases.
            if (payloads == null || payloads.isEmpty()) {
                icon.loadImage(bean.downloadInfo.getIconUrl(), gameIconOptions, null);
                nameView.setText(bean.downloadInfo.getAppName());
                descView.setText(bean.description);
                // Background drawable and button colour come from the app's download record, so
                // each game row is tinted per app.
                itemView.setBackground(bean.downloadInfo.getBgDrawable(context));
                downloadButton.setBgColor(bean.downloadInfo.getBgColorInt());
            }

            updateDownloadButton(downloadButton, bean.downloadInfo.getPackageName());
        }

        @Override
        public void onClick(View v) {
            // The download button hands the record to startDownload; a tap anywhere else on the
            // row opens the app's detail page by app id.
            if (v.getId() == R.id.gc_dbl_home_page_mobile_game_download) {
                startDownload(bean.downloadInfo);
            } else {
                AppDetailFragment.open(context, bean.downloadInfo.getAppId());
            }
        }
    }

    class MobileGameTwoHolder extends HomeHolder implements View.OnClickListener {

        MobileGameTwoBean bean;

        View leftView;
        AutoAttachRecyclingImageView leftIcon;
        TextView leftName;
        DownloadRoundButton leftDownloadButton;

        View rightView;
        AutoAttachRecyclingImageView rightIcon;
        TextView rightName;
        DownloadRoundButton rightDownloadButton;

        /**
         * Both halves hold the same child layout, so their children share ids; the L or R tag on
         * each clickable view tells onClick which side was tapped.
         */
        public MobileGameTwoHolder(View itemView) {
            super(itemView);

            leftView = itemView.findViewById(R.id.gc_layout_home_page_mobile_game_item_left);
            rightView = itemView.findViewById(R.id.gc_layout_home_page_mobile_game_item_right);

            leftIcon = (AutoAttachRecyclingImageView) leftView.findViewById(R.id.gc_iv_home_page_mobile_game_small_item_icon);
            leftName = (TextView) leftView.findViewById(R.id.gc_tv_home_page_mobile_game_small_item_name);
            leftDownloadButton = (DownloadRoundButton) leftView.findViewById(R.id.gc_dbl_home_page_mobile_game_small_item_download);
            leftDownloadButton.setTag("L");
            leftDownloadButton.setOnClickListener(this);
            leftView.setTag("L");
            leftView.setOnClickListener(this);

            rightIcon = (AutoAttachRecyclingImageView) rightView.findViewById(R.id.gc_iv_home_page_mobile_game_small_item_icon);
            rightName = (TextView) rightView.findViewById(R.id.gc_tv_home_page_mobile_game_small_item_name);
            rightDownloadButton = (DownloadRoundButton) rightView.findViewById(R.id.gc_dbl_home_page_mobile_game_small_item_download);
            rightDownloadButton.setTag("R");
            rightDownloadButton.setOnClickListener(this);
            rightView.setTag("R");
            rightView.setOnClickListener(this);
        }

        @Override
        public void bind(int position, List<Object> payloads) {

            bean = (MobileGameTwoBean) homeBeans.get(position);

            // Full bind: both halves are redrawn and each download button is refreshed from the
            // cache.
            if (payloads == null || payloads.isEmpty()) {

                leftView.setBackground(bean.left.downloadInfo.getBgDrawable(context));
                leftIcon.loadImage(bean.left.downloadInfo.getIconUrl(), gameIconOptions, null);
                leftName.setText(bean.left.downloadInfo.getAppName());
                leftDownloadButton.setBgColor(bean.left.downloadInfo.getBgColorInt());

                updateDownloadButton(leftDownloadButton, bean.left.downloadInfo.getPackageName());

                // right is null when a pair closes early, e.g. because a recommended app or the
                // end of the list follows; the right half is then hidden but keeps its space.
                if (bean.right != null) {
                    rightView.setVisibility(View.VISIBLE);
                    rightView.setEnabled(true);

                    rightView.setBackground(bean.right.downloadInfo.getBgDrawable(context));
                    rightIcon.loadImage(bean.right.downloadInfo.getIconUrl(), gameIconOptions, null);
                    rightName.setText(bean.right.downloadInfo.getAppName());
                    rightDownloadButton.setBgColor(bean.right.downloadInfo.getBgColorInt());

                    updateDownloadButton(rightDownloadButton, bean.right.downloadInfo.getPackageName());
                } else {
                    rightView.setVisibility(View.INVISIBLE);
                    rightView.setEnabled(false);
                }
            } else {
                // the payload tells which side's download state changed
                String mark = (String) payloads.get(0);
                // Only the first payload is read, and it must be a String; the marks match the
                // tags set in the constructor.
                if (mark.equals("L")) {
                    updateDownloadButton(leftDownloadButton, bean.left.downloadInfo.getPackageName());
                } else if (mark.equals("R")) {
                    updateDownloadButton(rightDownloadButton, bean.right.downloadInfo.getPackageName());
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Each view wired to this listener was tagged L or R in the constructor; the id then
            // separates the download buttons from the half containers.
            String tag = (String) v.getTag();
            if (v.getId() == R.id.gc_dbl_home_page_mobile_game_small_item_download) {
                if (tag.equals("L")) {
                    startDownload(bean.left.downloadInfo);
                } else if (tag.equals("R")) {
                    startDownload(bean.right.downloadInfo);
                }
            } else {
                if (tag.equals("L")) {
                    AppDetailFragment.open(context, bean.left.downloadInfo.getAppId());
                } else if (tag.equals("R")) {
                    AppDetailFragment.open(context, bean.right.downloadInfo.getAppId());
                }
            }
        }
    }

    /**
     * Marker base; getItemViewType picks the row type from the concrete subclass.
     */
    public static class HomeBean {
    }

    public static class UserProfileBean extends HomeBean {
        public String avatarUrl;
        public String nickname;
        public String wandouBalance;
        public String coinBalance;
    }

    public static class BannerBean extends HomeBean {
        public ArrayList<HomeBannerLayout.Bean> banners = new ArrayList<>();
        /**
         * Index of the banner page last shown, kept across rebinds and updated only by
         * BannerHolder's page callback.
         */
        int position = 0;
    }

    public static class CategoryLabelBean extends HomeBean {
        public String title;
    }

    public static class H5TwoBean extends HomeBean {
        public H5Info left;
        public H5Info right;
    }

    /**
     * Wraps one app's download record; setData sets recommended to true only for apps that get a
     * row of their own.
     */
    public static class MobileGameBean extends HomeBean {
        public AppDownloadInfo downloadInfo;

        public boolean recommended = false;
        public int downloadCount = 0;

        public int rating = 1;
        public String description = "";
    }

    /**
     * Two games side by side; right stays null when no second game follows in setData's pairing.
     */
    public static class MobileGameTwoBean extends HomeBean {
        public MobileGameBean left;
        public MobileGameBean right;
    }

    /**
     * Every download click goes through DownloadStatusHelper with the app's current download
     * record.
     */
    private void startDownload(AppDownloadInfo info) {
        DownloadStatusHelper.handleDownloadClick(context, info, true);
    }

    // adapter position of the first mobile game item
    private int appStartIndex = 0;

    /**
     * index counts rows from the first game row, not games: with profile, banner, the H5 label and
     * two H5 rows before the game label, appStartIndex is 6, so index 2 refreshes adapter position
     * 8. The payload reaches bind, where it limits the redraw to download buttons.
     */
    public void notifyAppItemChanged(int index, Object payload) {
        notifyItemChanged(appStartIndex + index, payload);
    }

    /**
     * Rebuilds every row from the model; a null model leaves only the profile row.
     */
    public void setData(HomeResponseModel model) {

        final ArrayList<HomeBean> list = new ArrayList<>();

        final UserProfileBean profile = new UserProfileBean();
        profile.avatarUrl = UserProxy.getInstance().getAvatar();
        profile.nickname = UserProxy.getInstance().getName();
        // The cached balance is cut to a whole number, e.g. 12.9 becomes "12", and shown at once
        // while a fresh balance loads.
        profile.wandouBalance = "" + ((long) UserProxy.getInstance().getWandouBalance());
        // The listener edits this same profile object already in the list, and redraws the adapter
        // through the fragment's UI thread only when the formatted value differs; on error the
        // cached balance stays shown.
        UserProxy.getInstance().loadWandouBalance(context, new IUser.IWandouBalanceListener() {
            @Override
            public void onBalanceLoaded(double wandou) {
                String balance = "" + ((long) wandou);
                if (!balance.equals(profile.wandouBalance)) {
                    profile.wandouBalance = balance;
                    fragment.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable e, int errorCode, String msg) {

            }
        });
        // Coin balance is left empty; its area is hidden in UserProfileHolder.
        profile.coinBalance = "";
        list.add(profile);

        //banner
        if (model != null) {
            // The banner row is added only when the model has at least one banner; each BannerInfo
            // is wrapped in a layout bean.
            if (model.banner != null && model.banner.length > 0) {
                BannerBean bannerBean = new BannerBean();
                for (BannerInfo info : model.banner) {
                    HomeBannerLayout.Bean b = new HomeBannerLayout.Bean();
                    b.bannerInfo = info;
                    bannerBean.banners.add(b);
                }
                list.add(bannerBean);
            }

            // The label row comes first, then entries are paired two per row in order; bean is
            // reset to null after filling right, so the next entry opens a new row.
            if (model.h5 != null && model.h5.length > 0) {
                CategoryLabelBean cb = new CategoryLabelBean();
                cb.title = "H5游戏";
                list.add(cb);

                H5TwoBean bean = null;
                for (H5Info info : model.h5) {
                    if (bean == null) {
                        bean = new H5TwoBean();
                        list.add(bean);
                        bean.left = info;
                    } else {
                        bean.right = info;
                        bean = null;
                    }
                }
            }

            if (model.app != null && model.app.length > 0) {
                CategoryLabelBean cb = new CategoryLabelBean();
                cb.title = "手游";
                list.add(cb);

                // Taken after the label is added, so it is the position of the first game row;
                // notifyAppItemChanged adds its index to this.
                appStartIndex = list.size();

                MobileGameTwoBean bean = null;
                for (AppInfo info : model.app) {
                    // Recommended apps ("1") get a single row and end any open pair, e.g. normal
                    // A, recommended B, normal C, normal D give rows pair(A, none), B alone,
                    // pair(C, D).
                    if ("1".equals(info.recommend)) {
                        MobileGameBean b = new MobileGameBean();
                        b.description = info.desc;
                        b.downloadInfo = info.downInfo;
                        b.recommended = true;
                        b.rating = info.rating;
                        b.downloadCount = info.downloadCount;
                        list.add(b);
                        bean = null;
                    } else {
                        if (bean == null) {
                            bean = new MobileGameTwoBean();
                            list.add(bean);
                            bean.left = new MobileGameBean();
                            bean.left.description = info.desc;
                            bean.left.downloadInfo = info.downInfo;
                            bean.left.recommended = false;
                            bean.left.rating = info.rating;
                            bean.left.downloadCount = info.downloadCount;
                        } else {
                            bean.right = new MobileGameBean();
                            bean.right.description = info.desc;
                            bean.right.downloadInfo = info.downInfo;
                            bean.right.recommended = false;
                            bean.right.rating = info.rating;
                            bean.right.downloadCount = info.downloadCount;
                            bean = null;
                        }
                    }
                }
            }
        }

        // The new list is swapped in only after it is fully built, then every row redraws.
        homeBeans.clear();
        homeBeans.addAll(list);

        notifyDataSetChanged();
    }
}
