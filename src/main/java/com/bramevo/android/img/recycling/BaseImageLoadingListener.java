/*
 * Default image-loading listener that acts only on failure and completion. On failure it logs in
 * debug mode and shows the configured fallback image. On completion it puts the new drawable into
 * the view, cross-fading from the previous one when the options ask for animation and the load is
 * neither GIF nor flagged by fromwhere.
 */
package com.bramevo.android.img.recycling;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;

import com.bramevo.android.img.recycling.view.RecyclingImageView;
import com.bramevo.android.utils.AppInfo;

public class BaseImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String uri, RecyclingImageView imageView, LoadOptions options) {

    }

    @Override
    public void onLoadingFailed(String uri, RecyclingImageView imageView,
            LoadOptions options, FailReason failReason) {
        String failMsg = FailReason.translateErrorMessage(AppInfo.getAppContext(), failReason, true);
        failMsg = failMsg + ", uri:" + uri;
        if (ImageLoaderUtils.DEBUG) {
            Log.e("BaseImageLoadingListener", failMsg);
        }

        if (imageView != null) {
            // A positive imageOnFail is a resource id, set through setImageResourceInner when
            // systemResourceLoad is on. A value of 0 clears the image, and a negative value leaves
            // the current image untouched.
            if (options.imageOnFail > 0) {
                if (options.systemResourceLoad) {
                    imageView.setImageResourceInner(options.imageOnFail);
                } else {
                    imageView.setImageResource(options.imageOnFail);
                }
            } else if (options.imageOnFail == 0) {
                imageView.setImageBitmap(null);
            }
        }
    }

    @Override
    public boolean onNeedProgress() {
        return false;
    }

    @Override
    public void onLoadingProgress(int cur, int total) {

    }

    @Override
    public void onLoadingComplete(String uri, RecyclingImageView imageView, LoadOptions options,
            Drawable drawable, boolean fromwhere) {

        if (imageView != null) {
            Drawable oldDisplayDrawable = imageView.getDrawable();
            // Nothing is done when the view already shows this drawable, so a repeated completion
            // doesn't restart the fade.
            if (drawable != oldDisplayDrawable) {
                // 异步加载时用渐变动画从旧图过渡到新图
                if (options.animationForAsync && !fromwhere && !options.gifEnable) {
                    // A missing old drawable, or a layer drawable (which includes an earlier
                    // TransitionDrawable), is replaced by a transparent layer, so fades never nest
                    // and a first load fades in from nothing.
                    if (oldDisplayDrawable == null || oldDisplayDrawable instanceof LayerDrawable) {
                        oldDisplayDrawable = new ColorDrawable(android.graphics.Color.TRANSPARENT);
                    }
                    TransitionDrawable transitionDrawable = new TransitionDrawable(
                            new Drawable[]{
                                    oldDisplayDrawable,
                                    drawable
                            });
                    imageView.setImageDrawable(transitionDrawable);
                    Drawable dra = imageView.getDrawable();
                    // The fade starts only if the view reports the TransitionDrawable back, and it
                    // lasts 100 ms.
                    if (dra instanceof TransitionDrawable) {
                        ((TransitionDrawable)dra).startTransition(100);
                    }
                } else {
                    imageView.setImageDrawable(drawable);
                }

            }
        }
    }

    @Override
    public void onLoadingCancelled(String uri, RecyclingImageView imageView, LoadOptions options) {

    }

}
