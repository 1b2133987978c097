/*
 * Exercises PermissionHelper.requestCamera from the two hosts the tests use: a TerminalActivity
 * that hosts a BaseFragment, and a plain Application context that launches PermissionActivity.
 * Robolectric shadows grant or deny the permission and capture the system request, and each test
 * forwards the answer by calling onRequestPermissionsResult on the host. A denial is then followed
 * into the TransparentActivity explanation dialog, through both its cancel path and its settings
 * path. Every outcome lands in events as "granted" or "denied" with the request code and list.
 * setUp clears the static PermissionHelper.callbacks, so a listener left from another test cannot
 * receive answers.
 */
package com.bramevo.android.similarity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.TransparentActivity;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.activity.permission.PermissionActivity;
import com.bramevo.android.similarity.activity.permission.PermissionDialogFragment;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.similarity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /** Any screen of the app, hosted in TerminalActivity, asking for a permission. */
    public static class AskingFragment extends BaseFragment {
    }

    private final List<String> events = new ArrayList<>();

    /**
     * Each answer is appended with its request code and permission list, so one string fixes the
     * outcome, the code and the permissions.
     */
    private final PermissionHelper.PermissionCallbacks callbacks = new PermissionHelper.PermissionCallbacks() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> perms) {
            events.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> perms) {
            events.add("denied " + requestCode + " " + perms);
        }
    };

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.initApp(app, "blued", false);
        // callbacks is static and outlives a test; the grant test also expects it to be null once
        // a result has been reported.
        PermissionHelper.callbacks = null;
    }

    private Activity host() {
        // The wrap intent makes TerminalActivity host AskingFragment; setup() runs the activity
        // through create, start and resume.
        Intent intent = TerminalActivity.newWrapIntent(app, AskingFragment.class, null).getIntent();
        return Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
    }

    /** The system asked for CAMERA with request code 2 (requestCamera's). */
    private static void assertAskedForCamera(Activity activity) {
        // Returns null when nothing was requested, which the already-granted test relies on.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("the system was asked", request);
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
    }

    @Test
    public void alreadyGrantedIsReportedWithoutAsking() {
        // The permission is granted before the request, so the grant is reported at once and the
        // system is never asked.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = host();
        PermissionHelper.requestCamera(activity, callbacks);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("[granted 2 [android.permission.CAMERA]]", events.toString());
    }

    @Test
    public void theHostForwardsTheSystemAnswerAndAGrantIsReported() {
        Activity activity = host();
        PermissionHelper.requestCamera(activity, callbacks);
        assertAskedForCamera(activity);
        assertTrue(events.isEmpty());

        // Granting on the shadow first makes the permission state agree with the result array
        // forwarded next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted 2 [android.permission.CAMERA]]", events.toString());
        // After reporting, the helper no longer holds the listener, so a repeated result cannot
        // report twice.
        assertNull(PermissionHelper.callbacks);
    }

    /** A denial opens the explanation dialog in TransparentActivity; returns that host. */
    private TransparentActivity denyAndOpenDialog() {
        Activity activity = host();
        PermissionHelper.requestCamera(activity, callbacks);
        assertAskedForCamera(activity);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial is not reported yet; the report waits for the user's choice in the dialog.
        assertTrue("no answer before the user decides", events.isEmpty());

        // The TransparentActivity start is looked for only after 300 ms of main-looper time have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(TransparentActivity.class.getName(), intent.getComponent().getClassName());
        TransparentActivity dialogHost = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // The dialog fragment is found under the tag "init_fragment" in the new host.
        assertTrue(dialogHost.getSupportFragmentManager().findFragmentByTag("init_fragment") instanceof PermissionDialogFragment);
        return dialogHost;
    }

    @Test
    public void aDenialExplainsAndCancellingReportsDenied() {
        TransparentActivity dialogHost = denyAndOpenDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String camera = app.getString(R.string.permission_camera);
        String text = ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString();
        // The description must name the camera permission in its localized string.
        assertTrue(text, text.contains(camera));

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("[denied 2 [android.permission.CAMERA]]", events.toString());
        // Cancelling reports the denial and finishes the dialog host.
        assertTrue(dialogHost.isFinishing());
    }

    @Test
    public void grantingInTheSettingsScreenReportsGranted() {
        TransparentActivity dialogHost = denyAndOpenDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // OK opens the app details settings screen for a result, and the dialog host receives that
        // result.
        Intent settings = shadowOf(dialogHost).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The result code is RESULT_CANCELED, yet granted is expected, so the report follows the
        // permission state after return, not the result code.
        shadowOf(dialogHost).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("[granted 2 [android.permission.CAMERA]]", events.toString());
        assertTrue(dialogHost.isFinishing());
    }

    @Test
    public void aPlainContextAsksThroughPermissionActivity() {
        // An Application context cannot show the system prompt, so the helper starts
        // PermissionActivity and passes the request code in the "action" extra.
        PermissionHelper.requestCamera(app, callbacks);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("action", -1));

        // Building PermissionActivity from that intent makes it issue the CAMERA request itself.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        assertAskedForCamera(activity);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted 2 [android.permission.CAMERA]]", events.toString());
        // The activity is expected to be finishing once 500 ms of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }
}
