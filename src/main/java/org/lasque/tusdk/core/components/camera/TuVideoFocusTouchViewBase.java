/*
 * Camera preview overlay that drives focus from three sources: a single-finger tap, changes in
 * ambient light, and the first detected face. Each source ends in notifyFoucs, which asks the
 * camera to focus at a point in view coordinates converted to a 0..1 ratio of the view size, but
 * only inside the region set as fractions of the view. When the focus callback arrives, the range
 * view state is set, an optional beep plays, and continuous focus is re-armed by registering a
 * light-sensor listener. That listener refocuses at the last point whenever light changes enough.
 * Face results reposition a pool of views built by the subclass. A tap postpones face-driven
 * refocusing for FaceDetectionDistance milliseconds.
 */
package org.lasque.tusdk.core.components.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.lasque.tusdk.core.TuSdkBundle;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.seles.sources.SelesStillCameraInterface;
import org.lasque.tusdk.core.seles.sources.SelesVideoCameraInterface;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.core.struct.ViewSize;
import org.lasque.tusdk.core.utils.ContextUtils;
import org.lasque.tusdk.core.utils.RectHelper;
import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.hardware.TuSdkFace;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraAdapter;
import org.lasque.tusdk.core.utils.hardware.TuSdkStillCameraInterface;
import org.lasque.tusdk.core.view.TuSdkRelativeLayout;

public abstract class TuVideoFocusTouchViewBase extends TuSdkRelativeLayout
{
	/**
	 * Minimum change in light-sensor value, in lux, before continuous focus refocuses.
	 */
	public static final float SamplingRange = 50.0F;
	// 采样间隔时长
	public static final long SamplingDistance = 2000;

	/** 人脸自动聚焦时间 */
	public static final long FaceDetectionDistance = 5000;
	/**
	 * Time of the last single-finger touch or face-driven refocus; face focus waits
	 * FaceDetectionDistance after it.
	 */
	private long lastTouchTime = 0;

	/**
	 * Null means the view centre, which getLastPoint fills in on demand.
	 */
	private PointF mLastPoint;
	private MediaPlayer mFocusPlayer;
	/**
	 * Set once a gesture has focused or was interrupted, so one gesture triggers at most one tap
	 * focus.
	 */
	private boolean mTouchHandled;
	private RectF mRegionPercent;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	SelesVideoCameraInterface mCamera;
	/**
	 * True while the light-sensor listener is registered; stops it from being registered twice.
	 */
	private boolean mAutoContinuing;
	/**
	 * Pool of face marker views; it grows as needed and is hidden between frames, never shrunk.
	 */
	protected final List<View> mFaceViews = new ArrayList<View>();

	public TuVideoFocusTouchViewBase(Context context)
	{
		super(context);
	}

	public TuVideoFocusTouchViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TuVideoFocusTouchViewBase(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * 获取聚焦播放器
	 */
	private MediaPlayer getFocusPlayer()
	{
		// The beep player is loaded once and reused; it stays null when the beep is disabled.
		if (isDisableFocusBeep()) return null;
		if (mFocusPlayer == null)
		{
			mFocusPlayer = TuSdkContext.loadMediaAsset(TuSdkBundle.sdkBundleOther("camera_focus_beep.mp3"));
		}
		return mFocusPlayer;
	}

	/**
	 * 禁用手动持续聚焦
	 */
	public abstract boolean isDisableContinueFoucs();

	/**
	 * 禁用聚焦声音
	 */
	public abstract boolean isDisableFocusBeep();

	/**
	 * 设置聚焦状态
	 */
	public abstract void setRangeViewFoucsState(boolean isSuccess);

	/**
	 * 设置聚焦状态
	 */
	final void setFoucsState(boolean isSuccess)
	{
		// Runs from the autofocus callback; after a manual focus it turns light-driven refocusing
		// back on.
		setRangeViewFoucsState(isSuccess);
		MediaPlayer player = getFocusPlayer();
		if (player != null) player.start();
		// 自动聚焦
		setAutoContinueFocus(true);
	}

	/**
	 * 构建人脸检测视图
	 */
	protected abstract View buildFaceDetectionView();

	/**
	 * 相机状态监听方法
	 */
	public void cameraStateChanged(TuSdkStillCameraInterface queue,
			TuSdkStillCameraAdapter.CameraState state)
	{
		// A started camera resets the focus point to the centre; any other state hides face
		// markers. Continuous focus follows the started state, but only for cameras that support
		// autofocus.
		if (state == TuSdkStillCameraAdapter.CameraState.StateStarted)
		{
			setLastPoint(null);
		} else
		{
			hiddenFaceViews();
		}

		if (queue != null && queue.canSupportAutoFocus())
		{
			setAutoContinueFocus(state == TuSdkStillCameraAdapter.CameraState.StateStarted);
		}
	}

	/**
	 * 当前相机
	 */
	public SelesVideoCameraInterface getCamera()
	{
		return mCamera;
	}

	public void setCamera(SelesVideoCameraInterface mCamera)
	{
		this.mCamera = mCamera;
	}

	/**
	 * 最后一个点击点
	 */
	protected PointF getLastPoint()
	{
		if (mLastPoint == null)
		{
			// The centre comes from the current size and is cached, so a call before layout stores
			// (0,0) until the point is reset.
			mLastPoint = new PointF(getWidth() * 0.5f, getHeight() * 0.5f);
		}
		return mLastPoint;
	}

	/**
	 * 设置最后一个点击点
	 */
	private void setLastPoint(PointF mLastPoint)
	{
		this.mLastPoint = mLastPoint;
	}

	/**
	 * 获取相对点击点
	 */
	protected final PointF getRatioPoint(PointF point)
	{
		// A point (540,960) in a 1080x1920 view becomes (0.5,0.5).
		if (point == null) return null;

		PointF p = new PointF();
		p.x = point.x / this.getWidth();
		p.y = point.y / this.getHeight();
		return p;
	}

	/**
	 * 范围百分比
	 */
	public RectF getRegionPercent()
	{
		if (mRegionPercent == null)
		{
			// Defaults to the whole view.
			mRegionPercent = new RectF(0, 0, 1, 1);
		}
		return mRegionPercent;
	}

	/**
	 * 获取手动聚焦范围
	 */
	protected RectF getRegionRectF()
	{
		// A percent rect (0.1,0.2,0.9,0.8) on a 1000x2000 view gives (100,400,900,1600).
		TuSdkSize size = ViewSize.create(this);
		return new RectF(getRegionPercent().left*size.width, getRegionPercent().top*size.height, getRegionPercent().right*size.width,getRegionPercent().bottom*size.height);
	}

	/**
	 * 设置手动聚焦范围
	 */
	public void setRegionPercent(RectF rect)
	{
		// Passing null restores the full-view default on the next getRegionPercent call.
		mRegionPercent = rect;
	}

	/**
	 * 获取传感器管理器
	 */
	public SensorManager getSensorManager()
	{
		if (mSensorManager == null)
		{
			mSensorManager = (SensorManager) ContextUtils.getSystemService(getContext(), Context.SENSOR_SERVICE);
		}
		return mSensorManager;
	}

	public void setSensorManager(SensorManager mSensorManager)
	{
		this.mSensorManager = mSensorManager;
	}

	/**
	 * 获取传感器
	 */
	public Sensor getSensor()
	{
		if (mSensor == null)
		{
			SensorManager m = getSensorManager();
			// Uses the light sensor; stays null when there is no manager or no such sensor.
			if (m != null) mSensor = m.getDefaultSensor(Sensor.TYPE_LIGHT);
		}
		return mSensor;
	}

	public void setSensor(Sensor mSensor){
		this.mSensor = mSensor;
	}

	/**
	 * 手动聚焦
	 *
	 * @return 是否手动聚焦
	 */
	protected boolean notifyFoucs(PointF point, final boolean isCaptureImage)
	{
		// Focus runs only if a camera is set, supports autofocus and is started, and the point
		// lies inside the focus region; otherwise false is returned and nothing changes.
		if (mCamera != null && mCamera.canSupportAutoFocus() &&
				mCamera.getState() == TuSdkStillCameraAdapter.CameraState.StateStarted &&
				getRegionRectF().contains(point.x, point.y) )
		{
			// 手动聚焦
			setAutoContinueFocus(false);
			mCamera.autoFocus(CameraConfigs.CameraAutoFocus.Auto, getRatioPoint(point), new SelesStillCameraInterface.TuSdkAutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean result, SelesStillCameraInterface camera) {
					setFoucsState(result);
					if (isCaptureImage) {
						// Capture follows the callback whatever the focus result was.
						mCamera.captureImage();
					}
				}
			});
			return true;
		}
		return false;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = true;
		// Multi-touch goes to the parent. Single-finger events are always consumed, so the
		// ACTION_UP still arrives. Focus then uses the touch coordinates, which become the stored
		// last point when focusing starts.
		if (event.getPointerCount() > 1)
		{
			result = super.onTouchEvent(event);
		} else
		{
			// Every single-finger event postpones face-driven refocusing.
			lastTouchTime = Calendar.getInstance().getTimeInMillis();
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					mTouchHandled = false;
					break;
				case MotionEvent.ACTION_UP:
					// Focus fires on the first ACTION_UP of a gesture; the default branch (cancel
					// and others) marks the gesture handled so a later UP does nothing.
					if (!mTouchHandled)
					{
						mTouchHandled = true;
						PointF point = new PointF(event.getX(), event.getY());
						// The tap becomes the stored point only when focus was actually requested,
						// so taps outside the region leave the previous point.
						if (notifyFoucs(point, false)) setLastPoint(point);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					mTouchHandled = true;
					break;
			}
		}
		return result;
	}

	/** 最后一次自动聚焦时戳 */
	long lastAutoFocusTime = 0L;
	/** 最后一次传感器值 */
	float lastSensorValue = 0;

	/**
	 * 传感器监听接口
	 */
	private SensorEventListener sensorListener = new SensorEventListener()
	{
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{

		}

		public void onSensorChanged(SensorEvent event)
		{
			// For example, with a last value of 100, a reading of 180 and 2500 ms since the last
			// refocus, 2500 > 2000 and 80 > 50, so it refocuses at the last point and stores 180.
			float lux = event.values[0];
			long now = Calendar.getInstance().getTimeInMillis();
			if (now - lastAutoFocusTime > SamplingDistance && Math.abs(lastSensorValue - lux) > SamplingRange)
			{
				lastAutoFocusTime = now;
				lastSensorValue = lux;
				notifyFoucs(getLastPoint(), false);
			}
		}
	};

	/**
	 * 设置自动持续聚焦
	 */
	protected void setAutoContinueFocus(boolean autoContinue)
	{
		// Does nothing when continuous focus is disabled or no light sensor is found.
		if (isDisableContinueFoucs() || getSensor() == null) return;
		if (!autoContinue)
		{
			mSensorManager.unregisterListener(sensorListener);
			mAutoContinuing = false;
		} else if (!mAutoContinuing)
		{
			mAutoContinuing = true;
			// Resetting the timestamp makes the first sensor-driven refocus wait at least
			// SamplingDistance after arming.
			lastAutoFocusTime = Calendar.getInstance().getTimeInMillis();
			mSensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 设置人脸聚焦面板状态
	 */
	public void setCameraFaceDetection(List<TuSdkFace> faces, TuSdkSize imageSize)
	{
		// Every marker is hidden first, so faces that are absent or have no rect leave no marker
		// visible.
		hiddenFaceViews();

		if (faces == null || imageSize == null || faces.isEmpty()) return;

		if (mFaceViews.size() < faces.size())
		{
			int missing = faces.size() - mFaceViews.size();
			for (int i = 0; i < missing; i++)
			{
				View view = buildFaceDetectionView();
				if (view != null)
				{
					showView(view, false);
					addView(view);
					mFaceViews.add(view);
				}
			}
		}

		// If the subclass returned null views, the pool stays too small and all markers remain
		// hidden.
		if (mFaceViews.size() < faces.size()) return;

		int index = 0;
		// Face rects are fractions of the image; each is scaled by the crop rect size and shifted
		// by its origin. With a crop width of 1200 and left −60, a fraction of 0.5 gives 600 + 60
		// = 660.
		RectF cropRectF = makeRectRelativeImage(imageSize);
		for (TuSdkFace face : faces)
		{
			RectF rectF = face.rect;
			Rect rect = null;
			if (rectF != null && cropRectF != null)
			{
				rect = new Rect();
				rect.left = (int) (rectF.left * cropRectF.width() - cropRectF.left);
				rect.right = (int) (rectF.right * cropRectF.width() - cropRectF.left);
				rect.top = (int) (rectF.top * cropRectF.height() - cropRectF.top);
				rect.bottom = (int) (rectF.bottom * cropRectF.height() - cropRectF.top);
			}

			if (rect != null)
			{
				// index advances only for faces with a rect, so markers are assigned in order to
				// those faces alone.
				View view = mFaceViews.get(index);

				setRect(view, rect);
				showView(view, true);
				// Only the first placed face moves the focus point, at most once per
				// FaceDetectionDistance since the last touch or face refocus.
				if (index == 0){
					long now = Calendar.getInstance().getTimeInMillis();
					if (rect != null && now - lastTouchTime >= FaceDetectionDistance) {
						lastTouchTime = now;
						mLastPoint = new PointF(rect.centerX(), rect.centerY());
						// Cameras with autofocus refocus at the face centre; others only meter at
						// that point.
						if (mCamera!=null){
							if (mCamera.canSupportAutoFocus()){
								//手动聚焦
								notifyFoucs(getLastPoint(), false);
							}else{
								//自动测光
								mCamera.autoMetering(getLastPoint());
							}
						}
					}
				}
				index++;
			}
		}
	}

	/**
	 * 隐藏人脸视图
	 */
	protected void hiddenFaceViews()
	{
		// Markers are hidden, not removed, so the pool can be reused.
		for (View view : mFaceViews)
		{
			showView(view, false);
		}
	}

	/**
	 * 计算相对于原图的裁剪区域
	 */
	protected final RectF makeRectRelativeImage(TuSdkSize imageSize)
	{
		// Returns null when the size is missing or isSize() is false, and the caller then places
		// no markers.
		if (imageSize == null || !imageSize.isSize()) return null;
		return RectHelper.makeRectWithAspectRatioOutsideRect(imageSize, getRegionRectF());
	}

	@Override
	public void viewWillDestory()
	{
		// Drops the camera reference and releases the beep player; a later beep would reload the
		// player.
		super.viewWillDestory();
		mCamera = null;
		if (mFocusPlayer != null)
		{
			mFocusPlayer.release();
			mFocusPlayer = null;
		}
	}
}
