/*
 * Checks and requests Android runtime permissions for an Activity, Fragment or plain Context, and
 * reports the outcome through one static PermissionCallbacks slot. Each request helper first
 * builds the list of permissions still missing. requestPermissions then either reports them
 * granted at once, asks the system through the host, or starts PermissionActivity when it is given
 * only a Context. onPermissionsResult takes the system result and re-checks the real state. It
 * then either notifies the stored callbacks of success or opens PermissionDialogFragment listing
 * what is still missing. Because callbacks and requesting are static, one pending request is
 * tracked at a time, and a later unfinished request with non-null callbacks replaces the earlier
 * one.
 */
package com.bramevo.android.similarity.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.similarity.activity.permission.PermissionActivity;
import com.bramevo.android.similarity.activity.permission.PermissionDialogFragment;
import com.bramevo.similarity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    /**
     * Callbacks of the latest request that was not already satisfied, shared by every request.
     * onPermissionsResult sets it to null after reporting a grant. showPermissionDialog sets it to
     * null after reporting a denial when no Activity is available.
     */
    public static PermissionCallbacks callbacks;
    /**
     * Set true once requestPermissions issues a system request, and reset at the start of
     * onPermissionsResult. The PermissionActivity path leaves it unchanged.
     */
    public static boolean requesting = false;

    /**
     * Callback interface to receive the results of {@code PermissionHelper
     * .requestPermissions(...)} calls.
     */
    public interface PermissionCallbacks {
        /**
         * Called when permissions have been granted.
         *
         * @param requestCode the request code passed into
         *                    {@link #requestPermissions}
         * @param perms       a list of the permissions that were granted
         */
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        /**
         * Called when permissions have been denied.
         *
         * @param requestCode the request code passed into
         *                    {@link #requestPermissions}
         * @param perms       a list of the permissions that were denied
         */
        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    /**
     * Request codes 1 to 12 tell which helper started a request and come back unchanged in the
     * callbacks; 8 is SEND_SMS and 9 is READ_SMS. The group helpers pass only the permissions not
     * yet granted.
     */
    public static void requestCalendar(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(object, callbacks, 1, calendarPermissions());
    }

    public static void requestCamera(@NonNull Object host, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(host, callbacks, 2, Manifest.permission.CAMERA);
    }

    public static void requestContacts(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(object, callbacks, 3, contactsPermissions());
    }

    public static void requestLocation(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(object, callbacks, 4, locationPermissions());
    }

    public static void requestRecordAudio(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(object, callbacks, 5, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestReadPhoneState(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(object, callbacks, 6, Manifest.permission.READ_PHONE_STATE);
    }

    // 读取传感器
    public static void requestBodySensors(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(object, callbacks, 7, Manifest.permission.BODY_SENSORS);
    }

    public static void requestReadSms(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(object, callbacks, 9, Manifest.permission.READ_SMS);
    }

    public static void requestSendSms(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(object, callbacks, 8, Manifest.permission.SEND_SMS);
    }

    public static void requestStorage(@NonNull Object object, @NonNull PermissionCallbacks callbacks) {
        // If storagePermissions returns an empty array because nothing is missing,
        // checkPermissions of that empty array is true. The callbacks then get
        // onPermissionsGranted with an empty list at once.
        requestPermissions(object, callbacks, 10, storagePermissions());
    }

    // 相机和麦克风权限
    public static void requestCameraAndAudio(Context context, @NonNull PermissionCallbacks callbacks) {
        // Asks only for whichever of camera and microphone is missing, under code 11. If both are
        // granted, the array is empty and the callbacks are told granted at once with an empty
        // list. An Activity passed as the Context requests directly, while any other Context
        // starts PermissionActivity.
        boolean allowCamera = checkPermissions(Manifest.permission.CAMERA);
        boolean allowAudio = checkPermissions(Manifest.permission.RECORD_AUDIO);
        List<String> permissions = new ArrayList<>();

        if (!allowCamera) {
            permissions.add(Manifest.permission.CAMERA);
        }

        if (!allowAudio) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }

        String[] perms = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); i++) {
            perms[i] = permissions.get(i);
        }

        requestPermissions(context, callbacks, 11, perms);
    }

    public static void requestPhoneAndStorage(@NonNull Activity activity, @NonNull PermissionCallbacks callbacks) {
        requestPermissions(activity, callbacks, 12, phoneAndStoragePermissions());
    }

    /**
     * True when phoneAndStoragePermissions finds nothing missing, because checking an empty array
     * returns true. Outside separate-request mode on O or later, WRITE_EXTERNAL_STORAGE is not
     * part of this check.
     */
    public static boolean hasPhoneAndStoragePermissions() {
        return checkPermissions(phoneAndStoragePermissions());
    }

    // 返回尚未获得的电话和存储权限
    @NonNull
    private static String[] phoneAndStoragePermissions() {
        // Returns only the permissions still missing, in the fixed order phone, read storage,
        // write storage. All three are checked up front, even when the write result is not used.
        boolean allowPhonePermission = checkPermissions(Manifest.permission.READ_PHONE_STATE);
        boolean allowReadStoragePermission = checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean allowWriteStoragePermission = checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();

        // The first branch applies only when separate requests are enabled on Android 8.0 (O) or
        // later. The other branch considers only READ_PHONE_STATE and READ_EXTERNAL_STORAGE, so a
        // missing WRITE_EXTERNAL_STORAGE on its own yields an empty array there.
        if (AppInfo.isSeparatePermissionRequest() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!allowPhonePermission) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (!allowReadStoragePermission) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!allowWriteStoragePermission) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        } else {
            if (!allowPhonePermission) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (!allowReadStoragePermission) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        String[] perms = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); i++) {
            perms[i] = permissions.get(i);
        }

        return perms;
    }

    /**
     * Example: with read granted and write denied, separate mode on O or later gives
     * [WRITE_EXTERNAL_STORAGE]. Any other case gives an empty array, because that branch looks
     * only at read.
     */
    @NonNull
    private static String[] storagePermissions() {
        boolean allowReadStoragePermission;
        boolean allowWriteStoragePermission;
        allowReadStoragePermission = checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        allowWriteStoragePermission = checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();

        if (AppInfo.isSeparatePermissionRequest() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!allowReadStoragePermission) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (!allowWriteStoragePermission) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (!allowReadStoragePermission) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        String[] perms = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); i++) {
            perms[i] = permissions.get(i);
        }

        return perms;
    }

    @NonNull
    private static String[] locationPermissions() {
        // Same shape as storagePermissions. Fine location is always considered, and coarse
        // location only in separate mode on O or later.
        boolean allowLocationPermission = checkPermissions(Manifest.permission
                .ACCESS_FINE_LOCATION);
        boolean allowCoarseLocationPermission = checkPermissions(Manifest.permission
                .ACCESS_COARSE_LOCATION);
        List<String> permissions = new ArrayList<>();

        if (AppInfo.isSeparatePermissionRequest() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!allowLocationPermission) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (!allowCoarseLocationPermission) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

        } else {
            if (!allowLocationPermission) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }

        String[] perms = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); i++) {
            perms[i] = permissions.get(i);
        }

        return perms;
    }


    @NonNull
    private static String[] calendarPermissions() {
        // READ_CALENDAR is always considered, and WRITE_CALENDAR only in separate mode on O or
        // later.
        boolean allowReadPermission = checkPermissions(Manifest.permission.READ_CALENDAR);
        boolean allowWritePermission = checkPermissions(Manifest.permission.WRITE_CALENDAR);
        List<String> permissions = new ArrayList<>();

        if (AppInfo.isSeparatePermissionRequest() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!allowReadPermission) {
                permissions.add(Manifest.permission.READ_CALENDAR);
            }

            if (!allowWritePermission) {
                permissions.add(Manifest.permission.WRITE_CALENDAR);
            }

        } else {
            if (!allowReadPermission) {
                permissions.add(Manifest.permission.READ_CALENDAR);
            }
        }

        String[] perms = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); i++) {
            perms[i] = permissions.get(i);
        }

        return perms;
    }

    @NonNull
    private static String[] contactsPermissions() {
        boolean permissionsReadContacts;
        boolean permissionsWriteContacts;
        boolean permissionsAccountContacts;
        // READ_CONTACTS is always considered. WRITE_CONTACTS and GET_ACCOUNTS join only in
        // separate mode on O or later, giving up to three entries in that order.
        permissionsReadContacts = checkPermissions(Manifest.permission.READ_CONTACTS);
        permissionsWriteContacts = checkPermissions(Manifest.permission.WRITE_CONTACTS);
        permissionsAccountContacts = checkPermissions(Manifest.permission.GET_ACCOUNTS);
        List<String> permissions = new ArrayList<>();

        if (AppInfo.isSeparatePermissionRequest() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!permissionsReadContacts) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }

            if (!permissionsWriteContacts) {
                permissions.add(Manifest.permission.WRITE_CONTACTS);
            }

            if (!permissionsAccountContacts) {
                permissions.add(Manifest.permission.GET_ACCOUNTS);
            }

        } else {
            if (!permissionsReadContacts) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }
        }

        String[] perms = new String[permissions.size()];

        for (int i = 0; i < permissions.size(); i++) {
            perms[i] = permissions.get(i);
        }

        return perms;
    }

    /**
     * Opens PermissionDialogFragment naming the groups of the given permissions; action is the
     * request code and goes into the bundle as request_code. Without a host Activity, it instead
     * reports every perm as denied and clears callbacks.
     */
    private static void showPermissionDialog(Object object, int action, final String... perms) {
        Activity act = getActivity(object);

        // getActivity returns null for a Context that is not an Activity, and for a Fragment whose
        // getActivity is null. If callbacks is already null, this returns silently with no report.
        if (act == null) {
            if (callbacks != null) {
                Log.v("PermissionHelper", "blued permission Denied because of activity is null, requestCode:" + action);
                callbacks.onPermissionsDenied(action, Arrays.asList(perms));
                callbacks = null;
            }

            return;
        }

        // keyword starts as one space, and each recognised permission appends its localized group
        // label followed by a space. For example, [CAMERA, RECORD_AUDIO] gives a space, the camera
        // label, a space, the mic label, a space. Two permissions of one group add the label
        // twice, and a permission matched by no branch adds nothing.
        String keyword = " ";

        for (final String perm : perms) {
            if (TextUtils.equals(Manifest.permission.READ_CALENDAR, perm) || TextUtils.equals
                    (Manifest.permission.WRITE_CALENDAR, perm)) {
                keyword += act.getResources().getString(R.string.permission_calendar) + " ";
            } else if (TextUtils.equals(Manifest.permission.CAMERA, perm)) {
                keyword += act.getResources().getString(R.string.permission_camera) + " ";
            } else if (TextUtils.equals(Manifest.permission.READ_CONTACTS, perm) ||
                    TextUtils.equals(Manifest.permission.WRITE_CONTACTS, perm) ||
                    TextUtils.equals(Manifest.permission.GET_ACCOUNTS, perm)) {
                keyword += act.getResources().getString(R.string.permission_contacts) + " ";
            } else if (TextUtils.equals(Manifest.permission.ACCESS_FINE_LOCATION, perm) ||
                    TextUtils.equals(Manifest.permission.ACCESS_COARSE_LOCATION, perm)) {
                keyword += act.getResources().getString(R.string.permission_location) + " ";
            } else if (TextUtils.equals(Manifest.permission.RECORD_AUDIO, perm)) {
                keyword += act.getResources().getString(R.string.permission_mic) + " ";
            } else if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE, perm) ||
                    TextUtils.equals(Manifest.permission.CALL_PHONE, perm) ||
                    TextUtils.equals(Manifest.permission.READ_CALL_LOG, perm) ||
                    TextUtils.equals(Manifest.permission.WRITE_CALL_LOG, perm) ||
                    TextUtils.equals(Manifest.permission.ADD_VOICEMAIL, perm) ||
                    TextUtils.equals(Manifest.permission.USE_SIP, perm) ||
                    TextUtils.equals(Manifest.permission.PROCESS_OUTGOING_CALLS, perm)) {
                keyword += act.getResources().getString(R.string.permission_phone) + " ";
            } else if (TextUtils.equals(Manifest.permission.BODY_SENSORS, perm)) {
                keyword += act.getResources().getString(R.string.permission_sensor) + " ";
            } else if (TextUtils.equals(Manifest.permission.SEND_SMS, perm)) {
                // SEND_SMS and the READ_SMS branch both use the permission_sms label.
                keyword += act.getResources().getString(R.string.permission_sms) + " ";
            } else if (TextUtils.equals(Manifest.permission.READ_SMS, perm) ||
                    TextUtils.equals(Manifest.permission.RECEIVE_WAP_PUSH, perm) ||
                    TextUtils.equals(Manifest.permission.RECEIVE_MMS, perm)) {
                keyword += act.getResources().getString(R.string.permission_sms) + " ";
            } else if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, perm) ||
                    TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, perm)) {
                keyword += act.getResources().getString(R.string.permission_storage) + " ";
            }
        }

        // keyword is formatted into the permission template string. The bundle carries every text
        // and the raw permission array to PermissionDialogFragment.show under the keys below.
        String content = String.format(act.getResources().getString(R.string.permission), keyword);
        String title = act.getResources().getString(R.string.permission_title);
        String okStr = act.getResources().getString(R.string.permission_setting);
        String cancelStr = act.getResources().getString(R.string.permission_cancel);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("keyword", keyword);
        bundle.putString("okstr", okStr);
        bundle.putString("cancelstr", cancelStr);
        bundle.putInt("request_code", action);
        bundle.putStringArray("permission", perms);
        PermissionDialogFragment.show(act, bundle);
    }

    /**
     * Splits a system result into granted and denied, and also re-queries each permission with
     * checkPermissions. A permission reported granted that still fails that check therefore counts
     * as missing. grantResults must be at least as long as permissions. If permissions is empty,
     * neither branch runs, no callback fires and callbacks keeps its value.
     */
    public static void onPermissionsResult(Context context, int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        Log.i("PermissionHelper", "onRequestPermissionsResult:" + requestCode);
        requesting = false;
        ArrayList<String> permissionsGet = new ArrayList<String>();
        ArrayList<String> permissionsNotGet = new ArrayList<String>();
        ArrayList<String> permissionsStillNotGet = new ArrayList<String>();

        for (int i = 0; i < permissions.length; i++) {
            String permissionName = permissions[i];

            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionsGet.add(permissionName);
                Log.v("PermissionHelper", "requestCode PERMISSION_GRANTED: " + permissionName);
            } else {
                permissionsNotGet.add(permissionName);
                Log.v("PermissionHelper", "equestCode PERMISSION_DENIED: " + permissionName);
            }

            if (!checkPermissions(permissions[i])) {
                permissionsStillNotGet.add(permissionName);
            }
        }

        // Granted is reported only when at least one permission came back and every one is both
        // granted and still passes checkPermissions. callbacks is then set to null so that a later
        // result cannot reach it.
        if (!permissionsGet.isEmpty() && permissionsNotGet.isEmpty() && permissionsStillNotGet
                .isEmpty()) {
            if (callbacks != null) {
                callbacks.onPermissionsGranted(requestCode, permissionsGet);
                Log.v("PermissionHelper", "blued permission Granted because of agree, requestCode:" + requestCode);
                callbacks = null;
            }
        }

        // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] gives notGet
        // [RECORD_AUDIO]. If RECORD_AUDIO also fails the re-check, it is not added a second time,
        // so the dialog lists only RECORD_AUDIO.
        if (!permissionsNotGet.isEmpty() || !permissionsStillNotGet.isEmpty()) {
            ArrayList<String> moreSpecificPermissionsNotGet = new ArrayList<>();
            moreSpecificPermissionsNotGet.addAll(permissionsNotGet);

            for (String perm1 : permissionsStillNotGet) {
                boolean needAdd = true;

                // Linear scan over a short list. The merged order is the denied permissions first,
                // then those that failed only the re-check.
                for (String perm2 : permissionsNotGet) {
                    if (TextUtils.equals(perm1, perm2)) {
                        needAdd = false;
                    }
                }

                if (needAdd) {
                    moreSpecificPermissionsNotGet.add(perm1);
                    Log.v("PermissionHelper", "blued permission permissionStillNotGet: " + perm1);
                }
            }

            // context is passed as the host, so unless it is an Activity this reports a denial
            // instead of showing the dialog.
            showPermissionDialog(context, requestCode, moreSpecificPermissionsNotGet.toArray(new String[moreSpecificPermissionsNotGet.size()]));
        }
    }

    /**
     * Reports already granted permissions at once; otherwise requests them from the Activity or
     * Fragment, or starts {@link PermissionActivity} when given another Context.
     *
     * @param object      Activity, Fragment or Context requesting permissions.
     * @param callbacks   receives the result of the request
     * @param requestCode request code to track this request
     * @param perms       a set of permissions to be requested.
     */
    public static synchronized void requestPermissions(@NonNull Object object, PermissionCallbacks callbacks,
                                                        final int requestCode,
                                                        @NonNull String... perms) {
        // Synchronized on the class, which serialises the updates to callbacks and requesting made
        // by these calls. Already granted permissions, including an empty array, are reported at
        // once without touching the stored callbacks.
        if (checkPermissions(perms)) {
            Log.v("PermissionHelper", "blued permission has Permissions");

            if (callbacks != null) {
                callbacks.onPermissionsGranted(requestCode, Arrays.asList(perms));
            }
        } else {
            // A null callbacks argument keeps whatever callbacks an earlier request stored, so
            // that earlier listener receives this request's outcome.
            if (callbacks != null) {
                PermissionHelper.callbacks = callbacks;
            }

            // An Activity, a support Fragment, or a platform Fragment on M or later requests
            // directly. The system delivers the result to the host's own
            // onRequestPermissionsResult, not to this call.
            if (canRequestPermissions(object)) {
                doRequestPermissions(object, perms, requestCode);
                requesting = true;
            } else if (object instanceof Context) {
                Bundle bundle = new Bundle();
                bundle.putInt("action", requestCode);
                Intent intent = new Intent((Context) object, PermissionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                ((Context) object).startActivity(intent);
            }
        }
    }

    /**
     * Returns true below Android 6.0 (M), where permissions are granted at install, and also for
     * an empty array. Otherwise it is true only if every permission passes, and it stops at the
     * first one that fails. The checks use the application context from AppInfo, not the caller's.
     */
    public static boolean checkPermissions(String... perms) {
        boolean hasPermissions = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : perms) {
                boolean permissionGranted;
                permissionGranted = (ContextCompat.checkSelfPermission(AppInfo.getAppContext(), perm) == PackageManager.PERMISSION_GRANTED);

                // 小米手机需要再用PermissionChecker检测一遍
                if (permissionGranted && isXiaomi()) {
                    // PermissionChecker also takes app-op state into account, so a permission that
                    // passed checkSelfPermission can still come out denied here. This second check
                    // runs only when the first passed.
                    permissionGranted = (PermissionChecker.checkPermission(AppInfo
                            .getAppContext(), perm, android.os.Process.myPid(), android.os.Process.myUid(), AppInfo
                            .getAppContext().getPackageName()) == PermissionChecker.PERMISSION_GRANTED);
                }

                Log.i("PermissionHelper", perm + ": " + permissionGranted);

                if (!permissionGranted) {
                    hasPermissions = false;
                    break;
                }
            }
        } else {
            hasPermissions = true;
        }

        return hasPermissions;
    }

    //===requestPermissions start
    private static boolean canRequestPermissions(@Nullable Object object) {
        // Platform Fragment.requestPermissions exists only from API 23, hence the M guard.
        // Activity and support Fragment requests go through support-library code on any level. A
        // null object gives false.
        boolean flag = false;

        if (object == null) {
            return flag;
        }

        boolean isActivity = object instanceof Activity;
        boolean isSupportFragment = object instanceof Fragment;
        boolean isNativeFragment = object instanceof android.app.Fragment;
        boolean over23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isSupportFragment
                || isActivity
                || (isNativeFragment && over23)) {
            flag = true;
        }

        return flag;
    }

    /**
     * Package-private, and repeats the canRequestPermissions check, so an unsupported object does
     * nothing. It neither sets requesting nor stores callbacks; requestPermissions does both.
     */
    static void doRequestPermissions(@NonNull Object object, @NonNull String[] permissions,
                                     int requestCode) {
        if (canRequestPermissions(object)) {
            if (object instanceof Activity) {
                android.support.v4.app.ActivityCompat.requestPermissions((Activity) object,
                        permissions, requestCode);
            } else if (object instanceof Fragment) {
                ((Fragment) object).requestPermissions(permissions, requestCode);
            } else if (object instanceof android.app.Fragment) {
                ((android.app.Fragment) object).requestPermissions(permissions, requestCode);
            }
        }
    }

    /**
     * A Fragment host may return null when it is not attached, and any other object also gives
     * null. showPermissionDialog treats null as a denial.
     */
    @Nullable
    private static Activity getActivity(@NonNull Object object) {
        if (object instanceof Activity) {
            return ((Activity) object);
        }

        if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        }

        if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        }

        return null;
    }

    /**
     * @return 是否是小米手机
     */
    public static boolean isXiaomi() {
        // Compares Build.MANUFACTURER with a fixed name, ignoring case. checkPermissions uses the
        // result to decide whether to run the second PermissionChecker check.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Single-permission form of checkPermissions, with the same rule of true below M.
     */
    public static boolean hasPermission(String permission) {
        return checkPermissions(permission);
    }
}
