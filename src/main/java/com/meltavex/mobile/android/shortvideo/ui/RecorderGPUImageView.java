/*
 * Adds GPU filter rendering to the recorder. The camera preview is drawn either through GPUImage
 * on the original GL surface or on a separate unfiltered surface. While ENABLE_GPU_IMAGE is set,
 * the base recorder's preview, recording and camera-setup hooks are redirected to the GPUImage
 * renderer. addModel copies the filter switch from the model. onCreateView_initSurfaceView then
 * builds GPUImage, the camera helper and the real-time filter on the original surface, and forces
 * setEnableGPUImage to pick a surface. Each resumed piece is stamped with the current filter type,
 * and genBundle reports that type and whether any piece used a filter.
 */
package com.meltavex.mobile.android.shortvideo.ui;

import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.meltavex.mobile.android.shortvideo.filter.RealTimeFilter;
import com.meltavex.mobile.android.shortvideo.filter.base.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import com.meltavex.mobile.android.shortvideo.filter.base.GPUImageRenderer;
import com.meltavex.mobile.android.shortvideo.filter.utils.CameraHelper;
import com.meltavex.mobile.android.shortvideo.model.RecordPiece;
import com.meltavex.mobile.android.shortvideo.model.RecorderViewModel;
import com.meltavex.mobile.android.shortvideo.utils.LogUtils;

public abstract class RecorderGPUImageView extends RecorderBaseView{
    /**
     * Whether filtering is allowed, copied from the model in addModel. When it is off and GPU mode
     * is off, setEnableGPUImage refuses to switch unless forced.
     */
    protected boolean ENABLE_FILTER = true;
    /**
     * Selects the render path; setEnableGPUImage sets it, and the hook overrides below branch on
     * it.
     */
    protected boolean ENABLE_GPU_IMAGE = false;
    
    protected GPUImage mGPUImage = null;
    protected CameraHelper mCameraHelper = null;
    protected RealTimeFilter mRealTimeFilter = null;
    
    /**
     * Static, so one filter instance is shared by every instance of this class.
     */
    protected static GPUImageFilter mFilter = null;
    /**
     * Current filter; genBundle treats 0 as no filter.
     */
    protected int filterType = 0;    

    protected SurfaceView svCameraOrigin = null;
    protected SurfaceView svCameraNoFilter  = null;
    
    @Override
    public Fragment addModel(RecorderViewModel model) {
        super.addModel(model);
        ENABLE_FILTER = model.isEnableFilter();
        return this;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public Object invoke(int id, Object sender, Object arg) {
        switch(id)
        {
        // 恢复录制片段时记录当前滤镜
        case internal_new_recording_ready:
            // The newest piece records the filter active when it resumed, which is what genBundle
            // later scans.
            pieces.getLast().FilterID = filterType;
            LogUtils.e(TAG, "piece resume filter " + filterType);
            break;
        }
        return super.invoke(id, sender, arg);
    }
    
    /**
     * Returns the resulting flag. Unless forced, it returns early when the requested state is
     * already current, and returns false when neither GPU mode nor filtering is on. Otherwise it
     * stops recording and releases the camera before swapping surfaces, and removes any pending
     * initCameraWhenCallback from the surface holder.
     */
    protected boolean setEnableGPUImage(boolean enable, boolean force){
        LogUtils.e(TAG, "flag == ENABLE_GPU_IMAGE && !force=="+(enable == ENABLE_GPU_IMAGE && !force)+
                "  !ENABLE_GPU_IMAGE && !ENABLE_FILTER && !force=="+(!ENABLE_GPU_IMAGE && !ENABLE_FILTER && !force));
        if(enable == ENABLE_GPU_IMAGE && !force){
            return ENABLE_GPU_IMAGE;
        }
        if(!ENABLE_GPU_IMAGE && !ENABLE_FILTER && !force){
            return false;
        }
        stopRecording(); 
        releaseCamera();
        
        if(initCameraWhenCallback != null){
            surfaceHolder.removeCallback(initCameraWhenCallback);
            initCameraWhenCallback = null;
        }
        
        // With no unfiltered surface, the original one is always used. For example, enable false
        // with an unfiltered surface present shows that surface and ends with the flag false,
        // while enable true shows the original surface and ends with it true.
        if(enable || svCameraNoFilter == null){
            svCameraOrigin.setVisibility(View.VISIBLE);
            if(svCameraNoFilter != null){ 
                svCameraNoFilter.setVisibility(View.GONE);
            }
            svCamera = svCameraOrigin;
            ENABLE_GPU_IMAGE = false;
        }else{
            svCameraNoFilter.setVisibility(View.VISIBLE);
            if(svCameraOrigin != null){ 
                svCameraOrigin.setVisibility(View.GONE);
            }
            svCamera = svCameraNoFilter;
            ENABLE_GPU_IMAGE = true;
        }
        initSurfaceView(svCamera);
        // The flag follows the surface chosen above: GPU image whenever the origin surface is shown.
        ENABLE_GPU_IMAGE = enable || svCameraNoFilter == null;
        return ENABLE_GPU_IMAGE;
    }
    
    @Override
    protected void onCreateView_initSurfaceView(View root){
        // The camera surface known so far is kept as the original surface and cast to
        // GLSurfaceView for GPUImage. The GPU helpers are created only when that surface exists.
        svCameraOrigin = svCamera;
        svCameraNoFilter = (SurfaceView)root.findViewById(model.getInt("svCameraNoFilter"));
        if(svCamera != null){
            mGPUImage = new GPUImage(safelyGetActivity());
            mGPUImage.setGLSurfaceView((GLSurfaceView)svCamera);
            mCameraHelper = new CameraHelper(safelyGetActivity());
            mRealTimeFilter = new RealTimeFilter(safelyGetActivity(), model);
            GPUImageRenderer.setOnPreviewFrameChangedListener(this);
        }
        // Forced, so the surface is set up even when the requested state equals the current flag.
        setEnableGPUImage(ENABLE_GPU_IMAGE, true);        
    }
    
    @Override
    protected Bundle genBundle(){
        Bundle bundle = super.genBundle();
        // filter_used becomes true as soon as one piece has FilterID above 0; an empty piece list
        // gives false.
        bundle.putInt("filter_type", filterType);
        boolean usedFilter = false;
        
        LogUtils.e(TAG, "filterType  RecordPiece=="+pieces.size());
        for(RecordPiece piece : pieces){
            LogUtils.e(TAG, "filterType  piece.FilterID=="+piece.FilterID);
            if(piece.FilterID > 0){
                usedFilter = true;
                break;
            }
        }

        bundle.putBoolean("filter_used", usedFilter);
        return bundle;
    }

    @Override
    protected void onStartRecording_setPreviewCallback(){
        // In GPU mode, recording is switched on the renderer instead of through the camera preview
        // callback.
        if(!ENABLE_GPU_IMAGE){
            super.onStartRecording_setPreviewCallback();
        } else {
            mGPUImage.getRenderer().setRecording(true);
        }
        
    }
    
    @Override
    protected void onStopRecording_resetPreviewCallback(){
        if(!ENABLE_GPU_IMAGE){
            super.onStopRecording_resetPreviewCallback();
        } else {
            mGPUImage.getRenderer().setRecording(false);
        }
    }
    
    @Override
    protected void onPreviewFrame_MaintainPreviewBuffer(byte[] data, Camera camera) {
        if (!ENABLE_GPU_IMAGE) {
            super.onPreviewFrame_MaintainPreviewBuffer(data, camera);
        } else {
            // In GPU mode, every frame adds a buffer sized to that frame through incBuffer. When
            // bufferCount is nonzero, it is also decreased by one.
            if(bufferCount == 0){
                incBuffer(data.length, camera);
            }else{
                incBuffer(data.length, camera);
                bufferCount --;
            }
        }
    }
    
    @Override
    protected void onInitCamera_setSurfaceHolder()
            throws Exception {
        // The non-GPU path binds the unfiltered surface before the base setup. The GPU path hands
        // the camera to GPUImage with the display orientation, mirroring horizontally only for a
        // front-facing camera and never vertically.
        if (!ENABLE_GPU_IMAGE) {
            svCamera = svCameraNoFilter;
            super.onInitCamera_setSurfaceHolder();
        } else {
            svCamera = svCameraOrigin;
            int orientation = mCameraHelper.getCameraDisplayOrientation(safelyGetActivity(),
                    mCurrentCameraId);
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? true
                    : false;
            mGPUImage.setUpCamera(camera, orientation, flipHorizontal, false);

        }
    }
    
    @Override
    protected void onInitGPUImage() {
        if (!ENABLE_GPU_IMAGE) {
            super.onInitGPUImage();
        } else {
            // hasChangedCamera is passed once and then cleared, so only the first resume after a
            // camera switch sees it set.
            mGPUImage.resumeRenderer(hasChangedCamera);
            hasChangedCamera = false;
        }
    }
}
