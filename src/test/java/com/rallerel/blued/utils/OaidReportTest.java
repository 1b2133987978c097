package com.rallerel.blued.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallerel.blued.TestSupport;
import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/**
 * The OAID read from the device's identifier service reaches the server, is remembered after the
 * post, and is posted again only when the id or its tracking-limit flag changes.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidReportTest {
    private ApiServer server;

    /**
     * Answers with fixed values; the connection receives it directly, with no component name.
     */
    private static OpenDeviceIdentifierService.Stub service(final String oaid, final boolean limited) {
        return new OpenDeviceIdentifierService.Stub() {
            @Override
            public String getOaid() {
                return oaid;
            }

            @Override
            public boolean isOaidTrackLimited() {
                return limited;
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theOaidIsPostedAndRemembered() throws Exception {
        new IHuaWeiOaidServiceConnection().onServiceConnected(null, service("oaid-1", false));
        assertTrue(TestSupport.waitUntil(() -> "oaid-1".equals(BluedPreferences.getOaid()), 5000));
        // A limit flag of false reaches the server as 0.
        assertEquals(Integer.valueOf(0), server.oaids.get("oaid-1"));
    }

    @Test
    public void theSameOaidIsNotPostedTwiceButAChangedFlagIs() throws Exception {
        new IHuaWeiOaidServiceConnection().onServiceConnected(null, service("oaid-2", false));
        assertTrue(TestSupport.waitUntil(() -> "oaid-2".equals(BluedPreferences.getOaid()), 5000));
        // Emptying the server's record makes any repost visible.
        server.oaids.clear();

        new IHuaWeiOaidServiceConnection().onServiceConnected(null, service("oaid-2", false));
        // Gives a repost up to a second to show up; the result is ignored because none is
        // expected.
        TestSupport.waitUntil(() -> !server.oaids.isEmpty(), 1000);
        assertTrue(server.oaids.isEmpty());

        new IHuaWeiOaidServiceConnection().onServiceConnected(null, service("oaid-2", true));
        // Only the flag changed, yet the same id must be posted again, now with 1. Waiting on the
        // remembered flag tells when the post has completed.
        assertTrue(TestSupport.waitUntil(() -> BluedPreferences.getOaidLimitFlag() == 1, 5000));
        assertEquals(Integer.valueOf(1), server.oaids.get("oaid-2"));
    }
}
