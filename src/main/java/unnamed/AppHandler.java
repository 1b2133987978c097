package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The application's handler on the main thread.
 */
public class AppHandler extends Handler {
	public AppHandler() {
		super(Looper.getMainLooper());
	}
}
