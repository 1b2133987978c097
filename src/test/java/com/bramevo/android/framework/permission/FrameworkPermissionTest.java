/*
 * Drives PermissionHelper through Robolectric's shadow permission state and records each callback
 * as text in events, so a test can assert the exact sequence. The host is a TerminalActivity
 * wrapping an empty BaseFragment. After a refusal the helper starts TransparentActivity with an
 * explaining dialog, and the dialog's cancel or OK button settles the request.
 * PermissionHelper.pendingCallbacks is static, so it is cleared before each test to keep a
 * leftover callback from firing in another test.
 */
package com.bramevo.android.framework.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.bramevo.android.framework.R;
import com.bramevo.android.utils.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The framework's permission helper: asks, explains a refusal in its dialog (TransparentActivity), reports once. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkPermissionTest {

    /**
     * An empty fragment that only gives the host something to wrap.
     */
    public static class AskingFragment extends BaseFragment {
    }

    private final List<String> events = new ArrayList<>();
    /**
     * Each callback is logged as "granted" or "denied", then the request code and the permission
     * list. The codes seen in these tests are 5 for the microphone and 2 for the camera.
     */
    private final PermissionHelper.PermissionCallbacks callbacks = new PermissionHelper.PermissionCallbacks() {
        @Override
        public void onGranted(int requestCode, List<String> perms) {
            events.add("granted " + requestCode + " " + perms);
        }

        @Override
        public void onDenied(int requestCode, List<String> perms) {
            events.add("denied " + requestCode + " " + perms);
        }
    };

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.initApp(app, "blued", false);
        PermissionHelper.pendingCallbacks = null;
    }

    private Activity host() {
        // newWrapIntent gives a wrapper whose getIntent is the host launch Intent for this
        // fragment.
        Intent intent = TerminalActivity.newWrapIntent(app, AskingFragment.class, null).getIntent();
        return Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
    }

    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        // The permission is already held, so requestMicrophone reports granted at once and no
        // system request is recorded.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = host();
        PermissionHelper.requestMicrophone(activity, callbacks);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertEquals("[granted 5 [android.permission.RECORD_AUDIO]]", events.toString());
    }

    @Test
    public void aPlatformFragmentHostAsksTheSystem() {
        // A plain Activity holding a platform Fragment, not a support one. The request made
        // through that fragment shows up as a started-for-result ACTION_REQUEST_PERMISSIONS Intent
        // on the activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        android.app.Fragment page = new android.app.Fragment();
        activity.getFragmentManager().beginTransaction().add(page, "page").commitNow();
        PermissionHelper.requestCamera(page, callbacks);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
    }

    /**
     * Shared steps for a refused camera request. The request goes out with code 2, the denial is
     * fed in, and nothing is reported yet. After 300 ms of looper time the helper has started
     * TransparentActivity, which is then launched and returned with its dialog showing.
     */
    private TransparentActivity refuseCamera() {
        Activity activity = host();
        PermissionHelper.requestCamera(activity, callbacks);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // The shadow does not deliver a permission result by itself, so the denial is passed to
        // the helper's result method directly.
        PermissionHelper.onPermissionsResult(activity, 2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(events.isEmpty());
        // The dialog host is started only after the looper runs, and 300 ms of looper time is
        // enough to reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(TransparentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
    }

    @Test
    public void refusalShowsTheDialogAndCancelReportsDeniedOnce() {
        TransparentActivity dialogHost = refuseCamera();
        // The dialog's description must contain the app's permission_camera text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_des)).getText().toString();
        assertTrue(text, text.contains(app.getString(R.string.permission_camera)));
        // Cancel reports denied exactly once, finishes the dialog host and clears
        // pendingCallbacks.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("[denied 2 [android.permission.CAMERA]]", events.toString());
        assertTrue(dialogHost.isFinishing());
        assertEquals(null, PermissionHelper.pendingCallbacks);
    }

    @Test
    public void grantedInSettingsIsReportedGranted() {
        TransparentActivity dialogHost = refuseCamera();
        // OK starts the app-details settings screen for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent settings = shadowOf(dialogHost).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The permission is granted before settings returns RESULT_CANCELED. Granted is still
        // reported, so the helper goes by the permission state, not by the result code.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(dialogHost).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("[granted 2 [android.permission.CAMERA]]", events.toString());
        assertTrue(dialogHost.isFinishing());
    }
}
