/*
 * Checks the notifications NotificationHelperNew.notifyMsg builds by reading them back from
 * Robolectric's NotificationManager shadow. post sets UserSession's chat voice, shake and
 * personalized flags, posts a NotificationInfoNew under the given id, and returns whatever the
 * shadow holds for that id. Each test uses its own id and one combination of flags, then checks
 * the title, text, sound, defaults or auto-cancel flag; the last test shows that cancel with the
 * same id removes the notification.
 */
package com.rallerel.blued.view.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallerel.blued.R;
import com.rallerel.blued.model.NotificationInfoNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/** A chat notification is posted with the sound and vibration the chat settings ask for. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperNewTest {


    /**
     * The three flags go to setChatVoice, setChatShake and setPersonalized before notifyMsg runs,
     * so the notification is built with these settings.
     */
    private Notification post(int id, boolean voice, boolean shake, boolean personalized) {
        UserSession.setChatVoice(voice);
        UserSession.setChatShake(shake);
        UserSession.setPersonalized(personalized);
        Context context = com.bramevo.android.utils.AppInfo.getAppContext();
        NotificationHelperNew.getInstance().notifyMsg(new NotificationInfoNew(id, R.drawable.icon_launcher_alpha,
                new Intent(Intent.ACTION_VIEW), "ticker", "Alex", "hello"));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns null when nothing is posted under the id, which the cancel test
        // relies on.
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void personalizedVoiceAndShakeUseTheAppToneAndVibrate() {
        Notification n = post(1, true, true, true);
        Context context = com.bramevo.android.utils.AppInfo.getAppContext();
        assertEquals("Alex", shadowOf(n).getContentTitle().toString());
        assertEquals("hello", shadowOf(n).getContentText().toString());
        assertEquals(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message), n.sound);
        // Shake adds vibration and lights to defaults; DEFAULT_SOUND is absent because a custom
        // sound is set.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
        // Masking isolates the auto-cancel bit, so other flags may also be set without failing
        // this check.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
    }

    @Test
    public void shakeOnlyVibratesWithoutSound() {
        Notification n = post(2, false, true, false);
        // With voice off, no sound URI is set.
        assertNull(n.sound);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
    }

    @Test
    public void plainVoiceUsesTheDefaultSound() {
        Notification n = post(3, true, false, false);
        // Voice without personalization uses the system default sound flag instead of the app
        // tone.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, n.defaults);
    }

    @Test
    public void cancelRemovesTheNotification() {
        post(4, false, false, false);
        // Cancelling uses the same id, 4, that post used.
        NotificationHelperNew.getInstance().cancel(4);
        NotificationManager nm = (NotificationManager) com.bramevo.android.utils.AppInfo.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(4));
    }
}
