/*
 * Shows a web page from a url in a WebView with a close button, keeping a loading dialog up until
 * the page finishes. The url comes from setup or from the "url" argument and is loaded in
 * onViewCreated through BaseWebView. Back presses and the close button both go to popBack, which
 * uses the FragmentManager from setup when there is one.
 */
package com.rallerel.blued.ui.live.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.h5.BluedUrlParser;
import com.bramevo.android.web.BaseWebView;
import com.rallerel.blued.R;
import com.rallerel.blued.utils.CommonMethod;

public class LiveCenterFragment extends BaseFragment implements View.OnClickListener{

    private View rootView;
    private WebView webView;
    private ImageView closeButton;
    private View bgView;

    private Context context;
    private FragmentManager fragmentManager;
    private String url;
    private Dialog loadingDialog;
    private boolean pageLoaded = false;
    private BaseWebView baseWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The inflated view is kept across view recreation. On reuse it is detached from its old
        // parent first, since Android refuses to add a view that already has a parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pop_live_pk_center, container, false);
            readArguments();
            initViews();
        } else{
            // On reuse readArguments and initViews are skipped, so the views, url and loading
            // dialog from the first creation are kept.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every onViewCreated, while the views themselves are found only on first
        // creation.
        bindListeners();
        baseWebView = new BaseWebView(this, webView, null, new BaseWebView.WebCallback() {
            @Override
            public void onUrlChanged(BaseWebView baseWebView, String s) {

            }

            @Override
            public void onProgressChanged(BaseWebView baseWebView, int i) {

            }

            @Override
            public boolean shouldOverrideUrl(BaseWebView baseWebView, BluedUrlParser bluedUrlParser) {
                return false;
            }

            @Override
            public void onPageStarted(BaseWebView baseWebView, String s, boolean b) {

            }

            @Override
            public void onPageFinished(BaseWebView baseWebView, String s, boolean b) {
                // Only this callback acts: it closes the dialog that initViews showed.
                pageLoaded = true;
                CommonMethod.closeDialog(loadingDialog);
            }

            @Override
            public void onReceivedError(BaseWebView baseWebView, int i, String s, String s1) {

            }

            @Override
            public void onOptionChanged(BaseWebView baseWebView, int i) {

            }

            @Override
            public void onOpenUrl(String s) {

            }
        });
        baseWebView.loadUrl(url);
    }

    private void readArguments() {
        if (getArguments() != null) {
            // When arguments exist they win over a url passed to setup, even with null if the
            // "url" key is missing.
            url = getArguments().getString("url");
        }
    }

    private void initViews() {
        loadingDialog = CommonMethod.createLoadingDialog(context);
        webView = (WebView) rootView.findViewById(R.id.live_pk_center_explain_webview);
        closeButton = (ImageView) rootView.findViewById(R.id.live_pk_center_explain_close);
        bgView = rootView.findViewById(R.id.tv_bg);
        // The dialog is shown as soon as views are built and stays up until onPageFinished.
        CommonMethod.showDialog(loadingDialog);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        bgView.setOnClickListener(this);
    }

    /**
     * Pops the back stack of the manager given to setup; in its host, where nothing called setup,
     * closes the host.
     */
    private void popBack() {
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        popBack();
        // Always returns true after popping or finishing.
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the close button's id is handled; any other clicked view falls to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.live_pk_center_explain_close:
                popBack();
                break;
            default:
                break;
        }
    }

    public void setup(FragmentManager fragmentManager, String url) {
        this.fragmentManager = fragmentManager;
        this.url = url;
    }
}
