package com.bramevo.android.modules;

/** Plugs the app's implementations into the shared modules at start. */
public class ModulesHelper {
    public static void init() {
        LocationSelectModule.registerSelector();
    }
}
