/*
 * Reads both sinks back through BluedStatistics.getInstance().getPushed() and AppLog.getEvents().
 * Both lists keep growing across calls, so each check looks only at the newest entry or compares
 * sizes before and after. Each AppLog entry is a String array with the event name at index 0 and
 * the JSON fields at index 1.
 */
package com.rallerel.blued.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.authority.SystemAuthorityProtos;
import com.bramevo.das.guy.GuyProtos;
import com.bramevo.das.client.vote.VoteProtos;
import com.bytedance.applog.AppLog;
import com.google.protobuf.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Tracked events reach BluedStatistics as protos and AppLog under the event's formatted name, with
 * the proto's fields as JSON; a missing event (or a missing required status) sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTrackUtilsTest {

    /**
     * Returns the newest entry. It throws IndexOutOfBoundsException when the list is empty.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void aPermissionEventReachesBothSinksWithItsFields() throws Exception {
        // The proto keeps the enum and the boolean as given. The JSON copy uses snake_case keys
        // ("is_open") and writes the enum by its name ("CAMERA").
        EventTrackUtils.logSystemAuthority(SystemAuthorityProtos.Type.CAMERA, true);

        Message pushed = last(BluedStatistics.getInstance().getPushed());
        SystemAuthorityProtos.SystemAuthorityProto proto = (SystemAuthorityProtos.SystemAuthorityProto) pushed;
        assertEquals(SystemAuthorityProtos.Type.CAMERA, proto.getType());
        assertTrue(proto.getIsOpen());
        String[] tea = last(AppLog.getEvents());
        assertEquals("SYSTEMAUTHORITY", tea[0]);
        JSONObject json = new JSONObject(tea[1]);
        assertEquals("CAMERA", json.getString("type"));
        assertTrue(json.getBoolean("is_open"));
    }

    @Test
    public void aSimpleEventGoesByItsName() {
        // The AppLog name is the enum name with its underscores dropped: CHOICE_FOR_YOU_PAGE_SHOW
        // becomes "CHOICEFORYOUPAGESHOW".
        EventTrackUtils.logGuyEvent(GuyProtos.Event.CHOICE_FOR_YOU_PAGE_SHOW);
        assertEquals("CHOICEFORYOUPAGESHOW", last(AppLog.getEvents())[0]);
        assertEquals(GuyProtos.Event.CHOICE_FOR_YOU_PAGE_SHOW,
                ((GuyProtos.GuyProto) last(BluedStatistics.getInstance().getPushed())).getEvent());
    }

    @Test
    public void nothingIsSentWithoutTheEventOrARequiredStatus() {
        // Takes sizes before the calls, so only growth caused by the two calls below would show.
        int pushed = BluedStatistics.getInstance().getPushed().size();
        int tea = AppLog.getEvents().size();
        EventTrackUtils.logVoteEvent(null);
        EventTrackUtils.logGuyVocativeStatus(GuyProtos.Event.VOCATIVE_BTN_CLICK, null);
        assertEquals(pushed, BluedStatistics.getInstance().getPushed().size());
        assertEquals(tea, AppLog.getEvents().size());

        // A real vote event does push, which shows that the null cases above were skipped and the
        // sink itself works.
        EventTrackUtils.logVoteEvent(VoteProtos.Event.VOTE_FEED_ENLARGE_PHOTO_CLICK);
        assertFalse(pushed == BluedStatistics.getInstance().getPushed().size());
    }
}
