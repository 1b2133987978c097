/*
 * Opens a viewer's PlayingOnliveFragment through its static launcher with a prepared
 * LiveAnchorModel, and checks what the room shows once the server answers. The host name comes
 * straight from the anchor, while the title and stream URL follow the live's record on the server.
 * An id the server never created gives the live_ended title and no stream. The share test opens
 * PopShareView over the room: the bottom layout must be hidden while the menu is up and back once
 * a channel is chosen. The test then waits for the server to record the share result.
 */
package com.rallerel.blued.ui.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.ui.live.view.PopShareView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import unnamed.UserSession;

/** A viewer's room opened through its launcher: the room's stream from the server, and sharing it from the share pop-up. */
@RunWith(RobolectricTestRunner.class)
public class PlayingOnliveFragmentTest {
    private ApiServer server;
    /**
     * Only uid and name are filled in. The launcher passes this model to the room, whose host
     * label is expected to read the name.
     */
    private LiveAnchorModel anchor;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        UserSession.setUid(server.addUser("Viewer"));
        anchor = new LiveAnchorModel();
        anchor.uid = server.addUser("Host");
        anchor.name = "Host";
    }

    @After
    public void tearDown() {
        // The room screens mark a live room open until destroyed: nothing stays open for the next tests.
        com.rallerel.blued.ui.live.manager.LiveFloatManager.getInstance().setLiveRoomInit(false);
        com.rallerel.blued.ui.live.manager.LiveFloatManager.getInstance().setLandLayout(false);
        server.stop();
    }

    private PlayingOnliveFragment open(String lid) {
        // Like the other launchers, this only records an intent on the application. The intent is
        // taken back and built into a TerminalActivity, then the looper is idled so the room
        // fragment is set up.
        PlayingOnliveFragment.show(RuntimeEnvironment.getApplication(), (short) 4, Long.parseLong(lid), anchor, "web", 0, null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PlayingOnliveFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void theRoomPlaysItsStreamAndTheSharePopUpReportsTheShare() throws Exception {
        String lid = server.addLive(anchor.uid, "Night songs", "1", 5, false);
        PlayingOnliveFragment room = open(lid);
        // Asserted without waiting, since the host label comes from the anchor model passed to
        // show() and not from the server.
        assertEquals("Host", room.hostView.getText().toString());
        assertTrue(TestSupport.waitUntil(() -> "Night songs".equals(room.titleView.getText().toString()), 10000));
        assertEquals("rtmp://127.0.0.1/live/" + lid, room.getStreamUrl());

        PopShareView share = new PopShareView(room.getActivity(), anchor, room);
        share.showMenu();
        assertEquals(View.INVISIBLE, room.bottomLayout.getVisibility());
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.weibo_btn).performClick();
        assertEquals(View.VISIBLE, room.bottomLayout.getVisibility());
        // The share channel is not available: the share ends in error and that is reported.
        assertTrue(TestSupport.waitUntil(() -> server.shareResults().contains("viewer:SinaWeibo:1"), 10000));
    }

    @Test
    public void aRoomThatHasEndedSaysSo() throws Exception {
        // 4242 was never created through addLive, so the server has no such live.
        PlayingOnliveFragment room = open("4242");
        assertTrue(TestSupport.waitUntil(() -> room.getString(R.string.live_ended).equals(room.titleView.getText().toString()), 10000));
        assertEquals(null, room.getStreamUrl());
    }
}
