/*
 * A horizontal three-tab bar for home, H5 games and mobile games, built by inflating its own
 * layout. A tap on a tab shows that tab's pressed icon through the matching select method, then
 * notifies the optional callback. The select methods are also public, so the host can set the
 * highlighted tab, for example at startup, without the callback firing.
 */
package com.bramevo.android.module.game_center.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramevo.android.module.game_center.R;

public class BottomBar extends LinearLayout implements View.OnClickListener {
    /**
     * Optional. When it is null, taps still switch the highlighted icon.
     */
    private IBottomBarCallback callback;

    public void setCallback(IBottomBarCallback callback) {
        this.callback = callback;
    }

    public BottomBar(Context context) {
        super(context);
        init(context);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this bar as the parent, so the icon and tab views below are found among
        // its own children.
        inflater.inflate(R.layout.gc_layout_bottom_bar, this);
        // The click targets are the tab containers, while the icons below are only updated for
        // highlighting.
        findViewById(R.id.gc_fr_bottom_bar_home_page).setOnClickListener(this);
        findViewById(R.id.gc_fr_bottom_bar_h5).setOnClickListener(this);
        findViewById(R.id.gc_fr_bottom_bar_mobile_game).setOnClickListener(this);
        homeIcon = (ImageView) findViewById(R.id.gc_iv_bottom_bar_home);
        h5Icon = (ImageView) findViewById(R.id.gc_iv_bottom_bar_h5);
        mobileGameIcon = (ImageView) findViewById(R.id.gc_iv_bottom_bar_mobile_game);
    }

    private ImageView homeIcon, h5Icon, mobileGameIcon;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gc_fr_bottom_bar_home_page) {
            // The icon switches before the callback runs, so the listener already sees the new
            // selection.
            selectHomePage();
            if (callback != null) {
                callback.onHomePageSelected();
            }
        } else if (id == R.id.gc_fr_bottom_bar_h5) {
            selectH5();
            if (callback != null) {
                callback.onH5Selected();
            }
        } else if (id == R.id.gc_fr_bottom_bar_mobile_game) {
            selectMobileGame();
            if (callback != null) {
                callback.onMobileGameSelected();
            }
        }
    }

    public void selectHomePage() {
        // Resetting first leaves exactly one pressed icon, whatever was selected before.
        resetIcons();
        homeIcon.setImageResource(R.drawable.gc_icon_bottom_bar_home_page_press);
    }

    public void selectH5() {
        resetIcons();
        h5Icon.setImageResource(R.drawable.gc_icon_bottom_bar_h5_press);
    }

    public void selectMobileGame() {
        resetIcons();
        mobileGameIcon.setImageResource(R.drawable.gc_icon_bottom_bar_mobile_game_press);
    }

    private void resetIcons() {
        homeIcon.setImageResource(R.drawable.gc_icon_bottom_bar_home_page);
        h5Icon.setImageResource(R.drawable.gc_icon_bottom_bar_h5);
        mobileGameIcon.setImageResource(R.drawable.gc_icon_bottom_bar_mobile_game);
    }

    /**
     * One method per tab. Each is called only after a user tap, not after a direct select call.
     */
    public interface IBottomBarCallback {
        void onHomePageSelected();

        void onH5Selected();

        void onMobileGameSelected();
    }
}
