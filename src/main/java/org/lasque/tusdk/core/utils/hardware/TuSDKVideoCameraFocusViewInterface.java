package org.lasque.tusdk.core.utils.hardware;

import android.graphics.RectF;

import java.util.List;

import org.lasque.tusdk.core.seles.sources.SelesOutInput;
import org.lasque.tusdk.core.seles.sources.SelesVideoCameraInterface;
import org.lasque.tusdk.core.struct.TuSdkSize;

/**
 * 超级相机聚焦视图接口
 */
public interface TuSDKVideoCameraFocusViewInterface
{
    /**
     * 设置连续对焦是否可用
     * 
     * @param hasContinueFoucs
     */
    public void setDisableContinueFoucs(boolean hasContinueFoucs);
    
    /**
     * 设置关闭对焦音效
     * 
     * @param disableFocusBeep
     */
    public void setDisableFocusBeep(boolean disableFocusBeep);
	
	/**
	 * 是否启用面部特征识别
	 * 
	 * @param faceFeatureDetection
	 */
	public void setEnableFaceFeatureDetection(boolean faceFeatureDetection);
	
	/**
	 * 设置相机
	 * 
	 * @param camera
	 */
	public void setCamera(SelesVideoCameraInterface camera);
	
	/**
	 * 摄像机状态改变事件
	 * 
	 * @param camera
	 * @param state
	 */
	public void cameraStateChanged(TuSdkStillCameraInterface camera,
            TuSdkStillCameraAdapter.CameraState state);
	
	/**
	 * 刷新人脸数据
	 * @param faceFeatures
	 */
	public void setCameraFaceDetection(List<TuSdkFace> faceFeatures, TuSdkSize outputSize);
	
	/**
	 * 设置区域POINT百分比
	 * @param regionPercent
	 */
	public void setRegionPercent(RectF regionPercent);
	
	/**
	 * 通知滤镜配置视图设置滤镜
	 * @param filter
	 */
	public void notifyFilterConfigView(SelesOutInput filter);
	
	/**
	 * 设置是否启用滤镜配置
	 * 
	 * @param enableFilterConfig
	 */
	public void setEnableFilterConfig(boolean enableFilterConfig);
	
	/**
	 * 视图将要销毁
	 */
	public void viewWillDestory();
	
	/**
	 * 设置参考线视图状态
	 * @param referenceLineViewState
	 */
	public void setGuideLineViewState(boolean referenceLineViewState);
	
	/**
	 * 设置区域聚焦视图状态
	 * @param rangeViewFoucsState
	 */
	public void setRangeViewFoucsState(boolean rangeViewFoucsState);
	
	/**
	 * 显示对焦区域视图
	 */
	public void showRangeView();
}
