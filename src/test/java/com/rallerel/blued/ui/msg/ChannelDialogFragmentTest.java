/*
 * Tests ChannelDialogFragment.show, which starts a screen from the application context. With no
 * live room open, it starts a TerminalActivity showing the call screen. When LiveFloatManager
 * reports a live room, it starts a TransparentActivity with a dialog whose text and buttons depend
 * on the call type. Each test resets the AppInfo singleton to the current Application first, and
 * the live-room flag is cleared after each test.
 */
package com.rallerel.blued.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.msg.model.ChannelModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The call prompt: straight to the call screen normally, a dialog over a live room. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDialogFragmentTest {

    /** Robolectric makes a new Application per test; AppInfo (one per process) is made again for it. */
    @Before
    public void appInfoForThisTestsApplication() throws Exception {
        // The singleton field is nulled by reflection so that initApp below binds AppInfo to this
        // test's Application instead of keeping a previous test's one. Started intents are then
        // recorded on the application these tests inspect.
        java.lang.reflect.Field instance = AppInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppInfo.initApp(RuntimeEnvironment.getApplication(), "blued", false);
    }

    @After
    public void closeLiveRoom() {
        // The flag lives on a singleton, so it is reset to keep the next test on the no-live-room
        // path unless that test sets it again.
        LiveFloatManager.getInstance().setLiveRoomInit(false);
    }

    private static ChannelModel call(int type) {
        ChannelModel model = new ChannelModel();
        // Only callType and remoteName are set; the name is what the call screen shows in
        // tv_channel_name.
        model.callType = type;
        model.remoteName = "Alex";
        return model;
    }

    /** The app context the code starts screens from (set once by BluedApplication). */
    private static Application app() {
        return (Application) AppInfo.getAppContext();
    }

    private static Intent nextStarted() {
        // show() starts screens from the application context, so the intent is queued on the
        // application's shadow, not on an activity's.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void withoutLiveRoomTheCallScreenOpens() {
        ChannelDialogFragment.show(app(), call(0));
        Intent intent = nextStarted();
        assertEquals(TerminalActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the intent, so the call screen is built from it to check its
        // views.
        Activity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        assertEquals("Alex", ((TextView) activity.findViewById(R.id.tv_channel_name)).getText().toString());
        assertEquals(activity.getString(R.string.channel_state_calling),
                ((TextView) activity.findViewById(R.id.tv_channel_state)).getText().toString());
        // Hanging up from the calling state finishes the call screen.
        activity.findViewById(R.id.tv_channel_hang_up).performClick();
        assertTrue(activity.isFinishing());
    }

    private Activity openOverLiveRoom(int type) {
        // Marks a live room as open so show() takes the dialog path.
        LiveFloatManager.getInstance().setLiveRoomInit(true);
        ChannelDialogFragment.show(app(), call(type));
        Intent intent = nextStarted();
        assertEquals(TransparentActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // Advances the main looper by 400 ms so delayed work runs and the dialog is showing before
        // ShadowDialog.getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return activity;
    }

    @Test
    public void incomingCallOverLiveRoomAsksAndContinueOpensTheCall() {
        // Type 2 gets the close-the-live-room prompt with a visible cancel button.
        Activity activity = openOverLiveRoom(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.channel_close_live_tip),
                ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.findViewById(R.id.tv_ok).performClick();
        // Confirming starts the call screen and finishes the transparent host.
        assertEquals(TerminalActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownCallOverLiveRoomIsOnlyAcknowledged() {
        // Type 1 gets only a notice; its cancel button is GONE.
        Activity activity = openOverLiveRoom(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.channel_start_on_live_tip),
                ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        dialog.findViewById(R.id.tv_ok).performClick();
        // Confirming this notice starts nothing and just closes the host.
        assertNull(nextStarted());
        assertTrue(activity.isFinishing());
    }
}
