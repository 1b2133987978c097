package com.rallerel.blued.ui.user.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.customview.PullToRefreshListView;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

/**
 * The VIP card under a VIP profile's header: the member grade ("VIP" / "SVIP"), for the own
 * profile a renewal hint, and a tap opens the VIP page (vip_url) when one is given.
 */
public class VIPCardView extends LinearLayout {
    private final TextView gradeText;
    private final TextView hintText;
    private String vipUrl;
    private PullToRefreshListView listView;

    public VIPCardView(Context context) {
        this(context, null);
    }

    public VIPCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        gradeText = new TextView(context);
        hintText = new TextView(context);
        addView(gradeText);
        addView(hintText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipUrl != null && vipUrl.length() > 0) {
                    WebViewShowInfoFragment.show(getContext(), vipUrl, 0);
                }
            }
        });
    }

    /** The list this card scrolls in (the card is part of its header). */
    public void setPullToRefreshListView(PullToRefreshListView listView) {
        this.listView = listView;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return listView;
    }

    /** grade 1 is VIP, 2 SVIP, anything else no membership. */
    public void setVIPGrade(int grade, boolean isSelf) {
        if (grade == 2) {
            gradeText.setText(R.string.vip_card_svip);
        } else if (grade == 1) {
            gradeText.setText(R.string.vip_card_vip);
        } else {
            gradeText.setText("");
        }
        hintText.setText(isSelf ? R.string.vip_card_self_hint : R.string.vip_card_other_hint);
    }

    public void setVIPUrl(String url) {
        this.vipUrl = url;
    }

    /** The height the card takes in the header, measured if it has not been laid out yet. */
    public int getCardHeight() {
        if (getHeight() > 0) {
            return getHeight();
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }
}
