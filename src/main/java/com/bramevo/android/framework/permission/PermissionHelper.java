/*
 * Requests groups of Android runtime permissions and sends refusals to a settings dialog, holding
 * one shared pending callback. Each request method builds a permission array and passes a fixed
 * request code to requestPermissions. The calendar, location, storage, phone-and-storage and
 * camera-and-microphone builders include only permissions not yet held, and some use a smaller set
 * below Android O. requestPermissions either reports success at once, asks the system through an
 * Activity or Fragment host, or starts PermissionActivity for another Context host. The host must
 * pass the system result to onPermissionsResult. A full grant goes to pendingCallbacks; otherwise
 * showRationaleDialog opens PermissionDialogFragment, which later reports and clears the same
 * static callback.
 */
package com.bramevo.android.framework.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.framework.R;
import com.bramevo.android.framework.utils.AppUtils;
import com.bramevo.android.similarity.activity.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {
    /**
     * One slot shared by all requests. requestPermissions sets it when given non-null callbacks,
     * replacing any earlier one. It is cleared after onGranted or onDenied is delivered here or in
     * PermissionDialogFragment. The immediate-grant path calls the callbacks directly and leaves
     * this slot untouched.
     */
    public static PermissionCallbacks pendingCallbacks;
    /**
     * Set to true after a system request is dispatched and reset at the start of
     * onPermissionsResult.
     */
    public static boolean requesting;

    /**
     * Each group has its own request code (1, 2, 4 to 13). showRationaleDialog uses that code to
     * pick the label highlighted in the dialog text.
     */
    public static void requestCalendar(Object host, PermissionCallbacks callbacks) {
        String[] perms = calendarPermissions();
        requestPermissions(host, callbacks, 1, perms);
    }

    public static void requestCamera(Object host, PermissionCallbacks callbacks) {
        String[] perms = new String[]{Manifest.permission.CAMERA};
        requestPermissions(host, callbacks, 2, perms);
    }

    public static void requestLocation(Object host, PermissionCallbacks callbacks) {
        String[] perms = locationPermissions();
        requestPermissions(host, callbacks, 4, perms);
    }

    public static void requestMicrophone(Object host, PermissionCallbacks callbacks) {
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
        requestPermissions(host, callbacks, 5, perms);
    }

    public static void requestPhoneState(Object host, PermissionCallbacks callbacks) {
        String[] perms = new String[]{Manifest.permission.READ_PHONE_STATE};
        requestPermissions(host, callbacks, 6, perms);
    }

    public static void requestBodySensors(Object host, PermissionCallbacks callbacks) {
        String[] perms = new String[]{Manifest.permission.BODY_SENSORS};
        requestPermissions(host, callbacks, 7, perms);
    }

    public static void requestReadSms(Object host, PermissionCallbacks callbacks) {
        String[] perms = new String[]{Manifest.permission.READ_SMS};
        requestPermissions(host, callbacks, 9, perms);
    }

    public static void requestSendSms(Object host, PermissionCallbacks callbacks) {
        String[] perms = new String[]{Manifest.permission.SEND_SMS};
        requestPermissions(host, callbacks, 8, perms);
    }

    public static void requestStorage(Object host, PermissionCallbacks callbacks) {
        String[] perms = storagePermissions();
        requestPermissions(host, callbacks, 10, perms);
    }

    /**
     * Unlike the single-permission methods, this filters out permissions already held. The Context
     * is passed as the host, so the system dialog is used only when the Context is an Activity;
     * otherwise PermissionActivity is started.
     */
    public static void requestCameraAndMicrophone(Context context, PermissionCallbacks callbacks) {
        boolean hasCamera = hasPermissions(new String[]{Manifest.permission.CAMERA});
        boolean hasMicrophone = hasPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
        ArrayList<String> list = new ArrayList<>();
        if (!hasCamera) {
            list.add(Manifest.permission.CAMERA);
        }
        if (!hasMicrophone) {
            list.add(Manifest.permission.RECORD_AUDIO);
        }
        String[] perms = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            perms[i] = list.get(i);
        }
        // Only the missing permissions are requested. If both are already held the array is empty,
        // and requestPermissions reports onGranted at once with an empty list.
        requestPermissions(context, callbacks, 11, perms);
    }

    public static void requestPhoneAndStorage(Activity activity, PermissionCallbacks callbacks) {
        String[] perms = phoneAndStoragePermissions();
        requestPermissions(activity, callbacks, 12, perms);
    }

    public static boolean hasPhoneAndStoragePermissions() {
        return hasPermissions(phoneAndStoragePermissions());
    }

    public static void requestExternalStorage(Activity activity, PermissionCallbacks callbacks) {
        String[] perms = storagePermissions();
        requestPermissions(activity, callbacks, 13, perms);
    }

    /**
     * On Android O and later the array holds the missing ones among phone state and both storage
     * permissions; earlier versions skip read storage. For example, on O with only phone state
     * held, the result is [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE]. If everything is held
     * the array is empty, and hasPhoneAndStoragePermissions then returns true because
     * hasPermissions loops over nothing.
     */
    private static String[] phoneAndStoragePermissions() {
        boolean hasPhone = hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE});
        boolean hasReadStorage = hasPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        boolean hasWriteStorage = hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        ArrayList<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasPhone) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!hasReadStorage) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!hasWriteStorage) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (!hasPhone) {
                list.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (!hasWriteStorage) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        String[] perms = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            perms[i] = list.get(i);
        }
        return perms;
    }

    /**
     * Same filtering as phoneAndStoragePermissions without phone state: below O only write storage
     * can appear.
     */
    private static String[] storagePermissions() {
        boolean hasReadStorage = hasPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        boolean hasWriteStorage = hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        ArrayList<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasReadStorage) {
                list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!hasWriteStorage) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (!hasWriteStorage) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        String[] perms = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            perms[i] = list.get(i);
        }
        return perms;
    }

    /**
     * Below O only fine location is checked and requested; from O on, coarse location is added
     * when missing.
     */
    private static String[] locationPermissions() {
        boolean hasLocation = hasPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        boolean hasLocation2 = hasPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        ArrayList<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasLocation) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (!hasLocation2) {
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        } else {
            if (!hasLocation) {
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        String[] perms = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            perms[i] = list.get(i);
        }
        return perms;
    }

    /**
     * Below O only read calendar is considered; from O on, write calendar is added when missing.
     */
    private static String[] calendarPermissions() {
        boolean hasCalendar = hasPermissions(new String[]{Manifest.permission.READ_CALENDAR});
        boolean hasCalendarWrite = hasPermissions(new String[]{Manifest.permission.WRITE_CALENDAR});
        ArrayList<String> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasCalendar) {
                list.add(Manifest.permission.READ_CALENDAR);
            }
            if (!hasCalendarWrite) {
                list.add(Manifest.permission.WRITE_CALENDAR);
            }
        } else {
            if (!hasCalendar) {
                list.add(Manifest.permission.READ_CALENDAR);
            }
        }
        String[] perms = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            perms[i] = list.get(i);
        }
        return perms;
    }

    /**
     * The host is resolved to an Activity for resources and for launching the dialog. With no
     * Activity, the request is reported as denied at once. onPermissionsResult passes its Context
     * here, so this holds unless that Context is an Activity.
     */
    private static void showRationaleDialog(Object host, int requestCode, String... permissions) {
        String content, title, okText, cancelText;

        Activity activity = PermissionHelper.toActivity(host);
        if (activity == null) {
            if (pendingCallbacks != null) {
                Log.v("PermissionHelper", "blued permission Denied because of activity is null, requestCode:" + requestCode);
                pendingCallbacks.onDenied(requestCode, Arrays.asList(permissions));
                pendingCallbacks = null;
            }
            return;
        }
        // The label is padded with spaces on both sides, and unlisted codes keep a single space.
        // The dialog highlights this exact string inside content, so it only gets coloured if the
        // formatted text contains it verbatim. Codes 5 and 11 share the microphone label, 8 and 9
        // share SMS, and 10 and 13 share storage.
        String keyword = " ";
        if (requestCode == 1) {
            keyword = " " + activity.getResources().getString(R.string.permission_calendar) + " ";
        } else if (requestCode == 2) {
            keyword = " " + activity.getResources().getString(R.string.permission_camera) + " ";
        } else if (requestCode == 4) {
            keyword = " " + activity.getResources().getString(R.string.permission_location) + " ";
        } else if (requestCode == 5 || requestCode == 11) {
            keyword = " " + activity.getResources().getString(R.string.permission_mic) + " ";
        } else if (requestCode == 6) {
            keyword = " " + activity.getResources().getString(R.string.permission_phone) + " ";
        } else if (requestCode == 7) {
            keyword = " " + activity.getResources().getString(R.string.permission_sensor) + " ";
        } else if (requestCode == 9 || requestCode == 8) {
            keyword = " " + activity.getResources().getString(R.string.permission_sms) + " ";
        } else if (requestCode == 10) {
            keyword = " " + activity.getResources().getString(R.string.permission_storage) + " ";
        } else if (requestCode == 12) {
            keyword = " " + activity.getResources().getString(R.string.permission_phone) + " " + activity.getResources().getString(R.string.permission_storage) + " ";
        } else if (requestCode == 13) {
            keyword = " " + activity.getResources().getString(R.string.permission_storage) + " ";
        }

        String condition = AppUtils.getAppName(activity);
        // The format string receives the app name first and the padded keyword second.
        content = String.format(activity.getResources().getString(R.string.permission_app), condition, keyword);
        title = activity.getResources().getString(R.string.permission_title);
        okText = activity.getResources().getString(R.string.permission_setting);
        cancelText = activity.getResources().getString(R.string.permission_cancel);


        // Keys must match the ones read in PermissionDialogFragment.onCreate. The permission array
        // passed on is the one the dialog re-checks and reports.
        final Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("keyword", keyword);
        bundle.putString("okstr", okText);
        bundle.putString("cancelstr", cancelText);
        bundle.putInt("request_code", requestCode);
        bundle.putStringArray("permission", permissions);
        PermissionDialogFragment.show(activity, bundle);
    }

    /**
     * grantResults is read index by index, in parallel with permissions. Each permission is also
     * checked again through hasPermissions, so one the system marks granted but that still fails
     * the check counts as not obtained. Success requires at least one permission, with none denied
     * and none failing the re-check. An empty permissions array matches neither branch, so no
     * callback is made and pendingCallbacks stays set.
     */
    public static void onPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        Log.i("PermissionHelper", "onRequestPermissionsResult:" + requestCode);
        requesting = false;
        ArrayList<String> permissionGranted = new ArrayList<>();
        ArrayList<String> permissionDenied = new ArrayList<>();
        ArrayList<String> permissionStillNotGet = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted.add(perm);
                Log.v("PermissionHelper", "requestCode PERMISSION_GRANTED: " + perm);
            } else {
                permissionDenied.add(perm);
                Log.v("PermissionHelper", "equestCode PERMISSION_DENIED: " + perm);
            }

            if (!hasPermissions(new String[]{permissions[i]})) {
                permissionStillNotGet.add(perm);
            }
        }

        if (!permissionGranted.isEmpty() && permissionDenied.isEmpty() && permissionStillNotGet.isEmpty()) {
            PermissionCallbacks permissionCallbacks = pendingCallbacks;
            if (permissionCallbacks != null) {
                permissionCallbacks.onGranted(requestCode, permissionGranted);
                Log.v("PermissionHelper", "blued permission Granted because of agree, requestCode:" + requestCode);
                pendingCallbacks = null;
            }
        }

        // Merges the denied list with the not-held list without duplicates. For example, with
        // [CAMERA, RECORD_AUDIO] and results [GRANTED, DENIED], if CAMERA also fails the re-check,
        // denied is [RECORD_AUDIO] and not-held is [CAMERA, RECORD_AUDIO], so the dialog gets
        // [RECORD_AUDIO, CAMERA].
        if (!permissionDenied.isEmpty() || !permissionStillNotGet.isEmpty()) {
            ArrayList<String> finalPermissionArr = new ArrayList<>();
            finalPermissionArr.addAll(permissionDenied);

            for (String perm : permissionStillNotGet) {
                boolean add = true;
                for (String permDenied : permissionDenied) {
                    if (TextUtils.equals(perm, permDenied)) {
                        add = false;
                    }
                }
                if (add) {
                    finalPermissionArr.add(perm);
                    Log.v("PermissionHelper", "blued permission permissionStillNotGet: " + perm);
                }
            }
            showRationaleDialog(context, requestCode, finalPermissionArr.toArray(new String[finalPermissionArr.size()]));
        }
    }

    /**
     * Synchronized on the class, so concurrent calls cannot interleave setting pendingCallbacks
     * with dispatching a request. If everything is already held, including the case of an empty
     * array, onGranted is called at once with the given list and pendingCallbacks is left
     * unchanged.
     */
    public static synchronized void requestPermissions(Object host, PermissionCallbacks callbacks, int requestCode, String... permission) {
        if (hasPermissions(permission)) {
            Log.v("PermissionHelper", "blued permission has Permissions");
            if (callbacks != null) {
                callbacks.onGranted(requestCode, Arrays.asList(permission));
            }
            return;
        }
        if (callbacks != null) {
            // A null callbacks argument keeps whatever callback was pending before.
            pendingCallbacks = callbacks;
        }

        if (canRequestPermissions(host)) {
            requestSystemPermissions(host, permission, requestCode);
            requesting = true;
        } else {
            // Hosts that cannot request directly but are a Context start PermissionActivity,
            // passing only the request code as "action". NEW_TASK is required to start an activity
            // from a non-Activity context. Any other host starts nothing and leaves
            // pendingCallbacks set.
            if (host instanceof Context) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", requestCode);
                Intent intent = new Intent((Context) host, PermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                ((Context) host).startActivity(intent);
            }
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so this returns true. Otherwise
     * every permission must pass, an empty array returns true, and the loop stops at the first
     * failure.
     */
    public static boolean hasPermissions(final String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (final String perm : perms) {
            boolean hasPerm = ContextCompat.checkSelfPermission(AppInfo.getAppContext(), perm) == PackageManager.PERMISSION_GRANTED;
            // Xiaomi devices may report a permission as granted while the app-op denies it; check again
            if (hasPerm && isXiaomi()) {
                // The comparison with 0 is PermissionChecker.PERMISSION_GRANTED. PermissionChecker
                // also accounts for the app-op state, which checkSelfPermission ignores.
                hasPerm = PermissionChecker.checkPermission(AppInfo.getAppContext(), perm, Process.myPid(), Process.myUid(), AppInfo.getAppContext().getPackageName()) == 0;
            }
            Log.i("PermissionHelper", perm + ": " + hasPerm);
            if (!hasPerm) {
                return false;
            }
        }
        return true;
    }

    /**
     * Activities and androidx fragments can always request. Framework fragments can request only
     * from Android M, where Fragment.requestPermissions exists. Null and plain Contexts return
     * false.
     */
    private static boolean canRequestPermissions(Object host) {
        if (host == null) {
            return false;
        }
        boolean isActivity = host instanceof Activity;
        boolean isFragment = host instanceof Fragment;
        boolean isFragment2 = host instanceof android.app.Fragment;
        boolean isAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        return isFragment || isActivity || (isFragment2 && isAvailable);
    }

    static void requestSystemPermissions(Object object, String[] permissions, int requestCode) {
        // Repeats the host check because this method is package-visible and can be called without
        // going through requestPermissions.
        if (!canRequestPermissions(object)) {
            return;
        }
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Returns null for any other type, and for a fragment whose getActivity() returns null.
     */
    private static Activity toActivity(Object object) {
        Activity activity = null;
        if (object instanceof Activity) {
            activity = (Activity) object;
        } else if (object instanceof Fragment) {
            activity = ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            activity = ((android.app.Fragment) object).getActivity();
        }
        return activity;
    }

    public static boolean isXiaomi() {
        // Compares Build.MANUFACTURER case-insensitively with the literal, so any capitalisation
        // the device reports matches.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * onGranted and onDenied receive the request code passed to requestPermissions. The list may
     * hold all of the requested permissions or only the ones that failed, depending on which path
     * reports.
     */
    public interface PermissionCallbacks {
        void onGranted(int requestCode, List<String> perms);

        void onDenied(int requestCode, List<String> perms);
    }
}
