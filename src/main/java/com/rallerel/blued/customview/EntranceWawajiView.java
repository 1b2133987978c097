/*
 * Shows a viewer's entrance line for SHOW_MILLIS, then hides it; each new message restarts that
 * timer.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bramevo.android.chat.model.ChattingModel;

/** The line that greets a viewer entering a claw room ("name 来了"); it hides itself after a while. */
public class EntranceWawajiView extends TextView {
    public static final long SHOW_MILLIS = 2000;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public EntranceWawajiView(Context context) {
        super(context);
    }

    public EntranceWawajiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addMessage(ChattingModel model) {
        if (model == null) {
            return;
        }
        // A null nickname becomes an empty string, so the format still fills its slot.
        setText(getContext().getString(com.rallerel.blued.R.string.claw_game_viewer_in, model.fromNickName == null ? "" : model.fromNickName));
        setVisibility(VISIBLE);
        // Removing the pending hide gives each new entrance the full 2 s.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MILLIS);
    }
}
