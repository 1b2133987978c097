/*
 * Builds a native Lottie view each time Flutter requests a platform view of this type, decoding
 * creation arguments with the standard message codec and passing every view the plugin registrar.
 */
package com.example.flutter_lottie;

import android.content.Context;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

public class LottieViewFactory extends PlatformViewFactory {
  private final PluginRegistry.Registrar registrar;

  public LottieViewFactory(PluginRegistry.Registrar registrar) {
    super(StandardMessageCodec.INSTANCE);
    this.registrar = registrar;
  }

  @Override
  public PlatformView create(Context context, int id, Object args) {
    return new LottieView(context, id, args, registrar);
  }
}
