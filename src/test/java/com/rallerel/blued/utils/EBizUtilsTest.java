/*
 * Starts a bare ApiServer and points the app at it through the blued.api.host system property. It
 * then opens a Taobao detail page from a plain activity and waits for the instant log that the
 * failure sends.
 */
package com.rallerel.blued.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * Opening a Taobao item: Taobao is not available here, so the failure is logged to the server at
 * once with the item URL and pid.
 */
@RunWith(RobolectricTestRunner.class)
public class EBizUtilsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, false);
        System.setProperty("blued.api.host", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailedTaobaoPageIsLoggedToTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        EBizUtils.openTaobaoDetail(activity, "  https://item.example/123  ", "mm_1_2_3");
        // Polls for up to about two seconds (100 rounds of 20 ms), since the log is posted
        // asynchronously.
        for (int i = 0; i < 100 && server.instantLogs().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Exactly one log; a second would mean the failure was reported twice.
        assertEquals(1, server.instantLogs().size());
        JSONObject event = new JSONObject(server.instantLogs().get(0));
        assertEquals("taobao_detail_fail", event.getString("event"));
        // The target is the URL exactly as given, surrounding spaces included.
        assertEquals("  https://item.example/123  ", event.getString("target"));
        assertEquals("mm_1_2_3", event.getString("extra"));
        assertEquals("Taobao is not available", event.getString("message"));
    }
}
