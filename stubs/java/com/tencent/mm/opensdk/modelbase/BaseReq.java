/* Stand-in for the WeChat Open SDK: WeChat cannot be reached here, so requests are never delivered. */
package com.tencent.mm.opensdk.modelbase;

/** A request to the WeChat app. */
public abstract class BaseReq {
    public String transaction;
}
