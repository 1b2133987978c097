/*
 * Finds the clickable span under the touch point from the text layout. On down, it selects the
 * span's range as a highlight; on up, it clicks the span. Any other action, or a touch off every
 * span, returns false.
 */
package com.rallerel.blued.customview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Clicks the link span under a tap and answers true only then, so a tap on plain text falls
 * through to the row or the text view's own click listener.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created on the first call and then shared by every text view that uses it.
     */
    private static CustomLinkMovementMethod instance;

    public static CustomLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }

    protected ClickableSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts the touch into layout coordinates by removing padding and adding scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A tap beyond the ends of a line's text counts as no span, even if the nearest offset
        // would hit one.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // Only the first span found at the offset is used when spans overlap.
        return spans.length == 0 ? null : spans[0];
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // Move and cancel events are not handled here, so the text view's default handling
        // applies.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        ClickableSpan span = spanAt(widget, buffer, event);
        if (span == null) {
            // Clears any highlight left by a down that hit a span.
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            span.onClick(widget);
            Selection.removeSelection(buffer);
        } else {
            // The down only highlights the span; the click waits for the up.
            Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
        }
        return true;
    }
}
