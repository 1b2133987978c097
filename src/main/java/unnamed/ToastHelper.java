package unnamed;

/**
 * Short toast on the main thread (the feed pages' name for ToastUtils.show).
 */
public class ToastHelper {
	public static void show(String text) {
		ToastUtils.show(text);
	}
}
