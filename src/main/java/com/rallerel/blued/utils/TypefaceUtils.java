package com.rallerel.blued.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/** Setting texts with a text style (Typeface.NORMAL, BOLD...). */
public class TypefaceUtils {

    public static void setText(TextView view, CharSequence text, int style, String sourcePage) {
        if (view == null) {
            return;
        }
        view.setTypeface(Typeface.defaultFromStyle(style));
        view.setText(text);
    }

    /** Content text: mention tokens and links are made readable (StringUtils.toDisplayText) unless already styled. */
    public static void setContentText(TextView view, CharSequence text, int style, String sourcePage) {
        CharSequence shown = text instanceof String
                ? StringUtils.toDisplayText((String) text, false, true, true, sourcePage) : text;
        setText(view, shown, style, sourcePage);
    }
}
