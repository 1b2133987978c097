/*
 * Advances an AsyncApngDrawable by one frame each time it runs, then schedules itself again after
 * that frame's delay.
 */
package com.bramevo.android.img.recycling.drawable.apng;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import ar.com.hjg.pngj.chunks.PngChunkFCTL;

import com.bramevo.android.utils.AppInfo;


public class ApngRenderTask implements Runnable {
	private AsyncApngDrawable apngDrawable;
	private ApngFrameDecode apngDecode;
	
	public ApngRenderTask(AsyncApngDrawable apngDrawable) {
		this.apngDrawable=apngDrawable;
		apngDecode = new ApngFrameDecode(apngDrawable);
	}
	
	 @Override
	 public void run() {
		 int frame = apngDrawable.currentFrame + 1;
		 // Example: with numFrames 5 and currentFrame 4, frame is 5, which is not below 5, so the
		 // task returns without rescheduling itself.
		 if (frame < apngDrawable.numFrames) {
			 if (AppInfo.isDebuging()) {
				 Log.v("tempTest", "render frame:" + frame);
			 }
			 long startTime = SystemClock.uptimeMillis();
			 Bitmap result = apngDecode.getCacheBitmap(frame);
			 if (result != null) {
				 apngDrawable.frameBp = result;
			 } else {
				 apngDrawable.frameBp = apngDecode.createAnimateBitmap(frame);
			 }
			 apngDrawable.currentFrame++;
			 long takeTime = SystemClock.uptimeMillis() - startTime;
			 
			 //计算等待延时
			 PngChunkFCTL fctl = apngDrawable.fctlArrayList.get(frame);
			 // The wait is the frame's delay minus the time spent getting the bitmap: a 100 ms
			 // delay with 30 ms of decoding gives 70 ms. Rescheduling happens before the
			 // visibility check, so frames keep advancing while hidden.
			 apngDrawable.schedule(this, AsyncApngDrawable.frameDelay(fctl) - takeTime);
			 
			 if (!apngDrawable.isVisible() || !apngDrawable.isRunning()) {
				 return;
			 }
			 
			 // Skips queuing when an invalidation message is already pending; time 0 is already
			 // past, so the message is handled as soon as possible.
			 if (!apngDrawable.invalidationHandler.hasMessages(0)) {
				 apngDrawable.invalidationHandler.sendEmptyMessageAtTime(0, 0);
			 }
		 }
	 }
}
