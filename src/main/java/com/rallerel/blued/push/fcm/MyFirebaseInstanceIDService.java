/*
 * When Firebase reports a token refresh, reads the token kept by PushTokenHolder and, if it is
 * non-empty, uploads it through PushTokenApi. The success handler passes the token to a method
 * with an empty body.
 */
package com.rallerel.blued.push.fcm;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceIdService;

import unnamed.PushTokenApi;
import unnamed.PushTokenHolder;
import unnamed.SuccessCallback;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        PushTokenHolder pushTokenHolder = PushTokenHolder.getInstance();

        // The token comes from the app's holder, not from the Firebase service.
        String token = pushTokenHolder.getToken();
        uploadToken(token);
    }

    private void uploadToken(String token) {
        // TextUtils.isEmpty covers both null and "", so neither case is uploaded.
        if (!TextUtils.isEmpty(token)) {
            PushTokenApi.updatePushToken(new SuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    String token = (String) object;
                    onTokenStored(token);
                }

                public void onTokenStored(String token) {

                }
            }, null, token);
        }
    }

}
