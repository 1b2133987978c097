/*
 * Shows one photo full screen with zoom. onCreate starts a spinning progress wheel and attaches
 * zoom with tap and long-click listeners. It then rewrites the photo URL with a size suffix chosen
 * from the screen width and network type, and loads the image cached in memory only, with success
 * and failure listeners bound to this activity. saveImage writes the bitmap stored through
 * setSavedBitmap, and leaving the screen cancels the loader.
 */
package com.rallerel.blued.chat.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.chat.customview.ProgressWheel;

import unnamed.ImageSaver;
import unnamed.PhotoZoomAttacher;
import unnamed.ImageOptions;
import unnamed.ImageOptionsBuilder;
import unnamed.ImageLoader;
import unnamed.ZoomViewTapListener;
import unnamed.ZoomLongClickListener;
import unnamed.ImageLoadSuccessListener;
import unnamed.ImageLoadFailListener;

/**
 * 点击相册中图片后弹出大图显示并显示保存按钮的Activity
 * 
 */
public class LoadBigImageActivity extends BaseActivity {
	private String logTag = LoadBigImageActivity.class.getSimpleName();
	private PhotoZoomAttacher zoomAttacher;
	ImageOptions options;
	private ImageView imageView;
	public ImageLoader imageLoader;
	private ProgressWheel pw_two;//进度条
	private Bitmap savedBitmap;
	private int screenWidth;
	private int screenHeight;

	public static ImageView getImageView(LoadBigImageActivity activity) {
		return activity.imageView;
	}

	public static ProgressWheel getProgressWheel(LoadBigImageActivity activity) {
		return activity.pw_two;
	}

	public static void setSavedBitmap(LoadBigImageActivity activity, Bitmap savedBitmap) {
		activity.savedBitmap = savedBitmap;
	}

	public static PhotoZoomAttacher getZoomAttacher(LoadBigImageActivity activity) {
		return activity.zoomAttacher;
	}

	public static int getScreenWidth(LoadBigImageActivity activity) {
		return activity.screenWidth;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_big_img);

		pw_two = (ProgressWheel) findViewById(R.id.pw_two);
		pw_two.spin();
		
		imageView = (ImageView) findViewById(R.id.iv_demo);
		zoomAttacher= new PhotoZoomAttacher(imageView);
		zoomAttacher.setOnViewTapListener(new ZoomViewTapListener(this, (byte) 0));
		zoomAttacher.setOnLongClickListener(new ZoomLongClickListener(this, (byte) 0));
		imageLoader = ImageLoader.getInstance();
		
		ImageOptionsBuilder builder=new ImageOptionsBuilder();
		builder.loadingResId=R.drawable.badimage_nie;
		builder.failureResId=R.drawable.badimage_nie;
		// Images are kept in memory only and never written to the disk cache.
		builder.cacheOnDisk=false;
		builder.cacheInMemory=true;
		options = builder.build();
		
		String photourl=getIntent().getStringExtra("photo");
		// false leaves the URL exactly as passed; the extra defaults to true.
		boolean isNeedDeal=getIntent().getBooleanExtra("isNeedDeal", true);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		
		// On small screens a URL with no '!' or with !Head.png after its first character gets
		// !m.png appended, so a.jpg becomes a.jpg!m.png, and any other '!' leaves it unchanged.
		if(screenWidth<=480){
			if(isNeedDeal){
				if(photourl.lastIndexOf("!")<0){
					photourl+="!m.png";
				}else if(	photourl.lastIndexOf("!Head.png")>0){
					photourl+="!m.png";
				}
			}
		}else{
			boolean is3GConnect = false;
			boolean isWifiConnect = false;
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）   
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				// 网络连接信息
				NetworkInfo networkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State stateW = null, stateG = null;
				if (networkInfo != null) {
					stateW = networkInfo.getState();
				}
				if (mobNetworkInfo != null) {
					stateG = mobNetworkInfo.getState();
				}
				
				// Mobile counts only when both states are known, Wi-Fi is not connected and mobile
				// is; otherwise Wi-Fi counts if it is connected. With neither, the URL is left
				// unchanged.
				if (stateW != null && stateG != null
						&& NetworkInfo.State.CONNECTED != stateW
						&& NetworkInfo.State.CONNECTED == stateG) {
					is3GConnect = true;
				} else if (NetworkInfo.State.CONNECTED == stateW) { // 无线网络
					isWifiConnect = true;
				}
			}
			
			if(is3GConnect){
				/* 高分辨率手机，使用3G访问时用低清的图 */
				if(isNeedDeal){
					if(photourl.lastIndexOf("!")<0){
						photourl+="!m.png";
					}else if(photourl.lastIndexOf("!Head.png")>0){
						photourl+="!m.png";
					}
				}
				
			}else{
				/* 高分辨率手机，使用wifi访问时用高清的图 */
				if(isWifiConnect && isNeedDeal){
				// The Wi-Fi test looks for !Head rather than !Head.png, so a!Head.png becomes
				// a!Head.png!l.png.
				if(photourl.lastIndexOf("!")<0){
					photourl+="!l.png";
				}else if (photourl.lastIndexOf("!Head")>0) {
					photourl+="!l.png";
				}
			  }
				
			}
			
			
		}
		    String tag = logTag;
			imageLoader.display(photourl, imageView, options,new ImageLoadSuccessListener(this), new ImageLoadFailListener(this));
	}
	public final void saveImage() {		
			// A null return from ImageSaver.save is treated as failure, and any other value as
			// success.
			if(null==ImageSaver.save(this, savedBitmap, "", "")){
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			}		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The loader is cancelled and cleared here, so the null check in onDestroy prevents a
		// second cancel.
		if (imageLoader != null) {
			imageLoader.cancel();
			imageLoader = null;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.cancel();
			imageLoader = null;
		}
	}
}
