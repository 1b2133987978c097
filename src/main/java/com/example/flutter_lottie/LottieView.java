/*
 * Builds a LottieAnimationView from the creation arguments and hands it to Flutter through
 * getView; dispose stops its animation when Flutter drops the view.
 */
package com.example.flutter_lottie;

import android.content.Context;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Map;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

/**
 * One Lottie animation shown as a Flutter platform view. The creation arguments (a map) name the
 * animation by "url" or by Flutter asset "filePath", and set "loop", "reverse" and "autoPlay".
 */
public class LottieView implements PlatformView {

    private final LottieAnimationView animationView;
    private final int id;

    public LottieView(Context context, int id, Object args, PluginRegistry.Registrar registrar) {
        this.id = id;
        animationView = new LottieAnimationView(context);
        if (args instanceof Map) {
            Map<?, ?> params = (Map<?, ?>) args;
            Object url = params.get("url");
            Object filePath = params.get("filePath");
            // A "url" string takes priority over "filePath". When neither is a string, no
            // animation is set, but the flags below still apply.
            if (url instanceof String) {
                animationView.setAnimationFromUrl((String) url);
            } else if (filePath instanceof String) {
                // lookupKeyForAsset turns the Flutter asset path into the key under which the
                // app's assets hold that file.
                animationView.setAnimation(registrar.lookupKeyForAsset((String) filePath));
            }
            // Boolean.TRUE.equals treats a missing or non-boolean value as false, so each flag is
            // off unless it is sent as true.
            animationView.loop(Boolean.TRUE.equals(params.get("loop")));
            if (Boolean.TRUE.equals(params.get("reverse"))) {
                animationView.reverseAnimationSpeed();
            }
            if (Boolean.TRUE.equals(params.get("autoPlay"))) {
                animationView.playAnimation();
            }
        }
    }

    public int getId() {
        return id;
    }

    @Override
    public View getView() {
        return animationView;
    }

    @Override
    public void dispose() {
        animationView.cancelAnimation();
    }
}
