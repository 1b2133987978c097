/*
 * Shows a web sign-in page inside a transparent host activity, with a circular reveal on entry and
 * a circular hide on exit. The view is inflated once and reused; the web view wrapper is built in
 * onViewCreated and loads the URL from the arguments. Load state is tracked in three flags:
 * whether the page has loaded, whether this is the first host load, and whether loading failed.
 * These flags decide when the loading dialog and the failure view appear. Leaving, by back press
 * or a tap on the touch area, plays the hide animation and then finishes the host with RESULT_OK.
 */
package com.rallerel.blued.ui.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.h5.BluedUrlParser;
import com.bramevo.android.web.BaseWebView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CircularAnim;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.utils.ActivityChangeAnimationUtils;
import com.rallerel.blued.utils.CommonMethod;

public class SignInFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Context activityContext;

    private RelativeLayout rootLayout;
    private RelativeLayout touchAreaLayout;
    private TextView triggerView;
    private TextView reloadView;
    private WebView signInWebView;
    private NoDataAndLoadFailView noDataView;
    private String signInUrl;
    private Dialog loadingDialog;
    private BaseWebView baseWebView;

    /**
     * isPageLoaded stops the loading dialog from appearing after the page is done. isFirstLoad
     * limits the reveal to one run. hasLoadFailed keeps the failure view from fading out after an
     * error.
     */
    private boolean isPageLoaded = false;
    private boolean isFirstLoad = true;
    private boolean hasLoadFailed = false;
    private AlphaAnimation hideAnimation;
    private AlphaAnimation showAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activityContext = getActivity();
        // The cached view keeps its arguments and views, so readArguments and initViews run only
        // on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_sign_in, container, false);
            readArguments();
            initViews();
        } else {
            // A view can have only one parent, so it is detached from the old container before
            // being returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow initViews, because the listeners and the web wrapper use views found there.
        setClickListeners();
        baseWebView = new BaseWebView(this, signInWebView, null, new BaseWebView.WebCallback() {
            @Override
            public void onUrlChanged(BaseWebView webview, String url) {

            }

            @Override
            public void onProgressChanged(BaseWebView webview, int progressInt) {

            }

            @Override
            public boolean shouldOverrideUrl(BaseWebView webview, BluedUrlParser parser) {
                return false;
            }

            @Override
            public void onPageStarted(BaseWebView webview, String url, boolean isForm) {

            }

            @Override
            public void onPageFinished(BaseWebView webview, String url, boolean isForm) {
                isPageLoaded = true;
                // Fades out the failure view only when no error was reported and the network is
                // available.
                if (!hasLoadFailed && CommonMethod.isNetworkAvailable()) {
                    fadeOutRoot();
                }
                // Closes the dialog on success and on failure alike, because the page still
                // finishes loading.
                CommonMethod.closeDialog(loadingDialog);
            }

            @Override
            public void onReceivedError(BaseWebView view, int errorCode, String description, String failingUrl) {
                // onPageFinished reads this flag, so the failure view stays visible after an
                // error.
                hasLoadFailed = true;
                fadeInView(noDataView);
            }

            @Override
            public void onOptionChanged(BaseWebView webview, int option) {

            }

            @Override
            public void onOpenUrl(String url) {

            }
        });
        baseWebView.loadUrl(signInUrl);
    }

    /**
     * 启动本Activity必须先启动一个透明Activity
     */
    public static void showForResult(Fragment fragment, Bundle args, int requestCode) {
        // The host must be a TransparentActivity, because initViews casts to it. The transition
        // animation then depends on the platform level.
        TransparentActivity.showFragmentForResult(fragment, SignInFragment.class, TerminalActivity.buildArguments(args), requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityChangeAnimationUtils.applyTransparentAnimation(fragment.getActivity());
        } else {
            ActivityChangeAnimationUtils.applyEnterAnimation(fragment.getActivity());
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            // Without arguments signInUrl stays null, and that null is what gets loaded.
            signInUrl = getArguments().getString("sign_in_url");
        }
    }

    private void initViews() {
        loadingDialog = CommonMethod.createLoadingDialog(activityContext);
        noDataView = (NoDataAndLoadFailView) rootView.findViewById(R.id.ll_reload_content);
        noDataView.setListener(new NoDataAndLoadFailView.NoDataViewListener() {
            @Override
            public void onReload() {
                // Clears the error first, so a successful reload can fade out the failure view
                // again.
                hasLoadFailed = false;
                CommonMethod.showDialog(loadingDialog);
                baseWebView.loadUrl(signInUrl);
            }
        });
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sign_in_root);
        touchAreaLayout = (RelativeLayout) rootView.findViewById(R.id.rl_touch_area);
        reloadView = (TextView) rootView.findViewById(R.id.tv_reload);
        triggerView = (TextView) rootView.findViewById(R.id.view_trigger);
        signInWebView = (WebView) rootView.findViewById(R.id.wv_sign_in);
        ((TransparentActivity) getActivity()).setLoadFinishedListener(new TransparentActivity.ILoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                if (isFirstLoad) {
                    CircularAnim.show(rootLayout)
                            .triggerView(triggerView)
                            .duration(500)
                            .go(new CircularAnim.OnAnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    // Shows the loading dialog only if the page has not finished
                                    // loading during the 500 ms reveal.
                                    if (!isPageLoaded) {
                                        CommonMethod.showDialog(loadingDialog);
                                    }
                                }
                            });
                    // Set right after the reveal starts, so later load-finished calls do nothing.
                    isFirstLoad = false;
                }
            }
        });
    }

    private void setClickListeners() {
        touchAreaLayout.setOnClickListener(this);
        reloadView.setOnClickListener(this);
    }

    private void fadeOutRoot() {
        // Only the failure view fades to transparent; setFillAfter keeps it at zero alpha after
        // 500 ms.
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(500);
        hideAnimation.setFillAfter(true);
        noDataView.setAnimation(hideAnimation);
        hideAnimation.start();
    }

    private void fadeInView(View view) {
        // Made visible first, because an alpha animation alone does not change visibility.
        view.setVisibility(View.VISIBLE);
        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(500);
        showAnimation.setFillAfter(true);
        view.setAnimation(showAnimation);
        showAnimation.start();
    }

    private void finishWithAnimation() {
        // The result is RESULT_OK on every exit path, back press included.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        // This mirrors showForResult: below Lollipop the exit animation runs, otherwise the
        // transparent one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityChangeAnimationUtils.applyExitAnimation(getActivity());
        } else {
            ActivityChangeAnimationUtils.applyTransparentAnimation(getActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        CircularAnim.hide(rootLayout)
                .triggerView(triggerView)
                .duration(500)
                .go(new CircularAnim.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        finishWithAnimation();
                    }
                });
        // The host finishes only after the 500 ms hide animation ends.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the touch area has a case here; a click on the reload text reaches the default
        // branch.
        switch (v.getId()) {
            case R.id.rl_touch_area:
                CircularAnim.hide(rootLayout)
                        .triggerView(triggerView)
                        .duration(500)
                        .go(new CircularAnim.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                finishWithAnimation();
                            }
                        });
                break;
            default:
                break;
        }
    }
}
