/*
 * Sets up a RecorderView by hand, without a layout: it gets a view model whose host returns the
 * activity, a GL surface, a GPUImage and a camera helper. The test then checks which surface the
 * camera previews on. Setting GPUImage off while forcing the call, and then running the
 * surface-holder step, must leave svCamera pointing at the same object as svCameraOrigin.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.meltavex.mobile.android.shortvideo.ModInterface;
import com.meltavex.mobile.android.shortvideo.filter.base.GPUImage;
import com.meltavex.mobile.android.shortvideo.filter.utils.CameraHelper;
import com.meltavex.mobile.android.shortvideo.model.RecorderViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recorder's choice of preview surface: the filter's GL surface, or the plain one beside it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderGPUImageViewTest {

    @Test
    public void withoutAPlainSurfaceTheCameraPreviewsOnTheShownFilterSurface() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecorderView recorder = new RecorderView();
        recorder.addModel(new RecorderViewModel(new Bundle(), new ModInterface.Trigger.TwowaysTrigger() {
            @Override
            public Object invoke(int type, Object sender, Object arg) {
                // The host answers type 50331651 with the activity and every other type with null.
                return type == 50331651 ? activity : null;
            }

            @Override
            public void registCallback(ModInterface.Trigger callback) {
            }
        }));
        // These fields are assigned directly instead of coming from an inflated layout, so the
        // surface the test compares against is known.
        recorder.svCameraOrigin = new GLSurfaceView(activity);
        recorder.mGPUImage = new GPUImage(activity);
        recorder.mCameraHelper = new CameraHelper(activity);
        // the set-up's forced call, with the layout's filter surface only
        recorder.setEnableGPUImage(false, true);
        // The surface-holder step runs only after the GPUImage choice has been set.
        recorder.onInitCamera_setSurfaceHolder();
        assertSame(recorder.svCameraOrigin, recorder.svCamera);
    }
}
