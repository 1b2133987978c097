/*
 * Rate-limits work to a frame rate: fpsAllow passes a call only once more than 1000/fps ms (33 at
 * 30 fps) have passed since the last pass, and stores that gap.
 */
package com.meltavex.mobile.android.shortvideo.utils;

public class FPSController {
	public int fps;
	public int interval;
	public long last;
	public long lastInterval;
	
	public long since(){
		return System.currentTimeMillis() - last;
	}
	public FPSController(int fps){
		this.fps = fps;
		interval = 1000/fps;
	}
	public boolean fpsAllow(){
		long tmp = System.currentTimeMillis();
		if (tmp - last > interval){
			lastInterval = tmp - last;
			last = tmp;			
			return true;
		}			
		return false;
				
	}
	
}
