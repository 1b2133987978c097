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

    /** A price without a useless fraction: "12.0" gives "12", "12.50" gives "12.5"; text that is no number is kept. */
    public static String formatPrice(String price) {
        try {
            return java.math.BigDecimal.valueOf(Double.parseDouble(price)).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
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

    // flash chat helpers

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

    /** A count for display ("12345.0" as "1.2万", or "12.3K" in English); a non-number throws. */
    public static String formatCount(String count) {
        return AreaUtils.formatCount(AppInfo.getAppContext(), (long) Double.parseDouble(count));
    }

    /** A number with at most two decimals and no trailing zeros ("12.0" as "12", "3.456" as "3.46"). */
    public static String formatDecimal(String number) {
        return new java.math.BigDecimal(number).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** Seconds as "mm:ss" (see TimeAndDateUtils.formatSeconds). */
    public static String formatSeconds(int seconds, boolean withHours) {
        return TimeAndDateUtils.formatSeconds(seconds, withHours);
    }

    /** Whether a relationship means a block either way ("4" by me, "8" by them, "12" both). */
    public static boolean handleBlockedStatus(String relationship) {
        int r = unnamed.StringUtils.toInt(relationship, 0);
        return (r & 4) != 0 || (r & 8) != 0;
    }

    /**
     * Follows the user when I don't follow them yet (relationship 0 or 2), else unfollows; done hears
     * the start, the new relationship and the end, or the error.
     */
    public static void toggleAttention(Context context, final IAddOrRemoveAttentionDone done, String uid,
                                       String relationship, String from,
                                       com.bramevo.android.core.net.IRequestHost requestHost, final boolean silent) {
        int r = unnamed.StringUtils.toInt(relationship, 0);
        final boolean follow = (r & 1) == 0;
        String me = com.rallerel.blued.user.UserInfo.getInstance().getLoginUser().getUid();
        unnamed.ResponseCallback<String> callback = new unnamed.ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                String relation = null;
                try {
                    org.json.JSONObject data = new org.json.JSONObject(response).getJSONArray("data").getJSONObject(0);
                    relation = data.getString("relationship");
                } catch (Exception e) {
                    // no answer, or one without the relationship
                }
                if (done == null) {
                    return;
                }
                if (relation == null) {
                    if (!silent) {
                        com.bramevo.android.core.AppMethods.showToast(R.string.common_net_error);
                    }
                    done.onError();
                    return;
                }
                if (follow) {
                    done.onFollowSuccess(relation);
                } else {
                    done.onUnfollowSuccess(relation);
                }
                done.onFinish2();
            }
        };
        if (done != null) {
            done.onStart2();
        }
        if (follow) {
            unnamed.UserApi.follow(callback, me, uid);
        } else {
            unnamed.UserApi.unfollow(callback, me, uid);
        }
    }

    /** Callbacks of toggleAttention. */
    public interface IAddOrRemoveAttentionDone {
        void onStart2();

        void onFollowSuccess(String relationship);

        void onUnfollowSuccess(String relationship);

        void onFinish2();

        void onError();
    }
}
