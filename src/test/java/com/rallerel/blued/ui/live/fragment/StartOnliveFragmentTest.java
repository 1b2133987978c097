/*
 * Drives StartOnliveFragment against the test server with a signed-in host: setting a title,
 * picking friends, starting, and then opening the recording room the page launches. With live
 * permission, a start creates one live for the host, invites the picked friends in order and
 * finishes the page. It also leaves a RecordingOnliveFragment intent to build. Without permission
 * the page shows the no-authority error and no live is created. Other tests cover the title limit
 * for Chinese input, going live again after ending a show, and opening the room when the stored
 * share channel is empty. tearDown clears the LiveFloatManager room flags a built room leaves set.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.video.RecorderDevice;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import server.ApiServer;

/** Going live from StartOnliveFragment in its TerminalActivity host: the room is created and the host's room opens and streams. */
@RunWith(RobolectricTestRunner.class)
public class StartOnliveFragmentTest {
    private ApiServer server;
    /**
     * The signed-in host's id, used to ask the server which lives and invitations it holds for
     * that host.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Signed in: the host's own calls carry the session.
        me = TestSupport.signIn("host@blued.example", "Host");
        // Both permissions are granted up front, so every test runs with camera and microphone
        // access already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // No share channel: the room opens right after it is created.
        BluedPreferences.setLiveShareChannel("null");
    }

    @After
    public void tearDown() {
        // The room screens mark a live room open until destroyed: nothing stays open for the next tests.
        com.rallerel.blued.ui.live.manager.LiveFloatManager.getInstance().setLiveRoomInit(false);
        com.rallerel.blued.ui.live.manager.LiveFloatManager.getInstance().setLandLayout(false);
        server.stop();
    }

    private TerminalActivity open() {
        // The launcher records an intent on the application. The intent is taken back and built
        // into the TerminalActivity that hosts the start page.
        StartOnliveFragment.show(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startingCreatesTheLiveInvitesThePickedFriendsAndOpensTheHostRoom() throws Exception {
        String ann = server.addUser("Ann"), bob = server.addUser("Bob");
        // Gives the host live permission. Without this call the start button leads to the
        // no-authority error checked in the last test.
        server.setLivePermission(me, 1, 1);
        TerminalActivity activity = open();
        StartOnliveFragment page = (StartOnliveFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ((EditText) activity.findViewById(R.id.edit_view)).setText("Evening talk");
        // The picked uids and their types travel as parallel arrays of two entries each.
        // onActivityResult is then called directly with request code 10111 and RESULT_OK, so no
        // picker screen is opened.
        Intent picked = new Intent().putExtra("CHOOSED_UID", new String[] { ann, bob }).putExtra("CHOOSED_TYPE", new String[] { "0", "0" });
        page.onActivityResult(10111, Activity.RESULT_OK, picked);
        // The counter shows how many uids were picked, here 2.
        assertEquals("2", ((TextView) activity.findViewById(R.id.call_friend_num)).getText().toString());

        activity.findViewById(R.id.start_live_btn).performClick();
        // Starting finishes the page once the live is created, and only then are the server's
        // records checked.
        assertTrue(TestSupport.waitUntil(() -> activity.isFinishing(), 10000));
        assertEquals(1, server.livesOf(me).size());
        String lid = server.livesOf(me).get(0);
        assertTrue(TestSupport.waitUntil(() -> server.invitedTo(lid).size() == 2, 10000));
        // Compared as a list, so the invitations must follow the order of the picked uids: ann
        // first, then bob.
        assertEquals(Arrays.asList(ann, bob), server.invitedTo(lid));

        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A front camera is installed through RecorderDevice before the room activity is built and
        // set up.
        RecorderDevice.install(Camera.CameraInfo.CAMERA_FACING_FRONT);
        TerminalActivity roomActivity = Robolectric.buildActivity(TerminalActivity.class, room).setup().get();
        RecordingOnliveFragment recording = (RecordingOnliveFragment) roomActivity.getSupportFragmentManager().getFragments().get(0);
        // The room carries the title typed on the start page and the id of the live the server
        // created.
        assertEquals("Evening talk", recording.titleView.getText().toString());
        assertEquals(Long.parseLong(lid), recording.getLiveId());
        assertEquals("rtmp://127.0.0.1/live/" + lid, recording.getStreamUrl());
        // The room's camera and microphone go to the stream.
        MediaStreamingManager stream = recording.streamingManager;
        // The camera object sits three private fields deep, in cameraSource, then mCamera, then
        // camera. It is read by reflection so it can be filmed.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(recording, "cameraSource"), "mCamera"), "camera");
        // film is given that camera and the same check as the assertion below, so both video and
        // audio frames are expected to reach the streaming manager.
        RecorderDevice.film(camera, () -> stream.getVideoFrameCount() > 0 && stream.getAudioFrameCount() > 0);
        assertTrue(stream.getVideoFrameCount() > 0 && stream.getAudioFrameCount() > 0);
    }

    @Test
    public void chineseTypedBeforeAFullTitleIsCutBack() throws Exception {
        TerminalActivity activity = open();
        EditText title = (EditText) activity.findViewById(R.id.edit_view);
        // The title is 20 characters before the insert: 7 + 1 + 4 + 1 + 4 + 1 + 2.
        title.setText("Evening talk show 20");
        title.setSelection(0);
        // Three Chinese characters lower the limit to 17; the new ones are dropped again.
        title.getText().insert(0, "晚上好");
        // Three characters inserted at index 0 would make 23, which is past even the old limit of
        // 20. The check expects the original 20 characters to be left unchanged.
        assertEquals("Evening talk show 20", title.getText().toString());
    }

    @Test
    public void aShowItsHostEndedLeavesTheListsAndTheHostCanGoLiveAgain() throws Exception {
        server.setLivePermission(me, 1, 1);
        TerminalActivity activity = open();
        // No title or friends are set, since starting needs neither.
        activity.findViewById(R.id.start_live_btn).performClick();
        assertTrue(TestSupport.waitUntil(() -> activity.isFinishing(), 10000));
        String lid = server.livesOf(me).get(0);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RecorderDevice.install(Camera.CameraInfo.CAMERA_FACING_FRONT);
        ActivityController<TerminalActivity> host = Robolectric.buildActivity(TerminalActivity.class, room).setup();
        // Back on the host room, followed by destroy, ends the show. The server should then drop
        // the live from the host's list.
        host.get().onBackPressed();
        host.pause().stop().destroy();
        assertTrue(TestSupport.waitUntil(() -> server.livesOf(me).isEmpty(), 10000));

        TerminalActivity again = open();
        again.findViewById(R.id.start_live_btn).performClick();
        assertTrue(TestSupport.waitUntil(() -> again.isFinishing(), 10000));
        assertEquals(1, server.livesOf(me).size());
        // The second start makes a new live with a different id rather than reusing the ended one.
        assertNotEquals(lid, server.livesOf(me).get(0));
    }

    @Test
    public void withTheDefaultChannelThatCannotDeliverTheRoomStillOpens() throws Exception {
        server.setLivePermission(me, 1, 1);
        // The empty channel replaces the value from setUp, and the room intent is still expected
        // to be started.
        BluedPreferences.setLiveShareChannel("");
        TerminalActivity activity = open();
        activity.findViewById(R.id.start_live_btn).performClick();
        assertTrue(TestSupport.waitUntil(() -> activity.isFinishing(), 10000));
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The room is recognised by the fragment class name carried in the arg_fragment_class_name
        // extra.
        assertEquals(RecordingOnliveFragment.class.getName(), room.getStringExtra("arg_fragment_class_name"));
    }

    @Test
    public void withoutLivePermissionTheErrorIsShownAndNoRoomIsMade() throws Exception {
        // No setLivePermission call, so the host has no permission to go live.
        TerminalActivity activity = open();
        activity.findViewById(R.id.start_live_btn).performClick();
        View error = activity.findViewById(R.id.live_create_or_enter_errer_layout);
        assertTrue(TestSupport.waitUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals(activity.getString(R.string.liveVideo_livingView_tips_noAuthority),
                ((TextView) activity.findViewById(R.id.error_view)).getText().toString());
        // Checked right after the error shows, so the refused start must have left no live behind.
        assertTrue(server.livesOf(me).isEmpty());
        // The error button is expected to hide the layout at once, with no wait.
        activity.findViewById(R.id.error_btn).performClick();
        assertEquals(View.GONE, error.getVisibility());
    }
}
