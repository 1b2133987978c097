/*
 * Drives one GL preview: a GPUImageRenderer holds the current filter and picture source, and an
 * attached GLSurfaceView draws it. setGLSurfaceView must run before anything shows, since every
 * render request goes through the view. Still images are drawn on request, while setUpCamera
 * switches the view to continuous drawing so each camera frame is redrawn. The paused flag is set
 * by pauseRenderer and cleared by resumeRenderer, and requestRender does nothing while it is set.
 */
package com.meltavex.mobile.android.shortvideo.filter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * GPUImage over the module's own renderer (see GPUImageRenderer): a filter drawn onto a GLSurfaceView from a camera
 * or a still image, with the renderer paused and resumed with the camera.
 */
public class GPUImage {
    private final Context context;
    private final GPUImageRenderer renderer;
    private GLSurfaceView glSurfaceView;
    private GPUImageFilter filter;
    /**
     * Set only by pauseRenderer and cleared only by resumeRenderer; while true, requestRender
     * leaves the view alone.
     */
    private boolean paused;

    public GPUImage(Context context) {
        this.context = context;
        this.filter = new GPUImageFilter();
        this.renderer = new GPUImageRenderer(filter);
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        glSurfaceView = view;
        // OpenGL ES 2.0 context, which the GPUImage shaders need; it has to be set before
        // setRenderer.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(renderer);
        // Draws only on request at first; setUpCamera switches this to continuous mode for a live
        // feed.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.requestRender();
    }

    public GPUImageRenderer getRenderer() {
        return renderer;
    }

    public void requestRender() {
        if (glSurfaceView != null && !paused) {
            glSurfaceView.requestRender();
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        // The renderer swaps the filter in, and the request makes a still image show the new
        // filter at once.
        renderer.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        renderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    /** Camera frames feed the renderer, turned by degrees (0/90/180/270) and flipped as asked. */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        if (glSurfaceView != null) {
            // Continuous drawing, so each new camera frame is drawn without a request.
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        renderer.setUpSurfaceTexture(camera);
        jp.co.cyberagent.android.gpuimage.Rotation rotation;
        // Any degrees other than 90, 180 or 270 (for example 0 or 45) fall back to NORMAL, meaning
        // no turn.
        switch (degrees) {
            case 90:
                rotation = jp.co.cyberagent.android.gpuimage.Rotation.ROTATION_90;
                break;
            case 180:
                rotation = jp.co.cyberagent.android.gpuimage.Rotation.ROTATION_180;
                break;
            case 270:
                rotation = jp.co.cyberagent.android.gpuimage.Rotation.ROTATION_270;
                break;
            default:
                rotation = jp.co.cyberagent.android.gpuimage.Rotation.NORMAL;
                break;
        }
        renderer.setRotationCamera(rotation, flipHorizontal, flipVertical);
    }

    /** Stops drawing while the camera is released (e.g. when switching cameras). */
    public void pauseRenderer(boolean changingCamera) {
        paused = true;
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
    }

    public void resumeRenderer(boolean cameraChanged) {
        // Cleared first so that requestRender calls made after this reach the view again.
        paused = false;
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
            glSurfaceView.requestRender();
        }
    }

}
