package unnamed;

/**
 * Debug log of the account pages; goes to the app's common log.
 */
public class LogUtils extends com.rallerel.blued.utils.LogUtils {
	public static void d(String tag, String msg) {
		logCommon(tag, msg);
	}
}
