/*
 * Registers a Lottie view factory under one view type string so Flutter can embed these native
 * views.
 */
package com.example.flutter_lottie;

import io.flutter.plugin.common.PluginRegistry;

public class FlutterLottiePlugin {

  public static void registerWith(PluginRegistry.Registrar registrar) {

    registrar.platformViewRegistry().registerViewFactory("convictiontech/flutter_lottie", new LottieViewFactory(registrar));
  }
}
