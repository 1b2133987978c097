package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.bramevo.android.chat.ChatDBImpl;
import com.bramevo.android.chat.model.SessionModel;

/**
 * The viewpoint pages' tabs: the first tab (latest) carries a dot while the viewpoint notice
 * session (system notice 14) has unread items.
 */
public class TabTitleTrackIndicatorWithDot extends TabPageIndicatorWithDot {
    private static final long VIEWPOINT_NOTICE = 14L;

    public TabTitleTrackIndicatorWithDot(Context context) {
        super(context);
    }

    public TabTitleTrackIndicatorWithDot(Context context, AttributeSet attrs) {
        super(context, attrs);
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
