package com.rallerel.blued.ui.msg.customview;

import android.content.Context;
import android.text.SpannableString;

/** Turns emoticon codes into the text that goes into a message or comment. */
public class Emotion {
    private final Context context;

    public Emotion(Context context) {
        this.context = context;
    }

    /** The emoticon's code as text to insert (the app's emoticons are emoji, drawn by the font). */
    public SpannableString a(String code) {
        return new SpannableString(code == null ? "" : code);
    }
}
