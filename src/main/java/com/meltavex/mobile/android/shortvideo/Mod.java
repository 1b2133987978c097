package com.meltavex.mobile.android.shortvideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.meltavex.mobile.android.shortvideo.model.PreviewViewModel;
import com.meltavex.mobile.android.shortvideo.model.RecorderViewModel;
import com.meltavex.mobile.android.shortvideo.ui.RecorderView;
import com.meltavex.mobile.android.shortvideo.ui.PreviewBaseView;

/**
 * The module's single entry: each call builds a new screen with its view model over the given Bundle and Trigger.
 */
public class Mod implements ModInterface {
    private static Mod instance;

    /** Extra logging and on-screen debug data in the module's screens. */
    public boolean isDebug = false;

    public static synchronized Mod getInstance() {
        if (instance == null) {
            instance = new Mod();
        }
        return instance;
    }

    @Override
    public Fragment newIMRecorderView(Bundle data, Trigger trigger) {
        return new RecorderView().addModel(new RecorderViewModel(data, trigger));
    }

    @Override
    public Fragment newPreview(Bundle data, Trigger trigger) {
        return new PreviewBaseView().addModel(new PreviewViewModel(data, trigger));
    }
}
