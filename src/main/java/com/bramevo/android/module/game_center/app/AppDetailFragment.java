/*
 * Shows the detail page for one app, whose id arrives in the "appid" argument. The first
 * onCreateView wires the views, builds a response handler and requests the detail. Both cached and
 * network responses go through bindDetail, which fills the header, labels, posters, rating,
 * version, size, intro and download button. bindDetail also sets appInfo, which the download click
 * and the status receiver both need; both do nothing until it is set. The receiver is registered
 * in onCreate, unregistered in onDestroy, and updates the button only for this app's package.
 * onResume refreshes the Vip status that the download click consults.
 */
package com.bramevo.android.module.game_center.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.module.base.user.UserProxy;
import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.app.download.DownloadButton;
import com.bramevo.android.module.game_center.app.download.DownloadDBCache;
import com.bramevo.android.module.game_center.app.download.DownloadStatusHelper;
import com.bramevo.android.module.game_center.app.download.DownloadStatusReceiver;
import com.bramevo.android.module.game_center.http.HttpUtils;
import com.bramevo.android.module.game_center.http.model.AppDetailRequestModel;
import com.bramevo.android.module.game_center.http.model.AppDetailResponseModel;
import com.bramevo.android.module.game_center.http.model.BaseResponseModel;
import com.bramevo.android.module.game_center.http.model.BluedUIHttpResponse;
import com.bramevo.android.module.game_center.http.model.DeviceModel;
import com.bramevo.android.module.game_center.util.Vip;

public class AppDetailFragment extends BaseFragment {

    private String tag = "AppDetailFragment";

    /**
     * A null or empty id opens nothing.
     */
    public static void open(Context context, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            Bundle bundle = new Bundle();
            bundle.putString("appid", appId);
            TerminalActivity.showFragment(context, AppDetailFragment.class, bundle);
        }
    }

    private RelativeLayout rootView;

    private RoundedImageView iconView;

    private TextView nameView;

    private LinearLayout labelContainer;

    private RatingBar ratingBar;

    private TextView versionView;

    private TextView sizeView;

    private HorizontalScrollView posterScroll;

    private TextView introView;

    private LinearLayout posterContainer;

    private DownloadButton downloadButton;

    /**
     * Given their placeholder and failure drawables in onCreateView.
     */
    private LoadOptions posterLoadOptions = new LoadOptions();
    private LoadOptions iconLoadOptions = new LoadOptions();

    private String appId;

    /**
     * Built in onCreateView; requestDetail passes it on, so it must run after the handler exists.
     */
    private BluedUIHttpResponse<BaseResponseModel<AppDetailResponseModel>> responseHandler;

    /**
     * Null until a response with downInfo is bound; each later bind replaces it.
     */
    private AppDownloadInfo appInfo;

    private DownloadStatusReceiver statusReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per instance but registered on every onCreate; onDestroy unregisters it.
        if (statusReceiver == null) {
            statusReceiver = new DownloadStatusReceiver(new DownloadStatusReceiver.OnStatusChangedListener() {

                @Override
                public void onStatusChanged(String action, String packageName, int status, int progress) {
                    // Broadcasts that arrive before the detail has loaded, or that are for other
                    // packages, are ignored.
                    if (appInfo != null) {
                        if (packageName.equals(appInfo.getPackageName())) {
                            downloadButton.updateStatus(status, progress);
                        }
                    }
                }
            });
        }
        statusReceiver.register(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();

        Vip.getInstance().refreshStatus(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only once; later calls return the same view with its loaded content.
        if (rootView == null) {
            // Chained assignment: the same drawable serves as the placeholder and the failure
            // image.
            posterLoadOptions.defaultImageResId = posterLoadOptions.imageOnFail = R.drawable.gc_pic_app_detail_default;
            iconLoadOptions.defaultImageResId = iconLoadOptions.imageOnFail = R.drawable.gc_app_detail_default_game_icon;

            rootView = (RelativeLayout) inflater.inflate(R.layout.gc_fragment_app_detail, container, false);

            rootView.findViewById(R.id.gc_iv_app_detail_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back closes the hosting activity, not just this fragment.
                    getActivity().finish();
                }
            });

            iconView = (RoundedImageView) rootView.findViewById(R.id.gc_iv_app_detail_header_icon);

            labelContainer = (LinearLayout) rootView.findViewById(R.id.gc_ll_app_detail_header_label_container);

            ratingBar = (RatingBar) rootView.findViewById(R.id.gc_rb_app_detail_header_star);

            nameView = (TextView) rootView.findViewById(R.id.gc_tv_app_detail_header_name);

            versionView = (TextView) rootView.findViewById(R.id.gc_tv_app_detail_header_version);

            sizeView = (TextView) rootView.findViewById(R.id.gc_tv_app_detail_header_size);

            posterScroll = (HorizontalScrollView) rootView.findViewById(R.id.gc_hsv_app_detail_poster);

            posterContainer = (LinearLayout) rootView.findViewById(R.id.gc_ll_app_detail_poster);

            introView = (TextView) rootView.findViewById(R.id.gc_tv_app_detail_intro);

            downloadButton = (DownloadButton) rootView.findViewById(R.id.gc_db_app_detail_download_button);
            downloadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (appInfo != null) {
                        // Short-circuit: a package already in the download cache is handled at
                        // once without asking Vip. Otherwise the click goes ahead only if
                        // interceptDownload returns false.
                        if (DownloadDBCache.getInstance().hasPackage(appInfo.getPackageName()) || !Vip.getInstance().interceptDownload(getContext())) {
                            DownloadStatusHelper.handleDownloadClick(getContext(), appInfo, true);
                        }
                    }
                }
            });

            responseHandler = new BluedUIHttpResponse<BaseResponseModel<AppDetailResponseModel>>("gc_app_detail_fragment", getRequestHost()) {

                @Override
                protected void onLoadStart() {
                    super.onLoadStart();
                }

                @Override
                protected void onCacheLoaded(BaseResponseModel<AppDetailResponseModel> response) {
                    super.onCacheLoaded(response);

                    // The cached copy is bound first, and network data may overwrite it later.
                    bindDetail(response);
                }

                @Override
                protected void onDataLoaded(BaseResponseModel<AppDetailResponseModel> response) {
                    bindDetail(response);
                }

                @Override
                public boolean onError(int code, String message, String type) {
                    return super.onError(code, message, type);
                }

                @Override
                protected void onLoadFinish() {
                    super.onLoadFinish();
                }

                // A null response, null data or a missing downInfo leaves the page as it was.
                private void bindDetail(BaseResponseModel<AppDetailResponseModel> response) {
                    if (response != null) {
                        AppDetailResponseModel detail = response.data;
                        if (detail != null && detail.downInfo != null) {
                            appInfo = detail.downInfo;

                            iconView.loadImage(appInfo.getIconUrl(), iconLoadOptions, null);

                            nameView.setText(appInfo.getAppName());

                            // Cleared first so a second bind (cache, then network) does not
                            // duplicate labels.
                            labelContainer.removeAllViews();
                            // Blank entries are skipped, and the container is hidden if none
                            // remain. Example: ["a","","b"] adds 2 labels and stays visible;
                            // ["",""] adds none and is hidden.
                            if (detail.labels != null && detail.labels.length != 0) {
                                int shownCount = 0;
                                for (int i = 0; i < detail.labels.length; i++) {
                                    if (!TextUtils.isEmpty(detail.labels[i])) {
                                        TextView label = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.gc_item_app_detail_label, labelContainer, false);
                                        label.setText(detail.labels[i]);

                                        labelContainer.addView(label);
                                        shownCount++;
                                    }
                                }
                                if (shownCount > 0) {
                                    labelContainer.setVisibility(View.VISIBLE);
                                } else {
                                    labelContainer.setVisibility(View.GONE);
                                }
                            } else {
                                labelContainer.setVisibility(View.GONE);
                            }

                            // Follows the same rule as the labels, but the outer scroll view is
                            // what gets shown or hidden.
                            posterContainer.removeAllViews();
                            if (detail.poster != null && detail.poster.length != 0) {
                                int shownCount = 0;
                                for (int i = 0; i < detail.poster.length; i++) {
                                    if (!TextUtils.isEmpty(detail.poster[i])) {
                                        AutoAttachRecyclingImageView imageView = (AutoAttachRecyclingImageView) LayoutInflater.from(getContext()).inflate(R.layout.gc_item_app_detail_poster, posterContainer, false);
                                        imageView.loadImage(detail.poster[i], posterLoadOptions, null);

                                        posterContainer.addView(imageView);
                                        shownCount++;
                                    }
                                }
                                if (shownCount > 0) {
                                    posterScroll.setVisibility(View.VISIBLE);
                                } else {
                                    posterScroll.setVisibility(View.GONE);
                                }
                            } else {
                                posterScroll.setVisibility(View.GONE);
                            }

                            ratingBar.setRating(detail.rating);

                            // The string resource is prefixed directly to the value with no
                            // separator.
                            versionView.setText(getString(R.string.gc_app_detail_version_name) + appInfo.getVersionName());

                            sizeView.setText(getString(R.string.gc_app_detail_size) + appInfo.getApkSizeStr());

                            introView.setText(detail.intro);

                            // 按钮状态
                            AppDownloadInfo download = DownloadDBCache.getInstance().getInfo(appInfo.getPackageName());
                            // Matches the list adapter: a cached entry gives its status and
                            // progress, and an unknown package gives -1 and 0.
                            if (download != null) {
                                downloadButton.updateStatus(download.getDownloadStatus(), download.getDownloadProgress());
                            } else {
                                downloadButton.updateStatus(-1, 0);
                            }
                        }
                    }
                }
            };

            // The request is sent only on the first view creation and only for a non-empty id.
            Bundle args = getArguments();
            if (args != null && args.containsKey("appid")) {
                appId = args.getString("appid");

                if (!TextUtils.isEmpty(appId)) {
                    requestDetail();
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate.
        if (statusReceiver != null) {
            statusReceiver.unregister(getContext());
        }
    }

    private void requestDetail() {
        AppDetailRequestModel data = new AppDetailRequestModel();
        data.appId = appId;
        data.uid = UserProxy.getInstance().getUid();
        // Current time in seconds, narrowed to int with intValue.
        data.time = Long.valueOf(System.currentTimeMillis() / 1000).intValue();
        data.device = new DeviceModel(getContext());

        // The result arrives in responseHandler, which binds the cached copy and then the fresh
        // one.
        HttpUtils.requestAppDetail(responseHandler, data, getRequestHost());
    }
}
