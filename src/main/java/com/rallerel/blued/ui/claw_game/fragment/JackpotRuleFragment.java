/*
 * Shows a rules web page, whose URL arrives in the "url" argument, in a TransparentActivity opened
 * for a result. onCreateView inflates the view once and finds the web view, close button and
 * loading dialog; onViewCreated then attaches a BaseWebView to the web view and loads the URL. The
 * loading dialog appears when the host activity reports its load finished and the page is still
 * loading, and closes when the page finishes. The close button and Back both finish the activity
 * with RESULT_OK and play an exit animation that depends on the SDK level.
 */
package com.rallerel.blued.ui.claw_game.fragment;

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
import android.webkit.WebView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.similarity.h5.BluedUrlParser;
import com.bramevo.android.web.BaseWebView;
import com.rallerel.blued.R;
import com.rallerel.blued.utils.ActivityChangeAnimationUtils;
import com.rallerel.blued.utils.CommonMethod;

public class JackpotRuleFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Context activity;

    private BaseWebView webViewHelper;
    private WebView webView;
    private Dialog loadingDialog;
    /**
     * Set only by onPageFinished; it keeps the loading dialog from opening after the page has
     * already loaded.
     */
    private boolean pageLoaded = false;

    private ViewGroup closeButton;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // The view and dialog are created once; a kept view is detached from its old parent before
        // it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_jackpot_rule, container, false);
            initArgs();
            initViews();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after initViews because it needs closeButton and webView; loadUrl receives whatever
        // url initArgs read, null if no arguments were given.
        bindListeners();
        webViewHelper = new BaseWebView(this, webView, null, new BaseWebView.WebCallback() {
            @Override
            public void onUrlChanged(BaseWebView webView, String url) {

            }

            @Override
            public void onProgressChanged(BaseWebView webView, int progress) {

            }

            @Override
            public boolean shouldOverrideUrl(BaseWebView webView, BluedUrlParser urlParser) {
                return false;
            }

            @Override
            public void onPageStarted(BaseWebView webView, String url, boolean onlyReloadTitle) {

            }

            @Override
            public void onPageFinished(BaseWebView webView, String url, boolean instant) {
                // Marks the page as loaded before closing the dialog so that a later load-finished
                // callback from the activity does not show it again.
                pageLoaded = true;
                CommonMethod.closeDialog(loadingDialog);
            }

            @Override
            public void onReceivedError(BaseWebView webView, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onOptionChanged(BaseWebView webView, int progress) {

            }

            @Override
            public void onOpenUrl(String url) {

            }
        });
        webViewHelper.loadUrl(url);
    }

    public static void open(Fragment fragment, Bundle extra, int requestId) {
        // Starts the host for a result with requestId, with the title bar hidden in the extras,
        // then applies the transparent animation on Lollipop and later, or the enter animation on
        // older versions.
        TransparentActivity.showFragmentForResult(fragment, JackpotRuleFragment.class, TerminalActivity.hideTitleBar(extra), requestId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityChangeAnimationUtils.applyTransparentAnimation(fragment.getActivity());
        } else {
            ActivityChangeAnimationUtils.applyEnterAnimation(fragment.getActivity());
        }
    }

    private void initArgs() {
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    private void initViews() {
        loadingDialog = CommonMethod.createLoadingDialog(activity);
        webView = (WebView) rootView.findViewById(R.id.jackpot_web_view);
        closeButton = (ViewGroup) rootView.findViewById(R.id.jackpot_close_btn);
        ((TransparentActivity) getActivity()).setOnLoadFinishedListener(new TransparentActivity.ILoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                if (!pageLoaded) {
                    CommonMethod.showDialog(loadingDialog);
                }
            }
        });
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    private void finishWithResult() {
        // The result is set before finish so the caller receives RESULT_OK in onActivityResult.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityChangeAnimationUtils.applyExitAnimation(getActivity());
        } else {
            ActivityChangeAnimationUtils.applyTransparentAnimation(getActivity());
        }
    }

    @Override
    public boolean onBackPressed() {
        finishWithResult();
        // Returning true tells the host that Back was handled here, so it does the same as the
        // close button.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jackpot_close_btn:
                finishWithResult();
                break;
            case R.id.tv_reload:
                // Shows the loading dialog and loads the same URL again.
                CommonMethod.showDialog(loadingDialog);
                webViewHelper.loadUrl(url);
                break;
        }
    }

}
