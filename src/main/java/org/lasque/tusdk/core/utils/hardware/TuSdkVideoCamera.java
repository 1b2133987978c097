/*
 * A camera preview pipeline sends live frames through one active filter into a SelesSmartView
 * placed inside a holder layout. It also takes still photos, runs each photo through a copy of the
 * same filter, and reports state changes, photos and filter changes to a delegate. The constructor
 * builds the view, sets portrait output and attaches a default filter. onInitConfig writes
 * preview, picture, focus, flash and frame-rate parameters once a camera exists. onCameraStarted
 * and stopCameraCapture switch the orientation listener and the render mode on and off.
 * switchFilter swaps filters through runOnDraw, and the filterChanging flag blocks overlapping
 * swaps.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Build;
import android.widget.RelativeLayout;

import java.util.Calendar;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.listener.TuSdkOrientationEventListener;
import org.lasque.tusdk.core.seles.output.SelesSmartView;
import org.lasque.tusdk.core.seles.sources.SelesPicture;
import org.lasque.tusdk.core.seles.sources.SelesStillCameraInterface;
import org.lasque.tusdk.core.seles.sources.SelesVideoCamera;
import org.lasque.tusdk.core.seles.sources.SelesVideoCameraInterface;
import org.lasque.tusdk.core.seles.sources.VideoFilterDelegate;
import org.lasque.tusdk.core.seles.tusdk.FilterLocalPackage;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.struct.ViewSize;
import org.lasque.tusdk.core.utils.ContextUtils;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 * 视频相机
 * 
 */
public abstract class TuSdkVideoCamera extends SelesVideoCamera implements SelesVideoCameraInterface
{
	/**
	 * Layout that receives the preview view as its bottom child; when it is null, no preview view
	 * is created.
	 */
	private final RelativeLayout holderView;
	
	/**
	 * Preview surface; every method that uses it checks for null first.
	 */
	private SelesSmartView selesView;

	private TuSdkVideoCameraDelegate delegate;

	
	
	/**
	 * 获取全尺寸图片时旋转角度
	 * 
	 * @return
	 */
	@Override
	public ImageOrientation capturePhotoOrientation()
	{
		// 获取时方向翻转
		return (isDisableMirrorFrontFacing() && !isBackFacingCameraPresent() && isHorizontallyMirrorFrontFacingCamera()) ?
				computerOutputOrientation(getContext(), inputCameraInfo(), isHorizontallyMirrorRearFacingCamera(), false, getOutputImageOrientation())
				: mOutputRotation;
	}
	
	/**
	 * Wall-clock milliseconds of the last focus request that actually started; stays 0 until
	 * autoFocus passes its checks.
	 */
	private long lastFocusTime;
	/**
	 * 自动对焦时间
	 * 
	 * @return
	 */
	@Override
	public long getLastFocusTime()
	{
		return lastFocusTime;
	}
	
	/**
	 * Lazily defaults to the screen size; setOutputSize stores a limitSize() copy instead.
	 */
	private TuSdkSize outputSize;
	/**
	 * 图片输出尺寸
	 * 
	 * @return the outputSize
	 */
	public final TuSdkSize getOutputSize()
	{
		// The first call fixes the screen size as the default, so later screen changes are not
		// picked up.
		if (outputSize == null) outputSize = ContextUtils.getScreenSize(getContext());
		return outputSize;
	}
	
	/**
	 * Used by capturePhotoOrientation: the photo orientation is recomputed without front mirroring
	 * only when this is true, no back camera exists and front mirroring is on; otherwise
	 * mOutputRotation is used.
	 */
	private boolean disableMirrorFrontFacing;
	/**
	 * 禁用前置摄像头自动镜像
	 * 
	 * @param disableMirrorFrontFacing the disableMirrorFrontFacing to set
	 */
	@Override
	public void setDisableMirrorFrontFacing(boolean disableMirrorFrontFacing)
	{
		this.disableMirrorFrontFacing = disableMirrorFrontFacing;
	}
	
	/**
	 * 禁用前置摄像头自动镜像
	 * 
	 * @return the disableMirrorFrontFacing
	 */
	public boolean isDisableMirrorFrontFacing()
	{
		return disableMirrorFrontFacing;
	}
	
	/**
	 * Cached focus mode; onInitConfig sets it from the camera, stopCameraCapture clears it, and
	 * getFocusMode falls back to it when parameters are unavailable.
	 */
	private CameraConfigs.CameraAutoFocus focusMode;
	/**
	 * User-chosen flash mode, kept even without a camera so that onInitConfig can apply it when
	 * the camera opens.
	 */
	private CameraConfigs.CameraFlash flashMode;
	
	/**
	 * 预览最大尺寸
	 */
	private int previewMaxSize;

	/**
	 * Passed to CameraHelper.setPreviewSize together with previewMaxSize.
	 */
	private float previewEffectScale = 0.75f;

	/**
	 * When true, onInitConfig calls CameraHelper.unifiedParameters before any other parameter is
	 * set.
	 */
	private boolean unifiedParameters = false;

	/**
	 * Active filter, attached as target 0 of the camera and bound to selesView; only
	 * applyFilterWrap replaces it.
	 */
	protected FilterWrap mFilterWrap;

	/**
	 * @return the previewEffectScale
	 */
	public float getPreviewEffectScale()
	{
		return previewEffectScale;
	}

	/**
	 * @param previewEffectScale the previewEffectScale to set
	 */
	@Override
	public void setPreviewEffectScale(float previewEffectScale)
	{
		this.previewEffectScale = previewEffectScale;
		// Clamps the value: 0 or -1 becomes 0.75, 1.5 becomes 1, and 0.5 is kept.
		if (previewEffectScale <= 0)
		 this.previewEffectScale = 0.75f;
		else if (previewEffectScale >1) this.previewEffectScale = 1f;
	}

	/**
	 * 获取视频宽高比
	 * 
	 * @return
	 */
	public float getRegionRatio()
	{
		return getOutputSize().getRatioFloat();
	}

	
	/**
	 * @return the state
	 */
	@Override
	public TuSdkStillCameraAdapter.CameraState getState()
	{
		return state;
	}

	/**
	 * @return the unifiedParameters
	 */
	public boolean isUnifiedParameters()
	{
		return unifiedParameters;
	}

	/**
	 * @param unifiedParameters
	 *            the unifiedParameters to set
	 */
	@Override
	public void setUnifiedParameters(boolean unifiedParameters)
	{
		this.unifiedParameters = unifiedParameters;
	}

	/**
	 * @param previewMaxSize
	 *            the previewMaxSize to set
	 */
	@Override
	public void setPreviewMaxSize(int previewMaxSize)
	{
		// Only stored here; onInitConfig replaces 0, negative values, or values above the screen's
		// longer side with that side (4000 on a 1080x1920 screen becomes 1920).
		this.previewMaxSize = previewMaxSize;
	}

	@Override
	public void setRendererFPS(int fps)
	{
		// Ignores non-positive rates and calls made before the view exists.
		if (fps > 0 && selesView != null)
		{
			selesView.setRendererFPS(fps);
		}
	}

	/**
	 * 是否正在拍照
	 */
	private boolean capturingPhoto;

	private TuSdkStillCameraAdapter.CameraState state = TuSdkStillCameraAdapter.CameraState.StateUnknow;
	
	/**
	 * 初始化相机
	 * 
	 * @param context
	 * @param cameraFacing
	 */
	public TuSdkVideoCamera(Context context, CameraConfigs.CameraFacing cameraFacing, RelativeLayout holderView)
	{
		super(context, cameraFacing);
		this.holderView = holderView;
        
        // Caps the preview at the holder's longer side; for a 1080x1920 holder that is 1920. An
        // unmeasured holder leaves the cap at 0, and onInitConfig then uses the screen size.
        TuSdkSize size = ViewSize.create(this.holderView);
        if(size != null && size.isSize()  ){
        	setPreviewMaxSize(size.maxSide());
        }
        
        
		// 默认状态为未定义
		state = TuSdkStillCameraAdapter.CameraState.StateUnknow;
		// Created here but enabled only in onCameraStarted and disabled in stopCameraCapture.
		orientationListener = new TuSdkOrientationEventListener(getContext());
		// 设置状态改变监听器 处理屏幕旋转
		orientationListener.setDelegate(orientationDelegate, null);
		
		selesView = buildSelesView();
		// 设置摄像机显示区域
		selesView.setDisplayRect(new RectF(0f, 0f, 1f, 1f));
		// 设置输出图片的方向
		setOutputImageOrientation(InterfaceOrientation.Portrait);
		setHorizontallyMirrorFrontFacingCamera(true);
		
		// 默认滤镜
		mFilterWrap = FilterLocalPackage.shared().getFilterWrap(null);
		// Binding the filter to the view and adding it as target 0 builds the path camera, then
		// filter, then view.
		mFilterWrap.bindWithCameraView(selesView);
		addTarget(mFilterWrap.getFilter(), 0);
	}

	

	

	/**
	 * 创建显示View
	 */
	public SelesSmartView buildSelesView()
	{
		// Without a holder it returns the current field, which is still null during construction.
		if (holderView == null)
		{
			TLog.e("Can not find holderView");
			return selesView;
		}

		// The view is created only once; later calls return the same instance.
		if (selesView == null)
		{
			selesView = new SelesSmartView(getContext());
			// 绑定渲染器
			selesView.setRenderer(this);
			// Inserted at index 0 with MATCH_PARENT so it fills the holder beneath any other
			// children.
			RelativeLayout.LayoutParams height = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			holderView.addView(selesView, 0, height);
			
		}
		return selesView;
	}
	
	/**
	 * True from the moment switchFilter queues a swap until the main-thread follow-up finishes;
	 * stopCameraCapture also resets it.
	 */
	private boolean filterChanging;

	/**
	 * @return the filterChanging
	 */
	public final boolean isFilterChanging() {
		return filterChanging;
	}
	
	/**
	 * 方向监听器
	 */
	private TuSdkOrientationEventListener orientationListener;
	
	/**
	 * Stores each reported orientation and rotates the active filter's textures to match.
	 */
	private TuSdkOrientationEventListener.TuSdkOrientationDelegate orientationDelegate = new TuSdkOrientationEventListener.TuSdkOrientationDelegate() {
		@Override
		public void onOrientationChanged(InterfaceOrientation orientation) {
			outputOrientation = orientation;
			applyOutputOrientation();
		}
	};
	
	
	/**
	 * Last reported orientation, kept so that a newly swapped-in filter can be given the same
	 * rotation.
	 */
	InterfaceOrientation outputOrientation = InterfaceOrientation.Portrait;
	
	/**
	 * Does nothing before the default filter is created in the constructor.
	 */
	final void applyOutputOrientation() {
		if (mFilterWrap == null) return;
		mFilterWrap.rotationTextures(outputOrientation);
	}
	
	
	
	@Override
	protected void onCameraStarted()
	{
		super.onCameraStarted();
		// The orientation listener runs only while the camera is started, and the state is
		// announced before rendering resumes.
		orientationListener.enable(); 
		setState(TuSdkStillCameraAdapter.CameraState.StateStarted);
		if (selesView != null)
		{
			resumeCameraCapture();
		}
	}

	/**
	 * The state is written at once. Off the main thread, the delegate is called through a posted
	 * task that skips the notice if the state changed in the meantime; on the main thread it is
	 * called synchronously.
	 */
	private void setState(TuSdkStillCameraAdapter.CameraState stateStarted)
	{
		this.state = stateStarted;
		if (!ThreadHelper.isMainThread()) ThreadHelper.post(new Runnable() {
			
			@Override
			public void run()
			{
				if (state == stateStarted && getDelegate() != null) getDelegate().onVideoCameraStateChanged(TuSdkVideoCamera.this, stateStarted);
			}
		});
		else if (getDelegate() != null) getDelegate().onVideoCameraStateChanged(this, state);
	}

	private void setCapturingPhoto(boolean capturingPhoto)
	{
		this.capturingPhoto = capturingPhoto;
		// Every change of the flag goes through the onCapturePhotoStateChanged hook.
		onCapturePhotoStateChanged(this.capturingPhoto);
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onCapturePhotoStateChanged(boolean isCapturePhoto)
	{
		
	}
    
	/***
	 * renderer mode
	 */
	private void updateRenderMode(boolean continuously) {
		if (selesView == null) return;
		// Dirty mode draws only on request, so a paused or stopped camera stops redrawing.
		if (continuously) selesView.setRenderModeContinuously();
		else selesView.setRenderModeDirty();
	}
	
	@Override
	protected void onMainThreadStart()
	{
		super.onMainThreadStart();
		if (selesView != null) {
    		// Requests one frame so the view draws once after start.
    		selesView.requestRender();
        }
	}
	
	
	@Override
	public void captureImage()
	{
		// Rejects a second capture while one is in flight, and any capture without an open camera.
		if (isCapturePhoto() || inputCamera() == null) return;
		
		setCapturingPhoto(true);
        

		try
		{
			// The shutter callback is empty, no raw callback is given, and mPictureCallback
			// receives the JPEG. Android stops the preview after takePicture; mPictureCallback
			// resumes it.
			inputCamera().takePicture(new Camera.ShutterCallback()
			{
				@Override
				public void onShutter()
				{
				}
			}, null, mPictureCallback);
		}  
		catch (RuntimeException e)
		{
			TLog.e(e, "captureImage");
			// On failure the flag is cleared and capture restarts, so the camera is not left in
			// capture state.
			setCapturingPhoto(false);
			
			startCameraCapture();
		}
	}
	
	@Override
	public void autoMetering(PointF point) {
		
	}

	@Override
	public void stopCameraCapture()
	{
		// Clears the flags, stops orientation updates and switches to dirty rendering before the
		// superclass releases capture.
		filterChanging = false;
		orientationListener.disable();
		updateRenderMode(false);
		setState(TuSdkStillCameraAdapter.CameraState.StateUnknow);
		capturingPhoto = false;
		
		// The cached focus mode is cleared only while a camera is still present.
		if (inputCamera() != null)  focusMode = null;
		super.stopCameraCapture();
	}

	@Override
    public void pauseCameraCapture() {
		super.pauseCameraCapture();
        updateRenderMode(false);
    }
	
    @Override
    public void resumeCameraCapture()
	{
    	super.resumeCameraCapture();
        updateRenderMode(true);
    }
    
    @Override
	protected void onInitConfig(Camera camera) {
		// Without a camera the superclass setup is skipped as well.
		if (camera == null) return;

		super.onInitConfig(camera);

		Camera.Parameters parameters = camera.getParameters();
		if (parameters == null) return;

		if (isUnifiedParameters())
		{
			CameraHelper.unifiedParameters(parameters);
		}

		final Context context = getContext();
		final TuSdkSize sSize = ContextUtils.getScreenSize(getContext());
		// Falls back to the screen's longer side when no usable cap was set.
		if (previewMaxSize <= 0 || previewMaxSize > sSize.maxSide())
		{
			previewMaxSize = sSize.maxSide();
		}

		CameraHelper.setPreviewSize(context, parameters, previewMaxSize, getPreviewEffectScale());
		TuSdkSize pictureSize = getOutputSize().limitSize();
		CameraHelper.setPictureSize(getContext(), parameters, pictureSize);
		CameraHelper.setFocusMode(parameters, CameraHelper.focusModes);

		// Records the focus mode the camera actually accepted, which may differ from the one
		// requested.
		focusMode = CameraHelper.focusModeType(parameters.getFocusMode());

		// A user-chosen flash mode takes precedence; otherwise the camera's current flash mode is
		// kept.
		CameraHelper.setFlashMode(parameters, flashMode != null ? flashMode : getFlashMode());
		// Focus areas need API 14; the area is centred at the default point (0.5, 0.5).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
		{
			CameraHelper.setFocusArea(parameters, getCenterIfNull(null), null);
		}
		
		int[] range = new int[2]; 
		parameters.getPreviewFpsRange(range);
		// The preview range is in thousandths of a frame per second: {15000, 30000} gives a
		// renderer rate of 30.
		setRendererFPS(Math.max(range[0] / 1000, range[1] / 1000));

		// Nothing reaches the camera before this call, so the early returns above leave it
		// unchanged.
		camera.setParameters(parameters);
	}

	@Override
	public boolean canSupportFlash() {
		// Flash counts as supported only when the device reports it and the open camera's
		// parameters support it.
		return inputCamera() == null ? false : (CameraHelper.canSupportFlash(getContext()) ? (CameraHelper.supportFlash(inputCamera().getParameters())) : false);
	}

	@Override
	public void setFlashMode(CameraConfigs.CameraFlash cameraFlash)
	{
		// A null value is ignored; any other value is stored even if the device has no flash or no
		// camera is open.
		if (cameraFlash == null) return;

		flashMode = cameraFlash;

		if (!CameraHelper.canSupportFlash(getContext())) return;
		if (inputCamera() == null) return;

		Camera.Parameters parameters = inputCamera().getParameters();
		if (parameters == null) return;

		CameraHelper.setFlashMode(parameters, cameraFlash);
		inputCamera().setParameters(parameters);
	}

	public CameraConfigs.CameraFlash getFlashMode()
	{
		// Without a camera the result is Off; the cached value is used only when the camera
		// returns no parameters.
		if (inputCamera() == null) return CameraConfigs.CameraFlash.Off;

		Camera.Parameters parameters = inputCamera().getParameters();
		if (parameters != null) return CameraHelper.getFlashMode(parameters);

		if (flashMode == null) flashMode = CameraConfigs.CameraFlash.Off;

		return flashMode;
	}
	
	@Override
	public boolean canSupportAutoFocus()
	{
		return inputCamera() == null ? false : CameraHelper.canSupportAutofocus(getContext(), inputCamera().getParameters());
	}

	@Override
	public void autoFocus(SelesStillCameraInterface.TuSdkAutoFocusCallback callback)
	{
		// Both the focus time and the focus request are skipped when there is no camera or
		// autofocus is unsupported.
		if (inputCamera() == null || !canSupportAutoFocus()) return;

		lastFocusTime = Calendar.getInstance().getTimeInMillis();
		
		// A camera focus callback is registered only when the caller passes one. When focusing
		// completes it cancels the focus cycle and reports the result to the caller.
		Camera.AutoFocusCallback autoFocusCallback = callback != null ? new Camera.AutoFocusCallback()
		{
			@Override
			public void onAutoFocus(boolean success, Camera camera)
			{
				cancelAutoFocus();
				callback.onAutoFocus(success, null);
			}
		} : null;

		try
		{
			// Exceptions from the driver are logged and dropped, so the callback may never fire.
			inputCamera().autoFocus(autoFocusCallback);
		} catch (Exception e)
		{
			TLog.e("autoFocus", e);
		}
	}

	@Override
	public void autoFocus(CameraConfigs.CameraAutoFocus focusMode, PointF focusPoint, SelesStillCameraInterface.TuSdkAutoFocusCallback callback)
	{
		// The mode and point are written to the camera before the focus cycle starts.
		setFocusMode(focusMode, focusPoint);
		autoFocus(callback);
	}

	/**
	 * 对焦点为空时返回中心点
	 * 
	 * @param focusPoint
	 * @return the focusPoint
	 */
	protected PointF getCenterIfNull(PointF focusPoint)
	{
		// Coordinates are fractions of the frame, so (0.5, 0.5) is the centre.
		return focusPoint == null ? new PointF(0.5f, 0.5f) : focusPoint;
	}

	@Override
	public void cancelAutoFocus()
	{
		// Checks only device-level autofocus support, not the current parameters.
		if (inputCamera() == null || !CameraHelper.canSupportAutofocus(getContext())) return;
		inputCamera().cancelAutoFocus();
	}

	/**
	 * 设置监听对焦是否完成
	 * 
	 * @param autoFocusMoveCallback
	 */
	public void setAutoFocusMoveCallback(Camera.AutoFocusMoveCallback autoFocusMoveCallback)
	{
		if (inputCamera() == null || !CameraHelper.canSupportAutofocus(getContext())) return;
		inputCamera().setAutoFocusMoveCallback(autoFocusMoveCallback);
	}

	public CameraConfigs.CameraAutoFocus getFocusMode()
	{

		if (inputCamera() == null) return focusMode;

		Camera.Parameters parameters = inputCamera().getParameters();
		return parameters != null ? CameraHelper.focusModeType(parameters.getFocusMode()) : focusMode;
	}

	public void setFocusMode(CameraConfigs.CameraAutoFocus focusMode, PointF focusPoint)
	{
		// A null mode leaves both the cache and the camera unchanged; a non-null mode is cached
		// even without a camera.
		if (focusMode == null) return;

		this.focusMode = focusMode;

		if (inputCamera() == null) return;

		Camera.Parameters parameters = inputCamera().getParameters();
		if (parameters == null) return;

		// The point is mapped using mOutputRotation, so it follows the current output orientation.
		CameraHelper.setFocusMode(parameters, this.focusMode, getCenterIfNull(focusPoint), mOutputRotation);
		inputCamera().setParameters(parameters);
	}

	public void setFocusPoint(PointF touchPoint)
	{
		if (inputCamera() == null) return;

		Camera.Parameters parameters = inputCamera().getParameters();
		if (parameters == null) return;

		// Moves only the focus point and keeps the current focus mode.
		CameraHelper.setFocusPoint(parameters, getCenterIfNull(touchPoint), mOutputRotation);
		inputCamera().setParameters(parameters);
	}

	/**
     * 设置输出图片大小
     * 
     * @param outputSize
     *            默认为全屏
     */
    public void setOutputSize(TuSdkSize outputSize) {
        // Null or empty sizes are ignored; valid sizes are capped by limitSize before they are
        // stored.
        if (outputSize == null || !outputSize.isSize())
            return;

        this.outputSize = outputSize.limitSize();
        if (inputCamera() == null)
            return;

        Camera.Parameters parameters = inputCamera().getParameters();
        CameraHelper.setPictureSize(getContext(), parameters, this.outputSize);
        inputCamera().setParameters(parameters);
    }
	
	/**
	 * 图片回调
	 */
	private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback()
	{
		@Override
		public void onPictureTaken(byte[] data, Camera camera)
		{
			// Decoding and filtering run on a separate thread so that the callback returns
			// quickly.
			ThreadHelper.runThread(new Runnable()
			{
				@Override
				public void run()
				{

					// Decodes the JPEG, crops and resizes it to the output size with the photo
					// orientation applied, then runs it through the filter.
					Bitmap cropBitmap = processCaptureImage(BitmapHelper.imageCorpResize(BitmapHelper.imageDecode(data, true), getOutputSize(), 0f, capturePhotoOrientation(), false));
					final TuSdkResult result = new TuSdkResult();
					result.image = cropBitmap;

					// Back on the main thread, the preview resumes and the capture flag clears
					// before the delegate receives the result.
					ThreadHelper.post(new Runnable() {
						
						@Override
						public void run() {
							resumeCameraCapture();
							setCapturingPhoto(false);
							if (getDelegate() != null)
							{
								getDelegate().onVideoCameraTakedPicture(TuSdkVideoCamera.this, result);
							}
						}
					});
				
				}
			});
		}
	};
	
	/**
	 * 处理拍照后的图片
	 * 
	 * @param bitmap
	 * @return
	 */
	public Bitmap processCaptureImage(Bitmap bitmap)
	{
		 // A null or recycled bitmap is returned unchanged without filtering.
		 if (bitmap == null || bitmap.isRecycled()) return bitmap;
		 
		 // A clone is used so that processing the photo leaves the live preview filter untouched;
		 // the clone is destroyed afterwards.
		 FilterWrap filterWrap =  mFilterWrap.clone();
		 filterWrap.processImage();
		
		SelesPicture picture = new SelesPicture(bitmap, false);
		picture.addTarget(filterWrap.getFilter(), 0);
		// Pushes the bitmap through the cloned filter so the filtered output can be read back.
		picture.processImage();
		
        Bitmap result = picture.imageFromCurrentlyProcessedOutput();
        filterWrap.destroy();
        return result;
	}
	
	@Override
	public void switchFilter(final String code)
	{
		if (code == null)  return;
		
		// Swaps are refused while one is pending or while capture is not running, and repeating
		// the current code does nothing.
		if (isFilterChanging() || !isCapturing()) return;
		
		if (mFilterWrap.equalsCode(code))  return;
		
		// Set before queueing so that further calls are rejected until the swap completes.
		filterChanging = true;
		runOnDraw(new Runnable()
		{
			public void run()
			{
				// This local variable hides the field; the field is reached through
				// TuSdkVideoCamera.this.
				FilterWrap mFilterWrap = FilterLocalPackage.shared().getFilterWrap(code);
				// The old filter is detached before the new one is added as target 0.
				removeTarget(TuSdkVideoCamera.this.mFilterWrap.getFilter());
				applyFilterWrap(mFilterWrap);
				
				// On the main thread the delegate hears of the new filter, the stored orientation
				// is reapplied, and only then is the flag cleared.
				ThreadHelper.post(new Runnable() {
					
					@Override
					public void run() {
						if (getDelegate() != null && TuSdkVideoCamera.this.mFilterWrap !=null)
						{
							getDelegate().onFilterChanged(TuSdkVideoCamera.this.mFilterWrap.getFilter());
						}
						applyOutputOrientation();
						filterChanging = false;
					}
				});
			}
		});
	}
	
	protected void applyFilterWrap(FilterWrap newfilterWrap)
	{
		// The new filter is bound and attached before the old one is destroyed, and the field is
		// replaced last.
		newfilterWrap.bindWithCameraView(selesView);
		addTarget(newfilterWrap.getFilter(), 0);
		newfilterWrap.processImage();
		
		mFilterWrap.destroy();
		mFilterWrap = newfilterWrap;
	}
	
	/**
	 * @return the delegate
	 */
	public TuSdkVideoCameraDelegate getDelegate() {
		return delegate;
	}

	/**
	 * 在图片捕获完成后执行的委托
	 */
	public void setDelegate(TuSdkVideoCameraDelegate mTakePictureDelegate)
	{
		this.delegate = mTakePictureDelegate;
	}

	/**
	 * tusdk 的委托
	 */
	public static  interface TuSdkVideoCameraDelegate extends VideoFilterDelegate {
		/**
		 * Called through setState each time the camera state changes.
		 */
		void onVideoCameraStateChanged(SelesVideoCameraInterface camera, TuSdkStillCameraAdapter.CameraState state);
		/**
		 * Called on the main thread after the preview has resumed following a photo.
		 */
		void onVideoCameraTakedPicture(SelesVideoCameraInterface cameraView, TuSdkResult result);
	}

	public boolean isCapturePhoto()
	{
		// True from captureImage until the photo result is posted back or capture fails.
		return capturingPhoto;
	}



}
