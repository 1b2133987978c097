/* Stand-in for the Youzan X5 web-view adapter: no X5 web engine here. */
package com.youzan.androidsdkx5;

public class YouZanSDKX5Adapter {
}
