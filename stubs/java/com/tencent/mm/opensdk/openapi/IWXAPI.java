/* Stand-in for the WeChat Open SDK: WeChat cannot be reached here, so requests are never delivered. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** Registers the app id with WeChat; false when WeChat is not there. */
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when it could not be delivered. */
    boolean sendReq(BaseReq req);

    boolean isWXAppInstalled();
}
