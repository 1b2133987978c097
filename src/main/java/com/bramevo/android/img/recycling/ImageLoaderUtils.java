/*
 * Static helpers for image decoding. Target sizes are kept as "width*height" strings, which are
 * built, parsed and turned into a sample size; the max-side limit can then double that size
 * further. The class also sets up decode options, reads streams, checks for WebP, corrects EXIF
 * orientation and estimates bitmap byte counts. The default size string is taken once from
 * AppInfo's screen values, or from the display metrics, and is cached in a static field.
 */
package com.bramevo.android.img.recycling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bramevo.android.library.webp.RenrenWebpJNI;
import com.bramevo.android.utils.AppInfo;
import com.bramevo.android.utils.AppMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderUtils {

	public static boolean DEBUG = false;
	public static String defaultSize = null;
	public static String hightSize = null;

	/**
	 * Returns twice the portrait screen width when AppInfo knows it, so 1080 gives 2160; otherwise
	 * it returns 2048.
	 */
	public static int getMaxLimitSide() {
		int maxSide = 2048;
		if(AppInfo.screenWidthForPortrait > 0) {
			maxSide = 2 * AppInfo.screenWidthForPortrait;
		}
		return maxSide;
	}

	public static String defaultSize() {
		if(TextUtils.isEmpty(defaultSize)) {
			if(AppInfo.screenWidthForPortrait > 0 && AppInfo.screenHeightForPortrait > 0) {
				defaultSize = formatSize(AppInfo.screenWidthForPortrait, AppInfo.screenHeightForPortrait);
			} else {
				DisplayMetrics dm = AppInfo.getAppContext().getResources().getDisplayMetrics();
				defaultSize = formatSize(dm.widthPixels, dm.heightPixels);
			}
		}
		return defaultSize;
	}
	
	public static String formatSize(int width, int height) {
		return width + "*" + height;
	}
	
	/**
	 * Returns the digits before the first '*', or 0 when size is empty, has no '*' or starts with
	 * it; non-numeric text throws NumberFormatException.
	 */
	public static int getSizeWidth(String size) {
		int w = 0;
		if(!TextUtils.isEmpty(size)) {
			int index = size.indexOf('*');
			if(index > 0) {
				w = Integer.valueOf(size.substring(0, index));
			}
		}
		return w;
	}
	
	/**
	 * Returns the text after the first '*' as an int, or 0 without a '*'; a trailing '*' or
	 * non-numeric text throws NumberFormatException.
	 */
	public static int getSizeHeight(String size) {
		int h = 0;
		if(!TextUtils.isEmpty(size)) {
			int index = size.indexOf('*');
			if(index >= 0 && index < size.length()) {
				h = Integer.valueOf(size.substring(index + 1));
			}
		}
		return h;
	}
	
	/**
	 * Whether the Options is passed in or new, it is reset to a full ARGB_8888 decode at sample
	 * size 1, so values left from a bounds-only pass don't carry over; the purgeable flags are set
	 * only when the bitmap won't be reused.
	 */
	public static BitmapFactory.Options generalOptions(BitmapFactory.Options options, boolean reusable) {
		if(options == null)
			options = new BitmapFactory.Options();
		
		options.inJustDecodeBounds = false;
		
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inDither = false;
				
		if (!reusable) {
			options.inPurgeable = true;
			options.inInputShareable = true;
		}
		
		options.inSampleSize = 1;
		
		return options;
	}
	
	/**
	 * Takes the integer source-to-target ratio for each side and keeps the smaller. If either side
	 * is not above its target, or that target is 0, the result is 1. For 3000*4000 against
	 * "1080*1920": 4000/1920 gives 2 and 3000/1080 gives 2, so the result is 2.
	 */
	public static int calcuteSampleSize(int sameplW, int sampleH, String targetSize) {
		int samepleSize = 1;
		if(sameplW > 0 && sampleH > 0 && !TextUtils.isEmpty(targetSize)) {
			int targetWidth = getSizeWidth(targetSize);
			int targetHeight = getSizeHeight(targetSize);
			if(sampleH > targetHeight && targetHeight > 0) {
				samepleSize = (int) ((float)sampleH / (float)targetHeight);
			} else {
				samepleSize = 1;
			}
			
			if(sameplW > targetWidth && targetWidth > 0) {
				int sampleSize2 = (int) ((float)sameplW / (float)targetWidth);
				samepleSize = Math.min(sampleSize2, samepleSize);
			} else {
				samepleSize = 1;
			}
		}
		return samepleSize;
	}
	
	/**
	 * Doubles the sample size until both decoded sides fit within getMaxLimitSide(). With a limit
	 * of 2048, a 5000-wide image starting at 1 goes 5000, 2500, 1250 and returns 4.
	 */
	public static int calcuteSamepleSizeLimitSide(int sampleW, int sampleH, String targetSize) {
		int samepleSize = calcuteSampleSize(sampleW, sampleH, targetSize);
		int maxSampleSide = getMaxLimitSide();
		while (sampleW / samepleSize > maxSampleSide) {
			samepleSize *= 2;
		}
		while (sampleH / samepleSize > maxSampleSide) {
			samepleSize *= 2;
		}
		return samepleSize;
	}
	
	/**
	 * Copies the stream in 4 KB chunks until read returns -1; the stream is left open for the
	 * caller to close.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024 * 4];
		int len = 0;
		while ((len = inStream.read(buffer)) >= 0) {
			if (len > 0) {
				outStream.write(buffer, 0, len);
			}
		}
		return outStream.toByteArray();
	}
	
	/**
	 * When AppMethods.fitApiLevel accepts ICE_CREAM_SANDWICH, this returns false without reading
	 * the file; otherwise the native WebP check decides.
	 */
	public static boolean isNeedWebpDecode(File file) {
		if(AppMethods.fitApiLevel(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			return false;
		} else {
			return RenrenWebpJNI.isWebpFile(file);
		}
	}

	/**
	 * Redraws the bitmap according to the file's EXIF orientation tag. When a transform applies,
	 * the input is recycled and a new bitmap is returned, so callers must keep only the return
	 * value. On IOException or an unhandled tag, the input comes back unchanged.
	 */
	public static Bitmap processExifTransform(String fileUrl, Bitmap sb){
		if(sb==null) return null;
		if(TextUtils.isEmpty(fileUrl)) return sb;
		try {
			ExifInterface mExif = new ExifInterface(fileUrl);
			int degree = mExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			Matrix m = null;
			int width = sb.getWidth();
			int height = sb.getHeight();
			int realWidth = width;
			int realHeight = height;
			int pivotX = width  >> 1;
			int pivotY = height >> 1;
			switch (degree) {
				//交换左右
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:{
					m = new Matrix();
					m.setTranslate(width, 0);
					m.preScale(-1, 1);
				}
				break;
				//旋转180度
				case ExifInterface.ORIENTATION_ROTATE_180:{
					m = new Matrix();
					m.setRotate(180, pivotX, pivotY);
				}
				break;
				//交换上下
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:{
					m = new Matrix();
					m.setTranslate(0, height);
					m.preScale(1, -1);
				}
				break;
				//沿左上-右下对角线翻转
				case ExifInterface.ORIENTATION_TRANSPOSE:{
					m = new Matrix();
					m.setValues(new float[]{0, 1, 0, 1, 0, 0, 0, 0, 1});
					realWidth = height;
					realHeight = width;
				}
				break;
				//顺时针旋转90度
				case ExifInterface.ORIENTATION_ROTATE_90:{
					m = new Matrix();
					// For 400*300, rotating about (200,150) moves the top-left corner to
					// (350,-50); the shift of (-50,50) then lands it at (300,0), the top-right of
					// the 300*400 result.
					m.postRotate(90, pivotX, pivotY);
					m.postTranslate(pivotY - pivotX, pivotX - pivotY);
					realWidth = height;
					realHeight = width;
				}
				break;
				//逆时针旋转90度
				case ExifInterface.ORIENTATION_ROTATE_270:{
					m = new Matrix();
					m.postRotate(270, pivotX, pivotY);
					m.postTranslate(pivotY - pivotX, pivotX - pivotY);
					realWidth = height;
					realHeight = width;
				}
				break;
				//旋转90度，颠倒,未实现
				case ExifInterface.ORIENTATION_TRANSVERSE:
					break;
			}

			if(m != null && !m.isIdentity()){
				Bitmap copy = Bitmap.createBitmap(realWidth, realHeight, sb.getConfig());
				Canvas canvas = new Canvas(copy);
				Paint paint = new Paint();
				canvas.drawBitmap(sb, m, paint);
				sb.recycle();
				sb = copy;
			}
		} catch (IOException e) {
		}
		return sb;
	}
	
	/**
	 * Bytes per pixel are 1 for ALPHA_8, 2 for ARGB_4444 and RGB_565, and 4 otherwise, so 100*50
	 * at RGB_565 gives 10000.
	 */
	public static int calculateBitmapByteCount(int width, int height, Bitmap.Config config) {
		int size = 1;
		switch (config) {
		case ALPHA_8:
			size = 1;
			break;
		case ARGB_4444:
		case RGB_565:
			size = 2;
			break;
		case ARGB_8888:
			size = 4;
			break;
		default:
			size = 4;
			break;
		}
        return width * height * size;
}
	
}
