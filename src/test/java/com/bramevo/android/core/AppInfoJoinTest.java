/*
 * Checks that after initApp, core.AppInfo and the framework AppInfo return the same UI handler and
 * context objects, that a channel written through one is read through the other, and that IMEI and
 * version name agree.
 */
package com.bramevo.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** core.AppInfo and the framework AppInfo that BluedApplication initialises hold one set of values. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoJoinTest {

    @Test
    public void afterInitAppBothNamesAgree() {
        // Only the framework class is initialised, and everything below is also read through
        // core.AppInfo.
        com.bramevo.android.utils.AppInfo.initApp(RuntimeEnvironment.getApplication(), "blued", false);

        assertSame(com.bramevo.android.utils.AppInfo.getUIHandler(), AppInfo.getUIHandler());
        assertSame(com.bramevo.android.utils.AppInfo.getAppContext(), AppInfo.getAppContext());

        String channel = AppInfo.channel;
        // The channel is static and shared between tests, so the old value is put back in finally,
        // even when the assertion fails.
        try {
            com.bramevo.android.utils.AppInfo.channel = "store-7";
            assertEquals("store-7", AppInfo.channel);
        } finally {
            com.bramevo.android.utils.AppInfo.channel = channel;
        }

        // An IMEI set through core.AppInfo must appear in the framework class's IMEI field.
        AppInfo.setImei("860000000000001");
        assertEquals("860000000000001", com.bramevo.android.utils.AppInfo.IMEI);
        assertEquals(com.bramevo.android.utils.AppInfo.versionName, AppInfo.versionName);
    }
}
