package com.rallerel.blued.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bramevo.android.core.CrashInfoInterface;
import com.bramevo.android.utils.CrashHandler;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.tinker.util.TinkerTools;
import com.rallerel.blued.ui.welcome.InitHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.UserSession;

/**
 * Crash reports: the extra info names the user and the patch, a patch that keeps crashing the app
 * is dropped after the third crash, and the start sets up the handler that logs a crash.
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

    @Test
    public void aCrashAfterTheStartLeavesItsLog() throws Exception {
        assertTrue(TestSupport.waitUntil(InitHelper::isInitialized, 10000));
        // the handler the start set up, called as the VM does with an exception nothing caught
        CrashHandler handler = CrashHandler.getInstance();
        // after logging it hands the crash to the handler before it, which on a device ends the
        // process: here that one only keeps the crash
        Field previous = field("defaultHandler");
        Object before = previous.get(handler);
        Throwable[] passedOn = new Throwable[1];
        previous.set(handler, (Thread.UncaughtExceptionHandler) (t, e) -> passedOn[0] = e);
        IllegalStateException crash = new IllegalStateException("forced crash");
        try {
            handler.uncaughtException(Thread.currentThread(), crash);
        } finally {
            previous.set(handler, before);
        }
        File log = new File(((Context) field("context").get(handler)).getFilesDir(), "crash/crash_blued.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("forced crash") && text.contains("Tinker patch:"));
        assertEquals(crash, passedOn[0]);
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = CrashHandler.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
