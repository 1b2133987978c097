/*
 * A serializable set of per-request image loading settings, changed in place through public fields
 * or the chainable setSize and highQuality. The decode target is a "width*height" string from
 * ImageLoaderUtils.formatSize, defaulting to the cached screen size, and "0*0" marks high quality.
 * The copy constructor copies another instance's settings field by field.
 */
package com.bramevo.android.img.recycling;

import android.text.TextUtils;

import java.io.Serializable;

public class LoadOptions implements Serializable {

	/**
	 * This is read only when an instance is created, so changing it later affects new LoadOptions
	 * but not existing ones.
	 */
	public static boolean ENABLE_WEBP = false;
	/*
	 * 需要明确空白图片与错误图片含义.
	 * 空白图片意味着,图片最终是用户看见的,作一个立即占位,是正在加载还是这里就是空白
	 * 错误图片意味着,图片最终加载失败的时候显示的图片,如果没有则显示空白.
	 */
	
	/*
	 * int类型的图片.
	 */
	public int defaultImageResId = 0;
	/*
	 * 加载中显示的图片.
	 */
	public int imageOnLoading = 0;
	/*
	 * 网络图片默认地址.默认图片为应用默认图.
	 */
	public String defaultUri = null;
	/*
	 * load完成后如果图片为空,显示同一个默认图片
	 */
	public int imageOnFail = 0;
	/*
	 * 通过资源加载的,最终效果会变成defaultImageResId的图片
	 */
	public boolean systemResourceLoad = false;
	/*
	 * 格式化大小
	 */
	public String sizeString = ImageLoaderUtils.defaultSize();
	/*
	 * 按sizeString限制解码大小 (the loader always decodes no larger than sizeString, so this only records the wish).
	 */
	public boolean sizeLimited = true;
	/*
	 * 输出的图片
	 */
	public RecyclingUtils.CropType cropType = RecyclingUtils.CropType.CROP_NOTHING;
	/*
	 * 同步获取.
	 */
	public boolean syncFlag = false;
	/*
	 * 是否允许远程请求下载图片
	 */
	public boolean allowDownload = true;
	/*
	 * 是否加载到内存
	 */
	public boolean createMemory = true;
	/* 是否请求WebP */
	private boolean requestWebp = ENABLE_WEBP;
	/* 是否处理图片进行反转 */
	public boolean isProcessTransfer = false;
	/*
	 * 是否使用gif
	 */
	public boolean gifEnable = false;
	/**
	 * 同步图片任务是否开启动画播放
	 */
	public boolean animationForAsync = false;

	/** 是否在结束时把加载的图片存储到磁盘 */
	public boolean cacheToDisc = true;

	public LoadOptions() {
	}

	public LoadOptions(LoadOptions copyOptions) {
		defaultImageResId = copyOptions.defaultImageResId;
		imageOnLoading = copyOptions.imageOnLoading;
		defaultUri = copyOptions.defaultUri;
		imageOnFail = copyOptions.imageOnFail;
		systemResourceLoad = copyOptions.systemResourceLoad;
		sizeString = copyOptions.sizeString;
		cropType = copyOptions.cropType;
		syncFlag = copyOptions.syncFlag;
		allowDownload = copyOptions.allowDownload;
		createMemory = copyOptions.createMemory;
		requestWebp = copyOptions.requestWebp;
		isProcessTransfer = copyOptions.isProcessTransfer;
		gifEnable = copyOptions.gifEnable;
		animationForAsync = copyOptions.animationForAsync;
		cacheToDisc = copyOptions.cacheToDisc;
	}
	
	public boolean getRequestWebp() {
		return requestWebp;
	}
	
	public LoadOptions setSize(int width, int height) {
		sizeString = ImageLoaderUtils.formatSize(width, height);
		return this;
	}
	
	/*
	 * 高清图片用此标志,会加载最高清的.
	 */
	public LoadOptions highQuality() {
		// A 0*0 target makes calcuteSampleSize return 1, so calcuteSamepleSizeLimitSide doubles it
		// only when a side exceeds getMaxLimitSide().
		sizeString = ImageLoaderUtils.formatSize(0, 0);
		return this;
	}

	public boolean isHighQuality() {
		// setSize(0, 0) builds the same string, so it also counts as high quality.
		return !TextUtils.isEmpty(sizeString) && sizeString.equals(ImageLoaderUtils.formatSize(0, 0));
	}

	/**
	 * Each call returns a new instance, so callers may change it freely.
	 */
	public static LoadOptions defaultOption() {
		return new LoadOptions();
	}

}
