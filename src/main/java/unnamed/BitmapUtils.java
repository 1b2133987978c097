package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

/** Reading, turning and compressing the pictures of a feed post. */
public class BitmapUtils {
	/** Longest side a picture is decoded at for upload. */
	public static final int MAX_SIDE = 1280;

	/** {width, height} of the picture file, {0, 0} when it can't be read. */
	public static int[] getImageSize(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return new int[] { Math.max(o.outWidth, 0), Math.max(o.outHeight, 0) };
	}

	/** The picture, halved until its longest side is at most MAX_SIDE; null when it can't be read. */
	public static Bitmap decodeBitmap(String path) {
		int[] size = getImageSize(path);
		int sample = 1;
		while (Math.max(size[0], size[1]) / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, o);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** The clockwise rotation (0, 90, 180, 270) the camera wrote in the picture's EXIF. */
	public static int getOrientation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90: return 90;
			case ExifInterface.ORIENTATION_ROTATE_180: return 180;
			case ExifInterface.ORIENTATION_ROTATE_270: return 270;
			default: return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/** The bitmap turned by degrees (the same bitmap for 0), null when it can't be made. */
	public static Bitmap rotate(int degrees, Bitmap bitmap) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		try {
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** The bitmap as JPEG at quality, also written to path when it is given. */
	public static byte[] compressToBytes(Bitmap bitmap, String path, int quality) {
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		byte[] bytes = out.toByteArray();
		if (path != null) {
			try (FileOutputStream f = new FileOutputStream(path)) {
				f.write(bytes);
			} catch (Exception e) {
				// the bytes still go up
			}
		}
		return bytes;
	}
}
