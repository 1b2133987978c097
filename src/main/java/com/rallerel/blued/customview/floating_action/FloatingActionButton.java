package com.rallerel.blued.customview.floating_action;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bramevo.android.img.recycling.LoadOptions;

import unnamed.DisplayOptions;
import unnamed.ImageDisplayer;

/**
 * A round action button of a FloatingActionsMenu: an icon loaded from a URL and a title that the
 * menu shows as the button's label, in the label colour.
 */
public class FloatingActionButton extends ImageView {
    private String title;
    private int labelColor = Color.WHITE;
    private String iconUrl;

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the icon; an empty url shows the options' loading image (or nothing). */
    public void setIconUrl(String url, LoadOptions options) {
        iconUrl = url;
        if (TextUtils.isEmpty(url)) {
            if (options != null && options.imageOnLoading != 0) {
                setImageResource(options.imageOnLoading);
            } else {
                setImageDrawable(null);
            }
            return;
        }
        DisplayOptions display = new DisplayOptions();
        if (options != null) {
            display.loadingImageRes = options.imageOnLoading;
            display.defaultImageRes = options.imageOnFail;
        }
        ImageDisplayer.getInstance(getContext()).displayImage(this, url, display);
    }

    public void setIconUrl(String url) {
        setIconUrl(url, null);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
        setContentDescription(title);
    }

    public String getTitle() {
        return title;
    }

    /** "#RRGGBB" (or a colour name); anything unparsable keeps the current colour. */
    public void setLabelColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            labelColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            // keep the current colour
        }
    }

    public int getLabelColor() {
        return labelColor;
    }
}
