/*
 * Shows short toasts through the application context, from any thread. Every show overload and
 * alias ends in show(Context, CharSequence), which toasts at once on the main thread and otherwise
 * posts the toast to a shared main-looper handler. copyFile is a separate helper that copies one
 * file in 8 KB chunks and reports success as a boolean.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rallerel.blued.BluedApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Short toasts with the application context, posted to the main thread when called from another
 * thread.
 */
public class ToastUtils {

	private static Handler mainHandler;

	public static void show(Context context, final CharSequence text) {
		// A null context falls back to BluedApplication.context; if that is also null, or text is
		// null, nothing is shown.
		final Context appContext = context != null ? context.getApplicationContext() : BluedApplication.context;
		if (appContext == null || text == null) {
			return;
		}
		// Toast.makeText needs a looper thread, so calls from worker threads go through the main
		// handler instead.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
		} else {
			// Created on the first call from a worker thread and reused after that.
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void show(CharSequence text) {
		show(BluedApplication.context, text);
	}

	public static void show(int resId) {
		// The resource is resolved only when the application context exists; otherwise the call
		// does nothing.
		if (BluedApplication.context != null) {
			show(BluedApplication.context.getString(resId));
		}
	}

	public static void showToast(CharSequence text) {
		show(text);
	}

	public static void showToast(int resId) {
		show(resId);
	}

	public static void showMessage(CharSequence text) {
		show(text);
	}

	public static void showMessageRes(int resId) {
		show(resId);
	}

	public static void showRes(int resId) {
		show(resId);
	}

	public static void showToastRes(int resId) {
		show(resId);
	}

	public static void showToastById(int resId) {
		show(resId);
	}

	/**
	 * Copies the file at from to to, creating the target's folder. With overwrite false an
	 * existing target is kept. Returns whether the target holds the copy.
	 */
	public static boolean copyFile(String from, String to, boolean overwrite) {
		File src = new File(from);
		File dst = new File(to);
		// A missing source, or a directory, returns false before the target is touched.
		if (!src.isFile()) {
			return false;
		}
		// An existing target is left as it is when overwrite is false.
		if (dst.exists() && !overwrite) {
			return false;
		}
		if (dst.getParentFile() != null) {
			// A failed mkdirs is not checked here; it shows up as an IOException when the target
			// is opened, which returns false.
			dst.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Close errors are swallowed, so the returned value is the one the try or catch block
			// produced.
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}
}
