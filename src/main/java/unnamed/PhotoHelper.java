package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Getting a photo from the camera (request code 2) or the gallery (request code 1), and turning
 * the result into a scaled-down JPEG file ready to show or upload.
 */
public class PhotoHelper {

	public static final int REQUEST_PICK = 1;
	public static final int REQUEST_CAMERA = 2;

	/** Longest side of the prepared photos, in pixels. */
	private static final int MAX_SIZE = 1280;

	private static final File PHOTO_DIR = photoDir();

	/** Where the camera writes its picture before it is prepared. */
	public static final String CAMERA_PHOTO_PATH = new File(PHOTO_DIR, "camera.jpg").getAbsolutePath();
	public static final String DEFAULT_PATH = CAMERA_PHOTO_PATH;
	public static final String TEMP_PATH = CAMERA_PHOTO_PATH;
	public static String cameraFilePath = CAMERA_PHOTO_PATH;
	public static String tempImagePath = CAMERA_PHOTO_PATH;

	private static File photoDir() {
		Context context = BluedApplication.context;
		File base = null;
		if (context != null) {
			base = context.getExternalCacheDir();
			if (base == null) {
				base = context.getCacheDir();
			}
		}
		if (base == null) {
			base = new File(System.getProperty("java.io.tmpdir"));
		}
		File dir = new File(base, "photos");
		dir.mkdirs();
		return dir;
	}

	/* ---------------- choosing ---------------- */

	/** Opens the camera, which saves its picture to path (request code 2). */
	public static void takePhoto(Activity activity, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** Opens the gallery to pick one image (request code 1). */
	public static void pickPhoto(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_PICK);
	}

	/**
	 * Asks camera or gallery. With type 1 and a current image url the list also offers to view
	 * that image full size. title may be empty.
	 */
	public static AlertDialog showPhotoPicker(final Activity activity, String title, final String cameraPath, int type,
			final String currentUrl) {
		List<String> items = new ArrayList<String>();
		items.add(activity.getString(R.string.take_photo));
		items.add(activity.getString(R.string.pick_photo));
		final boolean canView = type == 1 && !StringUtils.isEmpty(currentUrl);
		if (canView) {
			items.add(activity.getString(R.string.view_photo));
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					takePhoto(activity, cameraPath);
				} else if (which == 1) {
					pickPhoto(activity);
				} else if (canView) {
					String url = ImageLoader.resolve(currentUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(url), "image/*");
					activity.startActivity(intent);
				}
			}
		});
		AlertDialog dialog = builder.create();
		if (!activity.isFinishing()) {
			dialog.show();
		}
		return dialog;
	}

	public static AlertDialog showPickDialog(Activity activity, String title, String cameraPath, int type,
			String currentUrl) {
		return showPhotoPicker(activity, title, cameraPath, type, currentUrl);
	}

	/* ---------------- results ---------------- */

	/**
	 * The file path of a picked image. A content uri without a file path is copied into the photo
	 * folder. Returns "" when the uri cannot be read.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (!StringUtils.isEmpty(path) && new File(path).isFile()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			// Fall through to copying the content.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		File out = new File(PHOTO_DIR, "picked_" + System.currentTimeMillis() + ".jpg");
		try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
			if (in == null) {
				return "";
			}
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Prepares the camera's picture at path: scaled to at most 1280 pixels and saved as a new JPEG.
	 * Returns the new file's path.
	 */
	public static String compressPhoto(Context context, String path) throws IOException {
		if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		Bitmap bitmap = decodeBitmap(path);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > MAX_SIZE) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * MAX_SIZE / longest),
					Math.max(1, bitmap.getHeight() * MAX_SIZE / longest), true);
		}
		File out = new File(PHOTO_DIR, "photo_" + System.currentTimeMillis() + ".jpg");
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
		}
		return out.getAbsolutePath();
	}

	public static String getCameraImagePath(Context context, String path) throws IOException {
		return compressPhoto(context, path);
	}

	public static String getCapturedPhotoPath(Context context, String path) throws IOException {
		return compressPhoto(context, path);
	}

	public static String saveCameraPhoto(Context context, String path) throws IOException {
		return compressPhoto(context, path);
	}

	public static String getPathFromFile(Context context, String path) throws IOException {
		return compressPhoto(context, path);
	}

	/** The image at path, sampled down so its longest side is near 1280 pixels; null if unreadable. */
	public static Bitmap decodeBitmap(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		int sample = 1;
		while (longest / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap loadBitmap(String path) {
		return decodeBitmap(path);
	}
}
