/* Stand-in for the Baidu CPS lite-app SDK core (renamed com.bramevo.cps; only its UI wrappers are in the tree): the views the loading overlay builds on. */
package com.bramevo.cps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.cps.ui.OnlineLoadingProgressView;

/**
 * The loading overlay's content: the spinner view (id 32787) and, hidden at first, the error panel
 * (id 32788) with its image (32790), message (32791) and retry button (32789).
 */
public class LoadingContainer extends FrameLayout {

    public static final int ID_PROGRESS = 32787;
    public static final int ID_ERROR = 32788;
    public static final int ID_RETRY = 32789;
    public static final int ID_ERROR_IMAGE = 32790;
    public static final int ID_ERROR_TEXT = 32791;

    public LoadingContainer(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;

        OnlineLoadingProgressView progress = new OnlineLoadingProgressView(context);
        progress.setId(ID_PROGRESS);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout error = new LinearLayout(context);
        error.setId(ID_ERROR);
        error.setOrientation(LinearLayout.VERTICAL);
        error.setGravity(Gravity.CENTER);
        error.setBackgroundColor(Color.WHITE);
        error.setVisibility(View.GONE);

        ImageView image = new ImageView(context);
        image.setId(ID_ERROR_IMAGE);
        int size = (int) (96 * density);
        error.addView(image, new LinearLayout.LayoutParams(size, size));

        TextView text = new TextView(context);
        text.setId(ID_ERROR_TEXT);
        text.setTextColor(Color.parseColor("#778190"));
        error.addView(text);

        TextView retry = new TextView(context);
        retry.setId(ID_RETRY);
        retry.setText("重试");
        retry.setTextColor(Color.parseColor("#2593F4"));
        retry.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
        error.addView(retry);

        addView(error, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Drops the children; the container is not used again. */
    public void release() {
        removeAllViews();
    }
}
