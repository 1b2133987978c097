package com.rallerel.blued.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.rallerel.blued.R;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: version and network facts, unit conversions for the nearby filter, installing a
 * downloaded APK.
 */
public class CommonMethod {

    /** Update checks are skipped in debug builds and when the system property blued.skip.update is "true". */
    public static boolean shouldSkipUpdateCheck() {
        return AppInfo.isDebug() || Boolean.getBoolean("blued.skip.update");
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? String.valueOf(info.versionCode) : "0";
    }

    private static PackageInfo packageInfo() {
        Context context = AppInfo.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The channel build is a Taiwan one when its channel name says so. */
    public static boolean isTwVersion() {
        return AppInfo.channel != null && AppInfo.channel.toLowerCase().contains("tw");
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            // no such package
        }
        return "";
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getNetworkOperator() {
        try {
            TelephonyManager tm = (TelephonyManager) AppInfo.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getNetworkOperator() != null ? tm.getNetworkOperator() : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo activeNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppInfo.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** Feet'inches" (e.g. 5'9") to whole centimetres (175); anything else is returned as it came. */
    public static String inchHeightToCm(String feetInches) {
        try {
            String s = feetInches.replace("\"", "").trim();
            String[] parts = s.split("'");
            int feet = Integer.parseInt(parts[0].trim());
            int inches = parts.length > 1 && parts[1].trim().length() > 0 ? Integer.parseInt(parts[1].trim()) : 0;
            return String.valueOf(Math.round((feet * 12 + inches) * 2.54));
        } catch (Exception e) {
            return feetInches;
        }
    }

    /** Pounds (e.g. "154") to whole kilograms ("70"); anything else is returned as it came. */
    public static String lbsWeightToKg(String lbs) {
        try {
            return String.valueOf(Math.round(Integer.parseInt(lbs.trim()) * 0.45359237));
        } catch (Exception e) {
            return lbs;
        }
    }

    /** Lower bounds of the imperial weight filter in pounds, "unlimited" first. */
    public static String[] buildAgeLimitOptions(Context context) {
        List<String> list = new ArrayList<String>();
        list.add(context.getString(R.string.unlimited));
        for (int lbs = 90; lbs <= 300; lbs += 15) {
            list.add(String.valueOf(lbs));
        }
        return list.toArray(new String[0]);
    }

    /** Upper bounds of the imperial weight filter in pounds, "unlimited" last. */
    public static String[] buildAgeOptionsUnlimitedLast(Context context) {
        List<String> list = new ArrayList<String>();
        for (int lbs = 105; lbs <= 315; lbs += 15) {
            list.add(String.valueOf(lbs));
        }
        list.add(context.getString(R.string.unlimited));
        return list.toArray(new String[0]);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // already closed
            }
        }
    }

    /** Opens the package installer on the APK. */
    public static void installApk(File apk) {
        Context context = AppInfo.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A distance the server gives in kilometres, for showing: kilometres with two decimals ("1.25km"),
     * miles where the locale is the United States; under 0.01 shows "<0.01km". rounded shows whole
     * units ("1km"). Empty or unreadable text gives "".
     */
    public static String getDistanceString(String distance, Locale locale, boolean rounded) {
        if (distance == null || distance.trim().length() == 0) {
            return "";
        }
        double km;
        try {
            km = Double.parseDouble(distance.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        boolean miles = locale != null && "US".equalsIgnoreCase(locale.getCountry());
        double value = miles ? km * 0.621371 : km;
        String unit = miles ? "mi" : "km";
        if (value < 0.01) {
            return "<0.01" + unit;
        }
        return (rounded ? String.format(Locale.ROOT, "%d", Math.round(value))
                : String.format(Locale.ROOT, "%.2f", value)) + unit;
    }

    /**
     * A height the server gives in centimetres, for showing: "178cm", or feet and inches (5'10")
     * where the locale is the United States; bare leaves the unit off the centimetres. Text that is
     * not a plain number (empty, or already shown) comes back as it is.
     */
    public static String getHeightString(String height, Locale locale, boolean bare) {
        double cm;
        try {
            cm = Double.parseDouble(height.trim());
        } catch (RuntimeException e) {
            return height;
        }
        if (locale != null && "US".equalsIgnoreCase(locale.getCountry())) {
            long inches = Math.round(cm / 2.54);
            return (inches / 12) + "'" + (inches % 12) + "\"";
        }
        return Math.round(cm) + (bare ? "" : "cm");
    }

    /**
     * A weight the server gives in kilograms, for showing: "68kg", or pounds ("150lbs") where the
     * locale is the United States; bare leaves the unit off. Text that is not a plain number comes
     * back as it is.
     */
    public static String getWeightString(String weight, Locale locale, boolean bare) {
        double kg;
        try {
            kg = Double.parseDouble(weight.trim());
        } catch (RuntimeException e) {
            return weight;
        }
        if (locale != null && "US".equalsIgnoreCase(locale.getCountry())) {
            return Math.round(kg * 2.20462) + (bare ? "" : "lbs");
        }
        return Math.round(kg) + (bare ? "" : "kg");
    }

    /**
     * A city or area as stored ("省,市" or "市"), for showing: Chinese locales join the parts with a
     * space, others list them comma-separated from the smallest part up.
     */
    public static String getAreaTxt(String area, Locale locale) {
        if (area == null) {
            return "";
        }
        String[] parts = area.trim().split("\\s*,\\s*");
        StringBuilder sb = new StringBuilder();
        boolean zh = locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
        for (int i = 0; i < parts.length; i++) {
            String part = zh ? parts[i] : parts[parts.length - 1 - i];
            if (part.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(zh ? " " : ", ");
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Shows the verified badge on view when vbadge names one ("1" and up), else hides it; size 1 is
     * the small badge of lists, other sizes the large one.
     */
    public static void setVerifyImg(ImageView view, String vbadge, int size) {
        if (view == null) {
            return;
        }
        int badge;
        try {
            badge = vbadge == null ? 0 : Integer.parseInt(vbadge.trim());
        } catch (NumberFormatException e) {
            badge = 0;
        }
        if (badge <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setImageResource(size == 1 ? R.drawable.verify_badge_small : R.drawable.verify_badge_large);
        view.setVisibility(View.VISIBLE);
    }

    /** The verified badge: as setVerifyImg. */
    public static void setVerifyIcon(ImageView view, String vbadge, int size) {
        setVerifyImg(view, vbadge, size);
    }

    /**
     * The membership icon: hidden for vip_grade 0, else the VIP (1) or SVIP (2) icon, in its
     * yearly form when is_vip_annual is 1.
     */
    public static void setVipIcon(ImageView view, int vipGrade, int isVipAnnual) {
        if (view == null) {
            return;
        }
        if (vipGrade <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        boolean annual = isVipAnnual == 1;
        if (vipGrade >= 2) {
            view.setImageResource(annual ? R.drawable.icon_svip_annual : R.drawable.icon_svip);
        } else {
            view.setImageResource(annual ? R.drawable.icon_vip_annual : R.drawable.icon_vip);
        }
        view.setVisibility(View.VISIBLE);
    }

    /** Members' names are drawn in the VIP colour; others in defaultColorRes. */
    public static void setVipNameColorOrDefault(android.content.Context context, android.widget.TextView view,
                                                int vipGrade, int defaultColorRes) {
        if (context == null || view == null) {
            return;
        }
        view.setTextColor(context.getResources().getColor(vipGrade > 0 ? R.color.vip_name : defaultColorRes));
    }

    /** Members' names are drawn in the VIP colour; others keep the name colour of the list. */
    public static void setVipNameColor(android.content.Context context, android.widget.TextView view, int vipGrade) {
        setVipNameColorOrDefault(context, view, vipGrade, R.color.nafio_b);
    }

    /** The whole text of an asset file (UTF-8), or null when it is missing or unreadable. */
    public static String readAssetText(String name) {
        java.io.InputStream in = null;
        try {
            in = AppInfo.getAppContext().getAssets().open(name);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (java.io.IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** A loading dialog for the context (not yet shown). */
    public static android.app.Dialog createLoadingDialog(Context context) {
        return unnamed.DialogUtils.createLoadingDialog(context);
    }

    public static void showDialog(android.app.Dialog dialog) {
        unnamed.DialogUtils.showDialog(dialog);
    }

    public static void closeDialog(android.app.Dialog dialog) {
        unnamed.DialogUtils.dismissDialog(dialog);
    }

    /** A number with thousands separators and no useless fraction: "12000.0" gives "12,000". */
    public static String formatNumberWithComma(String number) {
        try {
            java.text.DecimalFormat format = new java.text.DecimalFormat("#,##0.##", java.text.DecimalFormatSymbols.getInstance(Locale.ROOT));
            return format.format(Double.parseDouble(number));
        } catch (RuntimeException e) {
            return number;
        }
    }

    /** Counts below ten thousand as they are, larger ones in units of ten thousand with one decimal ("1.2万"). */
    public static String formatNumber(Context context, long number) {
        if (Math.abs(number) < 10000) {
            return String.valueOf(number);
        }
        return formatPrice(String.format(Locale.ROOT, "%.1f", number / 10000.0)) + context.getString(R.string.ten_thousand_unit);
    }

    /** A bean balance as formatNumber shows it. */
    public static String formatBeanCount(Context context, long beans) {
        return formatNumber(context, beans);
    }

    /** A time the server sends in seconds (or milliseconds) as local time in pattern; "" when it is no number. */
    public static String formatTimestamp(String timestamp, String pattern) {
        try {
            long t = Long.parseLong(timestamp.trim());
            if (t < 100000000000L) {
                t *= 1000;
            }
            return new java.text.SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date(t));
        } catch (RuntimeException e) {
            return "";
        }
    }

    // profile page helpers

    /** A loading dialog for the context (not yet shown). */
    public static android.app.Dialog createDefaultLoadingDialog(Context context) {
        return createLoadingDialog(context);
    }

    /** Shows the dialog unless it is missing, already showing, or its activity is finishing. */
    public static void showDialogSafely(android.app.Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Context c = dialog.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity && ((Activity) c).isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // the window is gone
        }
    }

    /** Dismisses the dialog when it is showing; a window already gone is ignored. */
    public static void dismissDialogSafely(android.app.Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            // the window is gone
        }
    }

    /** A count for display (1200 as "1.2k"). */
    public static String formatCount(String count) {
        return StringUtils.formatCount(count);
    }

    /** An area for display (as getAreaTxt). */
    public static String getAreaName(String area, Locale locale) {
        return getAreaTxt(area, locale);
    }

    /** Whether a relationship means a block either way ("4" by me, "8" by them, "12" both). */
    public static boolean handleBlockedStatus(String relationship) {
        return UserRelationshipUtils.isBlocked(relationship);
    }

    /**
     * Follows the user when I don't follow them yet, else unfollows; done hears the start, the new
     * relationship and the end.
     */
    public static void toggleAttention(Context context, final IAddOrRemoveAttentionDone done, String uid,
                                       String relationship, String from,
                                       com.bramevo.android.core.net.IRequestHost requestHost, boolean silent) {
        final boolean follow = !UserRelationshipUtils.isFollowing(relationship);
        UserRelationshipUtils.IAddOrRemoveAttentionDone callback = new UserRelationshipUtils.IAddOrRemoveAttentionDone() {
            @Override
            public void onStart() {
                if (done != null) {
                    done.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (done != null) {
                    done.onFinish();
                }
            }

            @Override
            public void onFollowSuccess(String relationship) {
                if (done != null) {
                    done.onFollowSuccess(relationship);
                }
            }

            @Override
            public void onUnfollowSuccess(String relationship) {
                if (done != null) {
                    done.onUnfollowSuccess(relationship);
                }
            }

            @Override
            public void onFollowFailed() {
                failed();
            }

            @Override
            public void onUnfollowFailed() {
                failed();
            }

            private void failed() {
                if (!silent) {
                    com.bramevo.android.core.AppMethods.showToast(R.string.common_net_error);
                }
                if (done != null) {
                    done.onError();
                }
            }

            @Override
            public void onRelationshipCheck(String relationship) {
            }
        };
        if (follow) {
            com.rallerel.blued.http.UserHttpUtils.addAttention(context, callback, uid, from, requestHost);
        } else {
            com.rallerel.blued.http.UserHttpUtils.cancelAttention(context, callback, uid, from, requestHost);
        }
    }

    /** Callbacks of toggleAttention. */
    public interface IAddOrRemoveAttentionDone {
        /* The live panels name the same callbacks addAttentionDone / removeAttentionDone /
           beginAttentionOperate / endAttentionOperate: each side's defaults reach the other's. */
        default void onStart() {
            beginAttentionOperate();
        }

        default void onFollowSuccess(String relationship) {
            addAttentionDone(relationship);
        }

        default void onUnfollowSuccess(String relationship) {
            removeAttentionDone(relationship);
        }

        default void onFinish() {
            endAttentionOperate();
        }

        default void onError() {
        }

        default void addAttentionDone(String relation) {
        }

        default void removeAttentionDone(String relation) {
        }

        default void beginAttentionOperate() {
        }

        default void endAttentionOperate() {
        }
    }

    /** Uploads a file to the cloud store under the key and token in album. */
    public static void uploadFile(String path, com.rallerel.blued.model.BluedAlbum album, QiNiuListener listener) {
        QiniuUploadUtils.uploadFile(path, album, listener);
    }

    public interface QiNiuListener extends QiniuUploadUtils.QiNiuListener {
    }

    /**
     * Watching a live room needs the live video service, which can't be reached here: the user is
     * told it is not available.
     */
    public static void enterLiveRoom(Context context, Object anchor, long sessionId, String from) {
        com.bramevo.android.core.AppMethods.showToast(R.string.live_not_available);
    }

    /**
     * Going live: without permission (is_permission other than 1 or 2) the user is told so; with it,
     * the live streaming service would start, which can't be reached here.
     */
    public static void checkLivePermission(Context context, com.rallerel.blued.ui.live.model.BluedLiveState state) {
        if (state == null || (state.is_permission != 1 && state.is_permission != 2)) {
            com.bramevo.android.core.AppMethods.showToast(R.string.go_live_no_permission);
        } else {
            com.bramevo.android.core.AppMethods.showToast(R.string.live_not_available);
        }
    }

    /** Opens the app's help page of the given type (7: the blacklist rules) in the web screen. */
    public static void showInfoPage(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        com.rallerel.blued.ui.web.WebViewShowInfoFragment.show(activity,
                com.rallerel.blued.http.BluedHttpUrl.getH5BaseUrl() + "/help/info?type=" + type, -1);
    }

    /** A server time (seconds, or ms) as ms (0 for no number). */
    public static long parseTime(String time) {
        return TimeAndDateUtils.parseTimestamp(time);
    }

    public static long toDateLong(String time) { return parseTime(time); }

    public static Long toLong(String value) { return StringDealwith.StringToLong(value, 0); }

    public static void setVerifyImage(ImageView view, String vbadge, int size) { setVerifyImg(view, vbadge, size); }

    /** The settled city is left out (view gone) when the user hides it (isHide == hideValue). */
    public static void setCitySettledVisibility(Context context, android.view.View view, int isHide, int hideValue) {
        if (view != null && isHide == hideValue) {
            view.setVisibility(android.view.View.GONE);
        }
    }

    public static void dismissDialog(android.app.Dialog dialog) { dismissDialogSafely(dialog); }

    public static String getCityName(String area, java.util.Locale locale) { return getAreaTxt(area, locale); }

    public static String getTimeForUser(Context context, long timeMillis) { return formatLastOperate(context, timeMillis); }

    public static String getRoleShortName(String role) { return formatRole(role); }

    /** Remembers when my latest feed was posted (ms). */
    public static void saveLastFeedTime(Context context, long timeMillis) {
        BluedPreferences.setLastFeedTime(timeMillis);
    }

    /** When a user was last active (ms), as "5 minutes ago"-style text. */
    public static String formatLastOperate(Context context, long timeMillis) {
        return timeMillis <= 0 ? "" : TimeAndDateUtils.formatRelativeTime(context, timeMillis);
    }

    public static String formatDistance(String distance, Locale locale, boolean rounded) {
        return getDistanceString(distance, locale, rounded);
    }

    public static String formatHeight(String height, Locale locale, boolean bare) {
        return getHeightString(height, locale, bare);
    }

    public static String formatWeight(String weight, Locale locale, boolean bare) {
        return getWeightString(weight, locale, bare);
    }

    /** Unit to show: 1 metric, 2 imperial; a setting other than 1/2 follows the locale (US, Liberia, Myanmar: imperial). */
    public static int getUnit(int unitSetting, Locale locale) {
        if (unitSetting == 1 || unitSetting == 2) {
            return unitSetting;
        }
        String country = locale == null ? "" : locale.getCountry();
        return "US".equals(country) || "LR".equals(country) || "MM".equals(country) ? 2 : 1;
    }

    /** A feet'inches" entry in whole centimetres, 0 when it is not one. */
    public static int getHeightCM(String feetInches) {
        try {
            return Integer.parseInt(inchHeightToCm(feetInches));
        } catch (Exception e) {
            return 0;
        }
    }

    /** A pounds entry in whole kilograms, 0 when it is not a number. */
    public static int getWeightKG(String lbs) {
        try {
            return Integer.parseInt(lbsWeightToKg(lbs));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String[] getWeightStartData(Context context) {
        return buildAgeLimitOptions(context);
    }

    public static String[] getWeightEndData(Context context) {
        return buildAgeOptionsUnlimitedLast(context);
    }

    public static String getNowStrForFeeds(Context context, long timeMillis) {
        return formatLastOperate(context, timeMillis);
    }

    /** A role value for display: "-1" (not set) as "~", a number as written, anything else as it is. */
    public static String formatRole(String role) {
        if (role == null || role.trim().length() == 0 || "-1".equals(role.trim())) {
            return "~";
        }
        String r = role.trim();
        try {
            double v = Double.parseDouble(r);
            return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
        } catch (NumberFormatException e) {
            return r;
        }
    }

    /** The value that goes with key in a pair of arrays (values[i] for keys[i] equal to key); "" when none. */
    public static String getValueByKey(String[] values, String[] keys, String key) {
        if (values == null || keys == null || key == null) {
            return "";
        }
        for (int i = 0; i < keys.length && i < values.length; i++) {
            if (key.equals(keys[i])) {
                return values[i];
            }
        }
        return "";
    }

    /** The name of an ethnicity value (0 Asian ... 6 other); "" for an unknown value. */
    public static String getEthnicityText(int ethnicity) {
        String[] names = AppInfo.getAppContext().getResources().getStringArray(R.array.ethnicity);
        return ethnicity >= 0 && ethnicity < names.length ? names[ethnicity] : "";
    }

    /** The name of a relationship status value (0 single ... ); "" for an unknown value. */
    public static String getMateText(Context context, Locale locale, int mate) {
        String[] names = context.getResources().getStringArray(R.array.mate);
        return mate >= 0 && mate < names.length ? names[mate] : "";
    }

    /** Fills the model with the logged-in user's uid, name, avatar, badge and membership. */
    public static void fillWithLoginUser(com.rallerel.blued.ui.find.model.UserBasicModel model) {
        com.rallerel.blued.ui.login_register.model.BluedLoginResult me =
                com.rallerel.blued.user.UserInfo.getInstance().getLoginUserInfo();
        if (model == null || me == null) {
            return;
        }
        model.uid = me.getUid();
        model.name = me.getName();
        model.avatar = me.getAvatar();
        model.vbadge = me.getVBadge();
        model.vip_grade = me.vip_grade;
        model.is_show_vip_page = me.is_show_vip_page;
    }

    /** The wealth level badge (as BitmapUtils.setRichLevelIcon). */
    public static void setRichLevelIcon(Context context, ImageView view, int richLevel, boolean showZero) {
        BitmapUtils.setRichLevelIcon(context, view, richLevel, showZero);
    }

    /** A hidden item's text says it is hidden (isHidden 1); style 0 profile, 1 share card. */
    private static void applyHidden(TextView view, int isHidden, int textRes) {
        if (view != null && isHidden == 1) {
            view.setText(textRes);
        }
    }

    /** A member who hides the city they live in: the text says so. */
    public static void applyCityPrivacy(Context context, TextView view, int isHideCity, int style) {
        applyHidden(view, isHideCity, R.string.city_hidden);
    }

    /** A member who hides their last activity time: the text says so. */
    public static void applyLastOperatePrivacy(Context context, TextView view, int isHideLastOperate, int style) {
        applyHidden(view, isHideLastOperate, R.string.last_operate_hidden);
    }

    /** A member who hides their distance: the text says so. */
    public static void applyDistancePrivacy(Context context, TextView view, com.rallerel.blued.ui.user.model.UserInfoEntity user,
                                            int style) {
        if (user != null) {
            DistanceUtils.setDistanceView(context, view, user.is_hide_distance, style);
        }
    }

    /* ---- live: follow buttons of the live panels ---- */

    public static android.app.Dialog getLoadingDialog(Context context) {
        return unnamed.DialogUtils.getLoadingDialog(context);
    }

    /** A bean count for display: "1234.0" gives "1234", "12.5" gives "12.5", "12.345" gives "12.35". */
    public static String formatPrice(String price) {
        if (price == null || price.trim().length() == 0) {
            return "0";
        }
        try {
            java.math.BigDecimal d = new java.math.BigDecimal(price.trim()).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** relationship 4, 8 and 12 are blocks (by me, by them, both): no follow action on such a user. */
    public static boolean isBlockTarget(String relationship) {
        return "4".equals(relationship) || "8".equals(relationship) || "12".equals(relationship);
    }

    /** True when I follow the user (relationship 1 following, 3 mutual). */
    public static boolean isFollowing(String relationship) {
        return "1".equals(relationship) || "3".equals(relationship);
    }

    /** The pink follow button: "followed" text without the plus icon once followed, else the plus and "follow". */
    public static void setAttentionStateWithPink(String relationship, android.widget.TextView text, ImageView icon) {
        if (isFollowing(relationship)) {
            text.setText(R.string.live_followed);
            text.setTextColor(0xff8d8d8d);
            icon.setVisibility(View.GONE);
        } else {
            text.setText(R.string.add_follow);
            text.setTextColor(0xffff0972);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /** The live panels' name for toggleAttention (host: the page's request host; notify: toast failures). */
    public static void addOrRemoveAttention(Context context, final IAddOrRemoveAttentionDone done, String uid, String relationship,
                                            String from, final com.bramevo.android.net.IRequestHost host, boolean notify) {
        // The panels' callbacks touch views (a loading dialog, the button): they run on the main thread.
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        IAddOrRemoveAttentionDone onMain = new IAddOrRemoveAttentionDone() {
            @Override
            public void onStart() {
                main.post(done::onStart);
            }

            @Override
            public void onFollowSuccess(final String relationship) {
                main.post(() -> done.onFollowSuccess(relationship));
            }

            @Override
            public void onUnfollowSuccess(final String relationship) {
                main.post(() -> done.onUnfollowSuccess(relationship));
            }

            @Override
            public void onFinish() {
                main.post(done::onFinish);
            }

            @Override
            public void onError() {
                main.post(done::onError);
            }
        };
        toggleAttention(context, onMain, uid, relationship, from, host == null ? null : new com.bramevo.android.core.net.IRequestHost() {
            @Override
            public boolean isActive() {
                return host.isActive();
            }
        }, !notify);
    }

    /** Closes every screen of the app (a refused required update). */
    public static void exitAllApplication(Context context) {
        unnamed.DialogUtils.exitApp();
    }

    /* ---- live list ---- */

    /** The "go live" button of the live lists. */
    public static boolean startLive(Context context, com.rallerel.blued.ui.live.model.BluedLiveState state) {
        return com.rallerel.blued.ui.live.utils.LiveUtils.startLive(context, state);
    }

    /** A live room's audience count for display ("9999", "1.2万"). */
    public static String getCountNumForLive(int count) {
        return com.rallerel.blued.ui.live.tools.LiveListDataUtils.formatCount(count);
    }

    /** A live list's audience count as formatNumber shows it ("9999", "1.2万"). */
    public static String formatCountString(Context context, int count) {
        return formatNumber(context, count);
    }

    /** A live room's audience count as formatNumber shows it. */
    public static String formatCount(Context context, int count) {
        return formatNumber(context, count);
    }

    /** The greatest common divisor of a picture's width and height (1 when either is 0), used to tell its aspect. */
    public static int getMaxGY(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a == 0 ? 1 : a;
    }

    /** A bitmap of the drawable: its own for a BitmapDrawable, else drawn at its size (1×1 when it has none). */
    public static android.graphics.Bitmap drawableToBitmap(android.graphics.drawable.Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() != null) {
            return ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    // flash chat helpers

    /** A number with at most two decimals and no trailing zeros ("12.0" as "12", "3.456" as "3.46"). */
    public static String formatDecimal(String number) {
        return new java.math.BigDecimal(number).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** Seconds as "mm:ss" (see TimeAndDateUtils.formatSeconds). */
    public static String formatSeconds(int seconds, boolean withHours) {
        return TimeAndDateUtils.formatSeconds(seconds, withHours);
    }

    /**
     * Opens the live room sessionId of anchor, with the rooms around it for paging; the live video
     * service can't be reached here, so this goes where enterLiveRoom goes.
     */
    public static void startPlayingLiveWithList(Context context, Object anchor, long sessionId, String source,
                                                java.util.List<com.rallerel.blued.ui.live.model.BluedLiveListData> rooms) {
        enterLiveRoom(context, anchor, sessionId, source);
    }

    /** The device in one line (maker, model, Android release) for logs. */
    public static String getDeviceInfo(android.content.Context context) {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " Android " + android.os.Build.VERSION.RELEASE;
    }

    /* ---- find lists ---- */

    /** Opens the live room sessionId of a listed user (goes where enterLiveRoom goes). */
    public static void startPlayingLive(Context context, Object anchor, long sessionId, String source) {
        enterLiveRoom(context, anchor, sessionId, source);
    }

    /** A height for a list row; withUnit adds the unit ("178cm"), else the bare number (feet/inches in the US). */
    public static String formatHeightByUnit(String height, Locale locale, boolean withUnit) {
        return height == null ? null : getHeightString(height, locale, !withUnit);
    }

    /** A weight for a list row; withUnit adds the unit ("68kg"), else the bare number. */
    public static String formatWeightByUnit(String weight, Locale locale, boolean withUnit) {
        return weight == null ? null : getWeightString(weight, locale, !withUnit);
    }

    /** A distance for a list row (km, or miles in the US); rounded shows whole units. */
    public static String formatDistanceByUnit(String distance, Locale locale, boolean rounded) {
        return getDistanceString(distance, locale, rounded);
    }

    /** A user hiding their distance reads "hidden" in place of it. */
    public static void setDistanceSecretDrawable(Context context, TextView view,
                                                 com.rallerel.blued.ui.find.model.UserBasicModel user, int style) {
        if (user != null) {
            DistanceUtils.setDistanceView(context, view, user.is_hide_distance, style);
        }
    }

    /** Members' names in the VIP colour, others in the list's name colour. */
    public static void setTextColorByVerifyDefault(Context context, TextView view, int vipGrade) {
        setVipNameColor(context, view, vipGrade);
    }
}
