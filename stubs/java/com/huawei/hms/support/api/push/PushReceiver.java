/* Stand-in for Huawei HMS push (hms push SDK): the receiver base class; dispatches the HMS push broadcasts to its callbacks. */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/**
 * HMS sends the token (REGISTRATION, extra "device_token" as UTF-8 bytes), pass-through messages
 * (RECEIVE, extra "msg_data" bytes) and connection state changes (PUSH_STATE, extra "push_state").
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushState(Context context, boolean pushState) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        switch (action) {
            case ACTION_TOKEN: {
                byte[] token = extras.getByteArray("device_token");
                if (token != null) {
                    onToken(context, new String(token, StandardCharsets.UTF_8), extras);
                }
                break;
            }
            case ACTION_PUSH_MESSAGE:
                onPushMsg(context, extras.getByteArray("msg_data"), extras);
                break;
            case ACTION_PUSH_STATE:
                onPushState(context, extras.getBoolean("push_state", false));
                break;
            default:
                break;
        }
    }
}
