package com.rallerel.blued.http;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.rallerel.blued.user.BluedConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the profile and membership pages (VIP center, privilege packages, VIP orders).
 */
public class ProfileHttpUtils {

    /** GET /users/vip/privilege?privilege_id= : one privilege package, [{VIPCenterPrivilege}]. */
    public static void getPrivilegeDetail(StringHttpResponseHandler handler, IRequestHost requestHost, String privilegeId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("privilege_id", privilegeId);
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/vip/privilege", handler, requestHost)
                .setHeaders(BluedConfig.authHeaders()).setParams(params).execute();
    }

    /**
     * POST /pay/vip/order : orders a VIP item or privilege package and pays it through the pay
     * service; the answer says whether it was paid ([{order_id, paid}]).
     */
    public static void createVIPOrder(StringHttpResponseHandler handler, IRequestHost requestHost, String itemId,
                                      String vipDetail) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("privilege_id", itemId);
        if (vipDetail != null) {
            params.put("vip_detail", vipDetail);
        }
        HttpManager.post(BluedHttpUrl.getPayHost() + "/pay/vip/order", handler, requestHost)
                .setHeaders(BluedConfig.authHeaders()).setParams(params).execute();
    }

    /** GET /users/vip/center : the VIP center of the signed-in user, [{VIPCenterData}]. */
    public static void getVIPCenterData(StringHttpResponseHandler handler, IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/vip/center", handler, requestHost)
                .setHeaders(BluedConfig.authHeaders()).execute();
    }

    /** The same request for handlers of the newer http stack (com.bramevo.android.net). */
    public static void getVIPCenterData(com.bramevo.android.net.HttpResponseHandler<?> handler, final IRequestHost requestHost) {
        com.bramevo.android.net.HttpManager.get(BluedHttpUrl.getHttpHost() + "/users/vip/center", handler,
                requestHost == null ? null : new com.bramevo.android.net.IRequestHost() {
                    @Override
                    public boolean isActive() {
                        return requestHost.isActive();
                    }
                }).addHeader(BluedConfig.authHeaders()).execute();
    }
}
