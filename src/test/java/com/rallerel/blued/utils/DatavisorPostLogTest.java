/*
 * Sets a uid, an account and a location, calls DatavisorPostLog.reportLogin, and reads the
 * parameters of the newest event the DVTokenClient recorded. lastEvent also checks that event's
 * name. The session's uid and account are reset after each test.
 */
package com.rallerel.blued.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bramevo.android.core.Hashids;
import com.datavisor.vangogh.face.DVTokenClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import unnamed.UserSession;

/**
 * A login is reported to the risk service with the account's kind, the account only hashed, the uid
 * only encoded (reversibly) and the location as lon_lat.
 */
@RunWith(RobolectricTestRunner.class)
public class DatavisorPostLogTest {

    @After
    public void tearDown() {
        UserSession.setUid("");
        UserSession.setAccount("", "");
    }

    private static Map<String, String> lastEvent(String name) {
        List<DVTokenClient.Event> events = DVTokenClient.a(RuntimeEnvironment.getApplication()).getEvents();
        // Takes the newest recorded event; an empty list would throw here.
        DVTokenClient.Event e = events.get(events.size() - 1);
        assertEquals(name, e.name);
        return e.params;
    }

    @Test
    public void anEmailLoginIsReportedWithHashedAccountAndEncodedUid() {
        UserSession.setUid("10001");
        UserSession.setAccount(" Ann@Example.com", "tok");
        BluedPreferences.setLocation("31.23", "121.47");

        DatavisorPostLog.reportLogin(true);

        Map<String, String> p = lastEvent("login");
        assertEquals("email", p.get("identity_type"));
        assertEquals(AppUtils.toEmailIdentity("ann@example.com"), p.get("identity"));
        assertNotEquals("10001", p.get("uid"));
        // Decoding with the same salt, minimum length 6 and alphabet gives back 10001, so the uid
        // is encoded reversibly rather than hashed.
        assertArrayEquals(new long[]{10001L},
                new Hashids("YOUR_HASHIDS_SALT", 6, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890").decode(p.get("uid")));
        // Longitude comes first, though setLocation takes the latitude first.
        assertEquals("121.47_31.23", p.get("lon_lat"));
        assertEquals("true", p.get("success"));
    }

    @Test
    public void aPhoneLoginIsMobileAndAnOddUidIsSentAsItIs() {
        UserSession.setUid("10002");
        // Spaces, the plus sign and dashes are stripped before the number becomes an identity:
        // "+86 138-0000-1111" gives "8613800001111".
        UserSession.setAccount("+86 138-0000-1111", "tok");
        DatavisorPostLog.reportLogin(false);
        Map<String, String> p = lastEvent("login");
        assertEquals("mobile", p.get("identity_type"));
        assertEquals(AppUtils.toMobileIdentity("8613800001111"), p.get("identity"));

        // A uid that is not a number is passed through unencoded.
        assertEquals("abc", DatavisorPostLog.encodeUid("abc"));
    }
}
