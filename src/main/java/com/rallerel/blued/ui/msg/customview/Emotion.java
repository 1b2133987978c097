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
    public SpannableString getEmotionText(String code) {
        return new SpannableString(code == null ? "" : code);
    }

    /** The text with its emoticons, character for character (the emoji are drawn by the font). */
    public android.text.SpannableStringBuilder parseEmotions(CharSequence text) {
        return new android.text.SpannableStringBuilder(text == null ? "" : text);
    }

    /** The text with its emoticons: they are emoji, which the font draws, so the text is kept as is. */
    public static CharSequence parseEmotion(CharSequence text, int textSize, int emotionType) {
        return text == null ? null : new SpannableString(text);
    }
}
