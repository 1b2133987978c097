/*
 * A lazily created singleton that opens BDLiteAppActivity when the network is available and
 * otherwise shows a long toast. It returns fixed channel and SDK version strings. Its action bar
 * setters write the color and title into static fields of ActionBarConfig.
 */
package com.bramevo.cps;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bramevo.cps.activity.BDLiteAppActivity;

public class BDCPSProxy {

    private static BDCPSProxy instance;
    private static String TAG = "BDCPSProxy";

    private BDCPSProxy() {
    }

    public static BDCPSProxy getInstance() {
        // The lock covers both the null check and the creation, so concurrent first calls build
        // only one instance.
        synchronized (BDCPSProxy.class) {
            if (instance == null) {
                instance = new BDCPSProxy();
            }
        }

        return instance;
    }

    /**
     * SDK加载入口
     */
    public void load(Context context) {
        if (!DownloadUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前网络环境不可用，请检查您的网络设置!"
                    , Toast.LENGTH_LONG).show();
            return;

        }

        Intent i = new Intent(context, BDLiteAppActivity.class);
        // Starting an activity from a context that is not an Activity requires NEW_TASK, and
        // callers may pass any context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public String getCPSChannelId() {
        return "blued_channel";
    }

    public String getSdkVersion() {
        return "1.2";
    }


    public void setActionBarBGColors(int bgColor) {
        ActionBarConfig.bgColor = bgColor;
    }

    public void setActionBarTitle(String title) {
        ActionBarConfig.title = title;
    }

}
