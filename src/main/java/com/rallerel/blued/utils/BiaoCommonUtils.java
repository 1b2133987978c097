/*
 * Copies text to the system clipboard and reports whether the active connection is mobile data.
 * isPlayRestricted and isMobileNetwork both return isMobileDataActive, which reads the active
 * NetworkInfo from the application context.
 */
package com.rallerel.blued.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.similarity.utils.RegExpUtils;

public class BiaoCommonUtils {
    private static String logTag = BiaoCommonUtils.class.getSimpleName();

    /**
     * 将一个文本内容复制到剪切板
     *
     * @param context
     * @param content
     */

    public static void copyToClipboard(Context context, String content) {
        // Empty content is ignored, and the clipboard is left unchanged.
        if (!StringDealwith.isEmpty(content)) {
            String textContent = RegExpUtils.filter(content);
            // Uses the ClipData API from HONEYCOMB up, except on JELLY_BEAN_MR2, which falls back
            // to the legacy android.text.ClipboardManager with setText.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clipData = ClipData.newPlainText("simple text", textContent);

                clip.setPrimaryClip(clipData);
            } else {
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(textContent);
            }
        }

    }

    /** Video autoplay is restricted while the connection is mobile data. */
    public static boolean isPlayRestricted() {
        return isMobileDataActive();
    }

    public  static  boolean  isMobileDataActive(){
        boolean  isHaveMobile=false;
        ConnectivityManager cm = (ConnectivityManager) AppInfo.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active or no available network the result stays false. A Wi-Fi connection gives
        // false, and any other connected type gives true. For example, an active cellular
        // connection returns true.
        if (info != null && info.isAvailable()) {
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                LogUtils.logJzblog(logTag+"  wifi状态");
                isHaveMobile=false;
            }else{
                LogUtils.logJzblog(logTag+"  正常联网的非wifi状态");
                isHaveMobile=true;
            }
        }

        return  isHaveMobile;
    }

    /** The connection is mobile data (not Wi-Fi). */
    public static boolean isMobileNetwork() {
        return isMobileDataActive();
    }
}
