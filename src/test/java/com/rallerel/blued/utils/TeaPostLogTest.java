/*
 * Sends events through TeaPostLog's logEvent, logSimpleEvent and logProto. It then inspects what
 * AppLog and the BluedStatistics event logger recorded, each event being a name and payload pair
 * read by last(). The location is set in BluedPreferences before logging, and AppLog's header is
 * checked for it.
 */
package com.rallerel.blued.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.CommonProtos;
import com.bytedance.applog.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Statistics events go to both AppLog and BluedStatistics with the current location in the header;
 * a bad payload still sends the event (empty), a nameless one is dropped, protos go as JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaPostLogTest {

    /**
     * Newest recorded event as {name, payload}; an empty list would throw.
     */
    private static String[] last(List<String[]> events) {
        return events.get(events.size() - 1);
    }

    @Test
    public void anEventReachesBothLogsWithTheLocationHeader() throws Exception {
        BluedPreferences.setLocation("31.23", "121.47");
        TeaPostLog.logEvent("VIPBUYCLICK", "{\"from\":\"home\"}");

        String[] tea = last(AppLog.getEvents());
        assertEquals("VIPBUYCLICK", tea[0]);
        // AppLog's payload is parsed rather than compared as text, while BluedStatistics must
        // receive the original string unchanged.
        assertEquals("home", new JSONObject(tea[1]).getString("from"));
        String[] blued = last(BluedStatistics.getEventLogger().getEvents());
        assertEquals("VIPBUYCLICK", blued[0]);
        assertEquals("{\"from\":\"home\"}", blued[1]);
        assertEquals("31.23", AppLog.getHeaderInfo().get("lat"));
        assertEquals("121.47", AppLog.getHeaderInfo().get("lon"));
        // No user is signed in here, so the header says not logged in.
        assertEquals("false", AppLog.getHeaderInfo().get("is_login"));
    }

    @Test
    public void aBadPayloadIsSentEmptyAndANamelessEventIsDropped() {
        // A payload that fails to parse is sent as an empty string, but the event itself still
        // goes out.
        TeaPostLog.logEvent("DAU", "not json");
        assertEquals("DAU", last(BluedStatistics.getEventLogger().getEvents())[0]);
        assertEquals("", last(BluedStatistics.getEventLogger().getEvents())[1]);

        // Counted first, so the two calls below must add nothing.
        int before = AppLog.getEvents().size();
        TeaPostLog.logEvent("", "{}");
        // Formatting removes underscores, so "___" leaves an empty name and is dropped like the
        // empty one.
        TeaPostLog.logSimpleEvent("___");
        assertEquals(before, AppLog.getEvents().size());
    }

    @Test
    public void aProtoIsSentAsJsonUnderTheFormattedName() throws Exception {
        CommonProtos.Common proto = CommonProtos.Common.newBuilder().setImei("dev-1").setLat("1.5").build();
        // The name is upper-cased with underscores removed: vip_buy_click becomes VIPBUYCLICK.
        TeaPostLog.logProto("vip_buy_click", proto);
        String[] tea = last(AppLog.getEvents());
        assertEquals("VIPBUYCLICK", tea[0]);
        JSONObject json = new JSONObject(tea[1]);
        assertEquals("dev-1", json.getString("imei"));
        assertEquals("1.5", json.getString("lat"));
        // Fields never set on the proto, such as smid, are left out of the JSON.
        assertTrue(!json.has("smid"));
    }
}
