package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.bramevo.android.chat.ChatDBImpl;
import com.bramevo.android.chat.model.SessionModel;

/**
 * The title tab strip with a red dot per tab (shown on tabs with news until they are opened). On
 * the viewpoint pages the first tab (latest) carries a dot while the viewpoint notice session
 * (system notice 14) has unread items.
 */
public class TabTitleTrackIndicatorWithDot extends TabTitleIndicatorWithDot {
    private static final long VIEWPOINT_NOTICE = 14L;

    public TabTitleTrackIndicatorWithDot(Context context) {
        super(context);
    }

    public TabTitleTrackIndicatorWithDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDot(int position) {
        setDotVisible(position, true);
    }

    public void hideDot(int position) {
        setDotVisible(position, false);
    }

    /** Shows or hides the latest tab's dot from the stored notice session. */
    public void refreshDot() {
        boolean unread = false;
        for (SessionModel sm : new ChatDBImpl().getSessions()) {
            if (sm.sessionType == 1 && sm.sessionId == VIEWPOINT_NOTICE && sm.noReadMsgCount > 0) {
                unread = true;
            }
        }
        setDotVisible(0, unread);
    }
}
