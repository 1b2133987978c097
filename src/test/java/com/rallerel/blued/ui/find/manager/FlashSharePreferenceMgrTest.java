package com.rallerel.blued.ui.find.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Flash-chat beauty settings kept in the "beautyFlashConfig" preference file (utilcode SPUtils). */
@RunWith(RobolectricTestRunner.class)
public class FlashSharePreferenceMgrTest {

    @Test
    public void unsetSettingsHaveTheirDefaultsAndStoredOnesComeBack() {
        FlashSharePreferenceMgr prefs = FlashSharePreferenceMgr.getInstance();
        // Nothing stored yet: beauty on, sliders in the middle, local beauty off, no flags.
        assertTrue(prefs.isBeautyEnabled());
        assertEquals(50, prefs.getSkinPerfection());
        assertEquals(50, prefs.getThinFace());
        assertFalse(prefs.isLocalBeautyEnabled());
        assertNull(prefs.getFlashGiftFlag());

        prefs.setBeautyEnabled(false);
        prefs.setFlashFilter("sierra");
        prefs.setFlashGiftFlag();
        assertFalse(prefs.isBeautyEnabled());
        assertEquals("sierra", prefs.getFlashFilter());
        assertNotNull(prefs.getFlashGiftFlag());
        // The profile flag is a separate key and stays unset.
        assertNull(prefs.getFlashProfileFlag());
    }
}
