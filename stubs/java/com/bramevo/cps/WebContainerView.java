/* Stand-in for the Baidu CPS lite-app SDK: the page container (web view 32802, action button 32801 in a bottom bar, loading view 32803). */
package com.bramevo.cps;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bramevo.cps.ui.OnlineLoadingView;
import com.bramevo.cps.ui.webview.WebViewEx;

public class WebContainerView extends RelativeLayout {
    private final LinearLayout buttonBar;
    private final OnlineLoadingView loadingView;

    public WebContainerView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buttonBar = new LinearLayout(context);
        buttonBar.setId(32800);
        Button button = new Button(context);
        button.setId(32801);
        buttonBar.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonBar.setVisibility(View.GONE);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(buttonBar, barParams);
        WebViewEx webView = new WebViewEx(context);
        webView.setId(32802);
        LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webParams.addRule(ABOVE, 32800);
        addView(webView, webParams);
        loadingView = new OnlineLoadingView(context);
        loadingView.setId(32803);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setButtonColors(int textColor, int bgColor, int pressedColor) {
        Button button = findViewById(32801);
        button.setTextColor(textColor);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedColor, bgColor}));
        button.setBackground(bg);
    }

    public void showButtonBar() {
        buttonBar.setVisibility(View.VISIBLE);
    }

    public void hideButtonBar() {
        buttonBar.setVisibility(View.GONE);
    }

    public boolean isButtonBarShown() {
        return buttonBar.getVisibility() == View.VISIBLE;
    }

    public void release() {
        loadingView.release();
    }
}
