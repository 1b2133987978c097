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

    /** GET /discovery/featured?page=&size= : the featured feeds and viewpoints, newest first, extra.hasmore. */
    public static void getFeaturedList(com.bramevo.android.core.net.StringHttpResponseHandler handler, int page, int size,
                                       final IRequestHost requestHost) {
        com.bramevo.android.core.net.HttpManager.get(com.rallerel.blued.http.BluedHttpUrl.getHttpHost()
                + "/discovery/featured?page=" + page + "&size=" + size, handler, requestHost == null ? null
                : new com.bramevo.android.core.net.IRequestHost() {
                    @Override
                    public boolean isActive() {
                        return requestHost.isActive();
                    }
                }).setHeaders(com.rallerel.blued.user.BluedConfig.authHeaders()).execute();
    }
}
