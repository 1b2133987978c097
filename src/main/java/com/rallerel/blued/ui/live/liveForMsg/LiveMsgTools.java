package com.rallerel.blued.ui.live.liveForMsg;

import android.content.Context;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** The live room's messages to users outside the room. */
public class LiveMsgTools {
    /** Invites the chosen users (uids, kinds "0" user) to the live lid that just went on air. */
    public static void sendLiveInvitations(Context context, long lid, String[] uids, String[] types) {
        StringBuilder to = new StringBuilder();
        for (int i = 0; i < uids.length; i++) {
            if (i < types.length && !"0".equals(types[i])) {
                continue;
            }
            if (to.length() > 0) {
                to.append(',');
            }
            to.append(uids[i]);
        }
        Map<String, String> params = new HashMap<>();
        params.put("uids", to.toString());
        params.put("from", UserInfo.getInstance().getMyUid());
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/live/" + lid + "/invitations", new StringHttpResponseHandler() {
        }, null).setHeaders(BluedHttpTools.buildHeaders(true)).setParams(params).execute();
    }
}
