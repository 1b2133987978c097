/*
 * Wraps ShareFBProvider's share flow. shareToFB starts a share with the given bean and registers a
 * provider callback; its success, failure and cancel branches each unregister that callback, then
 * forward to the optional IShareCallback, and success is tagged with SOURCE_FACEBOOK.
 */
package com.bramevo.android.share.facebook;

import android.content.Context;

public class ShareFBUtils {

    public interface IShareCallback {
        String SOURCE_FACEBOOK = "Facebook";
        String SOURCE_WEIXIN = "Weixin";

        void onShareSuccess(String source, FBLoginBean token);

        void onShareFail();

        void onShareCancel();
    }

    /**
     * Builds a bean with a fixed url and title and shares it through shareToFB.
     */
    private static void share(Context context, final IShareCallback shareCallback) {
        ShareFBBean bean = new ShareFBBean();
        bean.url = "http://www.baidu.com";
        bean.title = "百度";
        shareToFB(context, bean, shareCallback);
    }

    public static void shareToFB(Context context, ShareFBBean bean, final IShareCallback shareCallback) {
        final ShareFBProvider provider = ShareFBProvider.getInstance();
        provider.shareTo(context, bean);
        provider.registerCallback(new ShareFBProvider.IFBShareCallback() {
            @Override
            public void shareFBSuccess(FBLoginBean model) {
                // Unregistering first means the provider holds no callback after any one outcome;
                // a null shareCallback just drops the outcome.
                provider.unregisterCallback();
                if (shareCallback != null) {
                    shareCallback.onShareSuccess(IShareCallback.SOURCE_FACEBOOK, model);
                }
            }

            @Override
            public void shareFBFail() {
                provider.unregisterCallback();
                if (shareCallback != null) {
                    shareCallback.onShareFail();
                }
            }

            @Override
            public void shareFBCancel() {
                provider.unregisterCallback();
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }
            }
        });
    }

}
