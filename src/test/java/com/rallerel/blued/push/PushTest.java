/*
 * Robolectric tests for push registration and FCM message handling against one API server shared
 * by the whole class. Every test starts with a fresh login as a fixed account. The tests then fire
 * the Huawei receiver's token broadcast or start the Firebase services with a built intent, and
 * check the token the server stores or the handler's log output. awaitMain runs pending
 * main-looper work while polling, so callbacks and uploads posted there can complete.
 */
package com.rallerel.blued.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.huawei.hms.support.api.push.PushReceiver;
import com.rallerel.blued.push.fcm.MyFirebaseInstanceIDService;
import com.rallerel.blued.push.fcm.MyFirebaseMessagingService;
import com.rallerel.blued.push.hms.HwPushReceiver;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import server.ApiServer;
import unnamed.PushTokenHolder;
import unnamed.ResponseCallback;
import unnamed.UserApi;

/** Push: the HMS token and the FCM token refresh reach the server; FCM messages are read. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The account is logged in without being registered first, so the server started below must
     * already accept it.
     */
    private static final String EMAIL = "demo@blued.example";
    /**
     * Static so that one server serves every test in the class. It is started before the first
     * test and stopped after the last.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0, true);
        // Points the app's API client at the local server, using the port read back from the
        // running server.
        System.setProperty("blued.api.host", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void login() throws Exception {
        // A one-element array lets the anonymous callback hand back its response, since a local
        // variable it captures must stay unchanged.
        final String[] answer = new String[1];
        UserApi.login(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                answer[0] = response;
            }
        }, EMAIL, "123456");
        awaitMain(() -> answer[0]);
        // The raw response is the assertion message, so a failed login shows what the server
        // answered.
        assertTrue(answer[0], answer[0].contains("\"code\":200"));
    }

    /**
     * Polls for up to 10 s. Each round first idles the main looper so posted callbacks run, and
     * the first non-null value is returned. Conditions are written as "true or null", because a
     * false value would be returned at once instead of waiting.
     */
    private static <T> T awaitMain(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void huaweiTokenIsSavedWithItsPrefixAndUploaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(PushReceiver.ACTION_TOKEN).setClass(context, HwPushReceiver.class);
        // The token arrives as UTF-8 bytes in the intent extras.
        intent.putExtra("device_token", "hw-token-1".getBytes(StandardCharsets.UTF_8));
        intent.putExtra("belongId", "10");
        context.sendBroadcast(intent);

        // The receiver stores and uploads the token with an "HWPUSH:" prefix added.
        awaitMain(() -> "HWPUSH:hw-token-1".equals(server.pushTokenOfEmail(EMAIL)) ? true : null);
        assertEquals("HWPUSH:hw-token-1", BluedPreferences.getPushToken());
    }

    @Test
    public void fcmTokenRefreshUploadsTheHeldToken() throws Exception {
        // The refresh service uploads whatever token the holder has, so the token is set before
        // the service starts.
        PushTokenHolder.getInstance().setToken("fcm-token-2");
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)).create().startCommand(0, 1);
        awaitMain(() -> "fcm-token-2".equals(server.pushTokenOfEmail(EMAIL)) ? true : null);
    }

    @Test
    public void emptyTokenSendsNothing() throws Exception {
        // Uploads a known token first, so the test can show that the later empty token leaves it
        // unchanged.
        PushTokenHolder.getInstance().setToken("fcm-token-3");
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)).create().startCommand(0, 1);
        awaitMain(() -> "fcm-token-3".equals(server.pushTokenOfEmail(EMAIL)) ? true : null);

        PushTokenHolder.getInstance().setToken("");
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)).create().startCommand(0, 2);
        // A fixed pause plus one looper idle gives any upload time to happen. Nothing is awaited,
        // because the expected outcome is that nothing arrives.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fcm-token-3", server.pushTokenOfEmail(EMAIL));
    }

    @Test
    public void fcmMessageDataAndNotificationAreRead() {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_RECEIVE);
        intent.putExtra("from", "sender-1");
        intent.putExtra("session_id", "42");
        intent.putExtra("gcm.notification.body", "new message");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);

        String log = logOf("MyFirebaseMsgService");
        assertTrue(log, log.contains("From: sender-1"));
        // Only "session_id" appears in the data payload. The "from" and "gcm.notification.body"
        // extras are read as the sender and the notification body instead.
        assertTrue(log, log.contains("Message data payload: {session_id=42}"));
        assertTrue(log, log.contains("Message Notification Body: new message"));
    }

    @Test
    public void fcmMessageWithoutNotificationLogsNoBody() {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_RECEIVE);
        intent.putExtra("from", "sender-2");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        String log = logOf("MyFirebaseMsgService");
        assertTrue(log, log.contains("From: sender-2"));
        // With no data or notification extras, only the sender line is logged.
        assertTrue(log, !log.contains("payload") && !log.contains("Notification Body"));
    }

    /**
     * Joins every log message under the tag, one per line.
     */
    private static String logOf(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
