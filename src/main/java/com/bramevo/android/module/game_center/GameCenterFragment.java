/*
 * Hosts the game centre screen, where a bottom bar swaps three child pages (home, H5 and app)
 * inside one content container. Each child is created on first use and added once. After that it
 * is hidden or shown, so it keeps its state. Tapping the tab that is already current runs an
 * in-page action instead of switching. The home page's visible flag follows both tab switches and
 * this fragment's resume and pause. A static weak reference exposes the instance that built the
 * view, and the download cache is loaded in onCreate, before the view exists.
 */
package com.bramevo.android.module.game_center;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.module.game_center.app.AppFragment;
import com.bramevo.android.module.game_center.app.download.DownloadDBCache;
import com.bramevo.android.module.game_center.h5.H5Fragment;
import com.bramevo.android.module.game_center.home.HomeFragment;
import com.bramevo.android.module.game_center.widget.BottomBar;

import java.lang.ref.WeakReference;

public class GameCenterFragment extends BaseFragment implements BottomBar.IBottomBarCallback {

    /**
     * Weak, so the static field does not keep a destroyed fragment alive. It is set only when
     * onCreateView first builds the view.
     */
    private static WeakReference<GameCenterFragment> instanceRef;

    /**
     * Null until some instance has built its view, or after the referenced fragment has been
     * collected.
     */
    public static GameCenterFragment getInstance() {
        if (instanceRef != null) return instanceRef.get();
        return null;
    }

    private View rootView;
    private BottomBar bottomBar;
    private HomeFragment homeFragment;
    private H5Fragment h5Fragment;
    private AppFragment appFragment;
    private Fragment currentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the download cache from the application before onCreateView creates the tab pages
        // and their adapters, which read it.
        DownloadDBCache.getInstance().load(getActivity().getApplication());
    }

    /**
     * Mirrors onResume and onPause for isPageResumed.
     */
    private boolean resumed = false;

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        // Only the home page receives visibility changes, and only while it is the current tab.
        if (currentFragment == homeFragment) {
            homeFragment.setPageVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;

        if (currentFragment == homeFragment) {
            homeFragment.setPageVisible(false);
        }
    }

    public boolean isPageResumed() {
        return resumed;
    }

    /**
     * Needs bottomBar, so it only works after onCreateView has run; the bar selection and the
     * shown page are set together here.
     */
    public void showH5Tab() {
        bottomBar.selectH5();
        showH5Fragment();
    }

    public void showAppTab() {
        bottomBar.selectMobileGame();
        showAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and returned again on later calls, so the bar, the children
        // and currentFragment survive view recreation.
        if (rootView == null) {
            instanceRef = new WeakReference<>(this);

            rootView = inflater.inflate(R.layout.gc_fragment_game_center, container, false);

            bottomBar = (BottomBar) rootView.findViewById(R.id.gc_bb_game_center_fragment_bottom_bar);
            bottomBar.setCallback(this);

            // Home is the starting tab: the bar selection and the shown page are set to match.
            bottomBar.selectHomePage();
            showHomeFragment();
        }
        return rootView;
    }

    /**
     * Reselecting home stops its refresh; otherwise it switches to home.
     */
    @Override
    public void onHomePageSelected() {
        if (homeFragment != null && currentFragment == homeFragment) {
            homeFragment.stopRefreshing();
        } else {
            showHomeFragment();
        }
    }

    @Override
    public void onH5Selected() {
        if (h5Fragment != null && currentFragment == h5Fragment) {
            h5Fragment.backToTop();
        } else {
            showH5Fragment();
        }
    }

    @Override
    public void onMobileGameSelected() {
        if (appFragment != null && currentFragment == appFragment) {
            appFragment.refresh();
        } else {
            showAppFragment();
        }
    }

    private void showHomeFragment() {
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        switchFragment(R.id.gc_fl_game_center_fragment_content, homeFragment);
    }

    private void showH5Fragment() {
        if (h5Fragment == null) {
            h5Fragment = new H5Fragment();
        }
        switchFragment(R.id.gc_fl_game_center_fragment_content, h5Fragment);
    }

    private void showAppFragment() {
        if (appFragment == null) {
            appFragment = new AppFragment();
        }
        switchFragment(R.id.gc_fl_game_center_fragment_content, appFragment);
    }

    /**
     * Picks one of three transactions. The first page is simply added. A page that was already
     * added is shown while the current one is hidden. A new page is added after hiding the current
     * one. For example, going home→H5 the first time hides home and adds H5; going back hides H5
     * and shows home. If the requested page is already current, nothing happens.
     */
    private void switchFragment(int id, Fragment fragment) {
        if (currentFragment != fragment) {
            if (currentFragment == null) {
                getChildFragmentManager().beginTransaction().add(id, fragment).commit();
            } else if (fragment.isAdded()) {
                getChildFragmentManager().beginTransaction().hide(currentFragment).show(fragment).commit();
            } else {
                getChildFragmentManager().beginTransaction().hide(currentFragment).add(id, fragment).commit();
            }

            // Tells the outgoing and incoming home page its visibility, since hide/show alone does
            // not change this flag.
            if (currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).setPageVisible(false);
            }

            if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).setPageVisible(true);
            }

            currentFragment = fragment;
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the app tab gets first chance at key events; if it does not consume them, the base
        // class handles them.
        if (currentFragment instanceof AppFragment) {
            if (appFragment.handleKeyEvent(keyCode, event)) {
                return true;
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }

    /** True while the game centre is the resumed screen. */
    public boolean isForeground() {
        return isResumed();
    }
}
