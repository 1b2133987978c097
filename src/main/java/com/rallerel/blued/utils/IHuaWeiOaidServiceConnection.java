/*
 * ServiceConnection that, once bound, reads the OAID and its tracking-limit flag from the remote
 * identifier service. It posts them to the server only when they differ from the values stored
 * last time. The stored values change only in the success callback, so a failed post leaves them
 * as they were and the next connection posts again.
 */
package com.rallerel.blued.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntity;
import com.rallerel.blued.http.AppHttpUtils;
import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

public class IHuaWeiOaidServiceConnection implements ServiceConnection {
    String tag = "HWOaidServiceConnection";

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.debug(tag, "onServiceConnected");
        OpenDeviceIdentifierService openDeviceIdentifierService = OpenDeviceIdentifierService.Stub.asInterface(service);
        if (openDeviceIdentifierService != null) {
            try {
                String oaid = openDeviceIdentifierService.getOaid();
                Logger.info("OAID", "get oaid:" + oaid);
                // The boolean becomes 1 or 0 so it can be compared with the stored int flag and
                // sent in that form.
                int limitFlag = openDeviceIdentifierService.isOaidTrackLimited() ? 1 : 0;
                // An empty OAID is neither posted nor stored.
                if (!StringUtils.isEmpty(oaid)) {
                    // The post is skipped only when both values match; a change in either one,
                    // such as the same OAID with the limit turned on, causes a post.
                    if (oaid.equals(BluedPreferences.getOaid()) && limitFlag == BluedPreferences.getOaidLimitFlag()) {
                        Logger.info("OAID", "same as last time,no post");
                    } else {
                        Logger.info("OAID", "OAID Changed,start post oaid");

                        AppHttpUtils.postOaid(oaid, limitFlag, new BluedUIHttpResponse(null) {
                            @Override
                            public void onUIUpdate(BluedEntity entity) {
                                Logger.info("OAID", "post oaid success:" + oaid);
                                BluedPreferences.setOaid(oaid);
                                BluedPreferences.setOaidLimitFlag(limitFlag);
                            }
                        });
                    }
                }
            } catch (RemoteException e) {
                // A RemoteException from either binder call ends processing with only this log
                // line.
                Logger.error(tag, "getChannelInfo Excepition");
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.debug(tag, "onServiceDisconnected");
    }
}
