/*
 * Shares a bean through ShareFBUtils with a callback that logs each outcome, and runs the main
 * looper until it has no pending tasks. Exactly one "fail" is expected. A second share goes
 * straight through ShareFBProvider; the list must stay unchanged, which shows that the first
 * callback gets no later outcomes.
 */
package com.bramevo.android.share.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareFBUtilsTest {

    @Test
    public void theShareOutcomeReachesTheCallerOnce() {
        final List<String> events = new ArrayList<>();
        ShareFBBean bean = new ShareFBBean();
        bean.url = "http://127.0.0.1/feed/1";
        bean.title = "feed";
        ShareFBUtils.shareToFB(RuntimeEnvironment.getApplication(), bean, new ShareFBUtils.IShareCallback() {
            @Override
            public void onShareSuccess(String source, FBLoginBean token) {
                events.add("success " + source);
            }

            @Override
            public void onShareFail() {
                events.add("fail");
            }

            @Override
            public void onShareCancel() {
                events.add("cancel");
            }
        });
        // idle runs the tasks posted to the main looper, so the asynchronous outcome is delivered
        // before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        // Facebook can't be reached here, so the share fails; the callback is then unregistered.
        assertEquals("[fail]", events.toString());
        // This share passes no callback, so any new entry could only come from the earlier,
        // unregistered one.
        ShareFBProvider.getInstance().shareTo(RuntimeEnvironment.getApplication(), bean);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[fail]", events.toString());
    }
}
