/*
 * Writes a filter config with three named filters to the path Config reports, opens a
 * RecordingOnliveFragment, and taps its beauty button to bring up the filter panel as a popup.
 * Results are read through the room's recordingManager, isBeautyOn and the stored beauty code.
 * With filters installed, the first is applied at strength 50 and stored. Position 0 of the panel
 * list turns filtering off and stores close, and another position applies that filter at the same
 * strength. Without the file, beauty is reported unavailable and no filter is set.
 */
package com.rallerel.blued.ui.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.bramevo.android.activity.TerminalActivity;
import com.kiwi.tracker.common.Config;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.fragment.RecordingOnliveFragment;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.UserSession;

/** The host room's beauty panel: the installed filters, the first one on by default, turning it off. */
@RunWith(RobolectricTestRunner.class)
public class PopBeautyViewTest {
    /**
     * The filter config file. It is deleted after every test, so a test expecting no filters is
     * not affected by an earlier write.
     */
    private File config;

    @Before
    public void setUp() {
        // Config gets the application context before getFilterConfigPath() is read, and tearDown
        // sets it back to null.
        Config.setContext(RuntimeEnvironment.getApplication());
        config = new File(Config.getFilterConfigPath());
        UserSession.setUid("1");
    }

    @After
    public void tearDown() {
        config.delete();
        Config.setContext(null);
        // The room is never destroyed here, so the open-room flag it sets is cleared by hand.
        LiveFloatManager.getInstance().setLiveRoomInit(false);
    }

    private RecordingOnliveFragment openRoom() {
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), RecordingOnliveFragment.class, new Bundle()).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecordingOnliveFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Installs sierra, evergreen and healthy, opens a room and its beauty panel. */
    private RecordingOnliveFragment openBeautyPanelWithThreeFilters() throws Exception {
        // The parent directory may not exist yet, so it is created before the write.
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), "{\"filters\":[{\"name\":\"sierra\"},{\"name\":\"evergreen\"},{\"name\":\"healthy\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        RecordingOnliveFragment room = openRoom();
        room.beautyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return room;
    }

    @Test
    public void theFirstFilterIsOnByDefaultAndNoFilterTurnsBeautyOff() throws Exception {
        RecordingOnliveFragment room = openBeautyPanelWithThreeFilters();
        assertEquals("sierra", room.recordingManager.getFilter().getName());
        assertEquals(50, room.recordingManager.getFilterStrength("sierra"));
        assertTrue(room.isBeautyOn());
        assertEquals("sierra", BluedPreferences.getLiveBeautyCode());

        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AdapterView<?> filters = (AdapterView<?>) panel.findViewById(R.id.beauty_listview);
        // Three installed filters plus the no-filter entry at position 0 make 4 items. Positions 1
        // to 3 are sierra, evergreen and healthy, in file order.
        assertEquals(4, filters.getAdapter().getCount());
        // Item 0 is "no filter".
        filters.performItemClick(null, 0, 0);
        assertNull(room.recordingManager.getFilter());
        assertFalse(room.isBeautyOn());
        assertEquals("close", BluedPreferences.getLiveBeautyCode());
        // With no filter chosen, the strength bar's layout is hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.filter_seekbar_layout).getVisibility());
    }

    @Test
    public void switchingToAnotherFilterAtTheSameStrengthAppliesIt() throws Exception {
        RecordingOnliveFragment room = openBeautyPanelWithThreeFilters();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 2 is evergreen, kept at 50 like sierra.
        ((AdapterView<?>) panel.findViewById(R.id.beauty_listview)).performItemClick(null, 2, 2);
        assertEquals("evergreen", room.recordingManager.getFilter().getName());
        // After the switch the strength stays at 50, the value sierra had by default.
        assertEquals(50, room.recordingManager.getFilterStrength("evergreen"));
    }

    @Test
    public void withoutInstalledFiltersBeautyIsUnavailable() {
        // Deleted before the room opens, so no filter file exists when the room reads the config.
        config.delete();
        RecordingOnliveFragment room = openRoom();
        room.beautyButton.performClick();
        // No idle runs after the click, so availability and the empty filter are checked straight
        // away.
        assertFalse(room.recordingManager.isBeautyAvailable());
        assertNull(room.recordingManager.getFilter());
    }
}
