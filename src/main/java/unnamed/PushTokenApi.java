package unnamed;

import org.json.JSONObject;

import com.bramevo.android.net.IRequestHost;

/**
 * Push-token requests to the API server.
 */
public class PushTokenApi {

    /**
     * Stores token as the signed-in user's push token on the server. callback (may be null) gets
     * the token the server stored; a refused or failed request only leaves the old one in place.
     * The request is not tied to a screen, so requestHost may be null.
     */
    public static void updatePushToken(final SuccessCallback callback, IRequestHost requestHost, String token) {
        UserApi.updatePushToken(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 200 && callback != null) {
                        callback.onSuccess(json.getJSONArray("data").getJSONObject(0).optString("token"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, token);
    }
}
