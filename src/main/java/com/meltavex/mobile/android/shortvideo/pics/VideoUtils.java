/*
 * Formats a count of seconds as MM:SS, or HH:MM:SS when there is a nonzero hour, padding each part
 * to two digits; 3725 gives "01:02:05".
 */
package com.meltavex.mobile.android.shortvideo.pics;

public class VideoUtils {
	public static String mChangeTime(int mSec) {
		int hour = mSec / 60 / 60;
		int min = (mSec - hour * 60 * 60) / 60;
		int sec = (mSec - hour * 60 * 60) % 60 ;
		
		String mHour;
		String mMin;
		String mSec1;
		
		// Only hours above 24 wrap, so 24 stays "24:" while 25 becomes "01:".
		if (hour > 24) {
			hour = hour % 24;
		}
		if (hour <= 0) {
			mHour = "";
		} else if (hour > 0 && hour < 10) {
			mHour = "0" + hour + ":";
		} else {
			mHour =  hour + ":";
		}
		
		if (min < 10) {
			mMin = "0" + min;
		} else {
			mMin = min + "";
		}
		
		if (sec < 10) {
			mSec1 = "0" + sec;
		} else {
			mSec1 = sec + "";
		}
		
		return mHour + mMin + ":" + mSec1;
	}
}
