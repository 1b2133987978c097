/* Stand-in for the WeChat Open SDK: WeChat cannot be reached here, so requests are never delivered. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Asks WeChat to open a web page (the contract-signing page of an automatic payment). */
public class OpenWebview {
    public static class Req extends BaseReq {
        public String url;
    }
}
