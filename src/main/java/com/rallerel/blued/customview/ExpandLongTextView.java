package com.rallerel.blued.customview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rallerel.blued.R;

/**
 * A text that folds at its max lines: when the full text needs more lines, the last shown line
 * ends with "… more" and getIfShowedMore() answers true, so the page can swap in the full text.
 */
public class ExpandLongTextView extends TextView {
    private CharSequence fullText = "";
    private boolean showedMore;

    public ExpandLongTextView(Context context) {
        super(context);
    }

    public ExpandLongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandLongTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpandText(CharSequence text) {
        fullText = text == null ? "" : text;
        showedMore = false;
        setText(fullText);
        if (getWidth() > 0) {
            fold();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    fold();
                }
            });
        }
    }

    /** true when the text was folded and the "more" mark is shown. */
    public boolean getIfShowedMore() {
        return showedMore;
    }

    public CharSequence getFullText() {
        return fullText;
    }

    private void fold() {
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (layout == null || maxLines <= 0 || maxLines == Integer.MAX_VALUE || layout.getLineCount() <= maxLines) {
            return;
        }
        String more = getContext().getString(R.string.expand_more);
        int end = layout.getLineEnd(maxLines - 1);
        int cut = Math.max(0, Math.min(end, fullText.length()) - more.length() - 2);
        while (cut > 0 && (fullText.charAt(cut - 1) == '\n' || fullText.charAt(cut - 1) == ' ')) {
            cut--;
        }
        SpannableStringBuilder folded = new SpannableStringBuilder(fullText.subSequence(0, cut));
        folded.append("… ").append(more);
        showedMore = true;
        setText(folded);
    }
}
