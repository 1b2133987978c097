package com.rallerel.blued.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bramevo.android.core.CrashInfoInterface;
import com.rallerel.blued.tinker.util.TinkerTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.UserSession;

/**
 * Crash reports: the extra info names the user and the patch, and a patch that keeps crashing the
 * app is dropped after the third crash.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportUtilsTest {

    @After
    public void tearDown() {
        UserSession.setUid("");
    }

    @Test
    public void extraInfoNamesTheUserAndThePatch() {
        UserSession.setUid("10001");
        TinkerTools.setPatchCode("4");
        String info = CrashReportUtils.createCrashInfo().getExtraInfo();
        assertTrue(info, info.contains("uid:10001"));
        assertTrue(info, info.contains("patch_code=4"));
    }

    @Test
    public void aPatchIsDroppedAfterThreeCrashes() {
        TinkerTools.setPatchCode("7");
        CrashInfoInterface crash = CrashReportUtils.createCrashInfo();
        crash.onCrash(new RuntimeException("1"));
        crash.onCrash(new RuntimeException("2"));
        assertEquals("7", TinkerTools.getPatchParams());
        crash.onCrash(new RuntimeException("3"));
        assertEquals("0", TinkerTools.getPatchParams());
    }
}
