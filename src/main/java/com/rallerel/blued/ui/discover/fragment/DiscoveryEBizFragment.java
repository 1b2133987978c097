/*
 * Shows the discovery e-business page in an embedded web view and reloads it when the tab is
 * tapped, double-tapped, or shown again after an hour away. onInitView adds the inflated layout to
 * the preloaded root, then puts a WebViewShowInfoFragment into the fl_content container. Becoming
 * visible and onStart both trigger a throttled recommendPage request and a staleness check against
 * lastPauseTimeMs, which is set by onPause and by hiding the tab. The tab-click listener is added
 * under "feed" each time the tab becomes visible, and removed in onDestroy.
 */
package com.rallerel.blued.ui.discover.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.similarity.activity.PreloadFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.home.HomeTabClick;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

public class DiscoveryEBizFragment extends PreloadFragment implements HomeTabClick.TabClickListener {

    public Context context;
    public LayoutInflater inflater;
    public View rootView;

    /**
     * Zero means the fragment was never paused or hidden, so refreshIfStale counts zero minutes
     * and does not reload.
     */
    public long lastPauseTimeMs = 0;
    /**
     * Cleared by requestDataIfVisible and set back by a UI-handler task 500 ms later.
     */
    public boolean allowRequest = true;


    /*------- Web View -------*/
    public WebViewShowInfoFragment webFragment;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public String url;
    /*------- Web View -------*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onInitView(View rootView) {
        this.rootView = (ViewGroup) rootView;
        context = getActivity();
        inflater = LayoutInflater.from(context);

        // Added to the root before initWebFragment runs, so the fl_content container that the web
        // fragment is placed into is part of this view.
        View v = inflater.inflate(R.layout.fragment_discovery_ebiz, null);

        ((ViewGroup) rootView).addView(v);

        initWebFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshIfStale();

        if (getUserVisibleHint()) {
            requestDataIfVisible();
        }
    }

    // Throttles the request so it runs at most once per 500 ms
    public void requestDataIfVisible() {
        if (allowRequest) {
            allowRequest = false;
            CommonHttpUtils.recommendPage();
            // A second call within 500 ms is dropped, so onStart and setUserVisibleHint(true)
            // arriving together send one request.
            AppInfo.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    allowRequest = true;
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Start of the away period that refreshIfStale measures.
        lastPauseTimeMs = System.currentTimeMillis();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HomeTabClick.addListener("feed", this, this);
            requestDataIfVisible();
        } else {
            // Hiding the tab counts as leaving it, just like a pause.
            lastPauseTimeMs = System.currentTimeMillis();
        }
        // Runs after the hint is updated, so it only reloads when the tab is becoming visible.
        refreshIfStale();
    }

    public void refreshIfStale() {
        if (getUserVisibleHint()) {
            // Integer division rounds down, so being away for 59 min 59 s gives 59 and no reload,
            // while 60 min gives a reload.
            int minutes = lastPauseTimeMs > 0 ? (int)((System.currentTimeMillis() - lastPauseTimeMs) / 60000) : 0;
            if (minutes >= 60 && webFragment != null) { // 1小时没有回到发现界面，则重载Web界面
                reloadWebContent();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除该监听
        HomeTabClick.removeListener("feed", this, this);
    }

    // 视图区
    /*------- Web View -------*/
    public void initWebFragment() {
        url = BluedHttpUrl.getDiscoveryEBizUrl();
        fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        webFragment = new WebViewShowInfoFragment();
        webFragment.setEmbedded(true);
        Bundle bundle = new Bundle();
        bundle.putString("web_url", url);
        bundle.putInt("from_tag", 13);
        bundle.putBoolean("hide_title", true);
        webFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fl_content, webFragment);
        // The commit is allowed even after the state has been saved, at the cost of possibly
        // losing it on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /*------- Web View -------*/
    public void reloadWebContent() {
        if (webFragment != null) {
            // Loads the URL read in initWebFragment again; it is not fetched anew.
            webFragment.loadUrl(url, "");
        }
    }

    /*------- Home tab click callbacks -------*/
    @Override
    public void onTabClick(String tag) {
        // Single and double taps both reload the page.
        reloadWebContent();
    }

    @Override
    public void onTabDoubleClick(String tag) {
        reloadWebContent();
    }
}
