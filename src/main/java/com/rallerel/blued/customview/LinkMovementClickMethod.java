/*
 * Extends CustomLinkMovementMethod through one lazily created shared instance. After the parent
 * class handles each touch, it stores whether a link consumed that touch in the touchConsumed
 * field of the two fix-touch text view types, so those views can act on it.
 */
package com.rallerel.blued.customview;

import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.rallerel.blued.chat.customview.TextViewFixTouch;

/** CustomLinkMovementMethod that also tells the fix-touch text views whether a link took the touch. */
public class LinkMovementClickMethod extends CustomLinkMovementMethod {
    private static LinkMovementClickMethod instance;

    /**
     * Creates the instance on first use and hands out the same object afterwards.
     */
    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = super.onTouchEvent(widget, buffer, event);
        // TextViewFixTouchForDynamic is tested first. Any other TextView only gets the parent's
        // result returned, with no flag set.
        if (widget instanceof TextViewFixTouchForDynamic) {
            ((TextViewFixTouchForDynamic) widget).touchConsumed = handled;
        } else if (widget instanceof TextViewFixTouch) {
            ((TextViewFixTouch) widget).touchConsumed = handled;
        }
        return handled;
    }
}
