/*
 * Keeps a queue of messages and shows its head until a timer moves on. addBarrage puts a type 1
 * message after the type 1 messages already at the front and any other message at the end, then
 * starts showNext if nothing is showing. showNext takes the head, shows it and posts itself again
 * after SHOW_MILLIS; once the queue is empty it hides the strip.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.chat.model.ChattingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip on which messages pass one at a time ("name: text"), each shown for SHOW_MILLIS. Type 1
 * items (wins) are shown before plain ones waiting.
 */
public class BarrageView extends FrameLayout {
    public static final long SHOW_MILLIS = 3000;
    private final List<ChattingModel> waiting = new ArrayList<>();
    private final TextView textView;
    private boolean showing;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine();
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    public void addBarrage(ChattingModel model, int type) {
        if (model == null) {
            return;
        }
        if (type == 1) {
            int i = 0;
            // Example: for the queue [win, win, plain], i ends at 2, so a new win goes after the
            // older wins and ahead of the plain message.
            while (i < waiting.size() && waiting.get(i).msgType == 1) {
                i++;
            }
            // The caller's model is marked as type 1 so that later wins are queued behind it.
            model.msgType = 1;
            waiting.add(i, model);
        } else {
            waiting.add(model);
        }
        if (!showing) {
            showNext();
        }
    }

    /** The text now passing, "" when none. */
    public CharSequence getShownText() {
        return showing ? textView.getText() : "";
    }

    private void showNext() {
        if (waiting.isEmpty()) {
            showing = false;
            setVisibility(GONE);
            return;
        }
        // The queue only holds non-null models, because addBarrage drops null.
        ChattingModel m = waiting.remove(0);
        showing = true;
        setVisibility(VISIBLE);
        textView.setText((m.fromNickName == null ? "" : m.fromNickName) + ": " + (m.msgContent == null ? "" : m.msgContent));
        // showing stays true during this delay, so addBarrage only queues messages and never
        // starts a second timer.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        }, SHOW_MILLIS);
    }
}
