/*
 * Extends the library renderer on two paths. Camera preview frames reach onPreviewFrame and go to
 * the library first. Only while recording is set do they also go on to a listener shared by every
 * instance. Each drawn frame passes onDrawFrame. When needSave is set and a file path is waiting,
 * onDrawFrame reads the frame back, writes it as a JPEG and then calls the shared draw-completed
 * listener. The flags are volatile so a change made on another thread is seen by the GL thread
 * that draws.
 */
package com.meltavex.mobile.android.shortvideo.filter.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLES20;

import com.meltavex.mobile.android.shortvideo.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * GPUImage's renderer with the module's additions: while recording, camera frames are handed on to the
 * preview-frame listener; with needSave each drawn frame is read back and saved as JPEG to the file path, after
 * which the draw-completed listener hears of it.
 */
public class GPUImageRenderer extends jp.co.cyberagent.android.gpuimage.GPUImageRenderer {
    private static final String TAG = "GPUImageRenderer";

    public interface OnDrawFrameCompletedListener {
        void onDrawFrameCompleted();
    }

    /**
     * Static, so there is one listener for all renderers and the last one set wins; null stops the
     * calls.
     */
    public static OnDrawFrameCompletedListener mOnDrawFrameCompletedListener;
    private static Camera.PreviewCallback mOnPreviewFrameChangedListener;

    private volatile boolean recording;
    private volatile boolean needSave;
    private volatile String filePath;
    /**
     * Surface size in pixels from onSurfaceChanged; both stay 0 until then, so no frame is saved
     * before the first surface change.
     */
    private int width;
    private int height;

    public GPUImageRenderer(GPUImageFilter filter) {
        super(filter);
    }

    public static void setOnDrawFrameCompletedListener(OnDrawFrameCompletedListener listener) {
        mOnDrawFrameCompletedListener = listener;
    }

    public static void setOnPreviewFrameChangedListener(Camera.PreviewCallback listener) {
        mOnPreviewFrameChangedListener = listener;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }


    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        super.onPreviewFrame(data, camera);
        Camera.PreviewCallback listener = mOnPreviewFrameChangedListener;
        if (recording && listener != null) {
            listener.onPreviewFrame(data, camera);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        // Read once, so the check and the save use the same path.
        String path = filePath;
        if (needSave && path != null && width > 0 && height > 0) {
            // Cleared before saving, so one path yields one saved frame; needSave stays set, so
            // the next setFilePath saves the next drawn frame.
            filePath = null;
            saveFrame(path);
            // Called after saveFrame returns, also when the write failed and was only logged.
            OnDrawFrameCompletedListener listener = mOnDrawFrameCompletedListener;
            if (listener != null) {
                listener.onDrawFrameCompleted();
            }
        }
    }

    private void saveFrame(String path) {
        // Four bytes per RGBA pixel; a 720 x 1280 surface needs 3,686,400 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        buf.rewind();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);
        Matrix flip = new Matrix();
        // GL hands rows back bottom row first, so the picture is mirrored vertically to come out
        // upright.
        flip.preScale(1f, -1f);
        Bitmap flipped = Bitmap.createBitmap(bmp, 0, 0, width, height, flip, false);
        // The unflipped copy is freed at once; the flipped one is freed in finally, after the
        // write or its failure.
        bmp.recycle();
        bmp = flipped;
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "save frame failed: " + path, e);
        } finally {
            bmp.recycle();
        }
    }
}
