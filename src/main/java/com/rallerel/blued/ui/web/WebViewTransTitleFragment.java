/*
 * Builds the page's title area from a layout with its center title hidden, and shows or hides a
 * progress bar and its surrounding layout as page-load progress changes; createTitleView must run
 * before updateProgress, which uses the progressLayout it assigns.
 */
package com.rallerel.blued.ui.web;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * 头部透明的WebView <br/>
 * 内置进度条
 */
public class WebViewTransTitleFragment extends WebViewShowInfoFragment {

    public ViewGroup rootView;
    public TextView centerTitle;
    // 进度条
    private LinearLayout progressLayout;

    @Override
    public ViewGroup createTitleView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.activity_webview_transtitle, null);
        centerTitle = (TextView) rootView.findViewById(R.id.ctt_center);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_progress);
        centerTitle.setVisibility(View.GONE);
        return rootView ;
    }

    @Override
    public void updateProgress(ProgressBar myProgressBar, int newProgress) {
        if (newProgress == 100) {
            myProgressBar.setProgress(newProgress);
            myProgressBar.setVisibility(View.GONE);
            // Resetting to 0 after hiding means the next load starts from an empty bar rather than
            // a full one.
            myProgressBar.setProgress(0);
            progressLayout.setVisibility(View.GONE);
        } else {
            // Any value other than exactly 100 shows both the bar and its layout.
            myProgressBar.setVisibility(View.VISIBLE);
            myProgressBar.setProgress(newProgress);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
