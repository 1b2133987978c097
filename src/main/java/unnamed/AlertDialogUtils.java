package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the settings pages. Listeners are DialogInterface.OnClickListener,
 * View.OnClickListener or Runnable, as with DialogUtils.
 */
public class AlertDialogUtils {

	/**
	 * A confirm dialog: title, message, ok and cancel (default texts when null); cancelable says
	 * whether back or a touch outside closes it.
	 */
	public static AlertDialog showConfirmDialog(Context context, Object icon, String title, String message,
			String okText, String cancelText, Object okListener, Object cancelListener,
			DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
		AlertDialog dialog = DialogUtils.showConfirmDialog(context, null, okListener, cancelListener, title, message,
				okText, cancelText, dismissListener);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** A list of items; the listener gets the index of the picked one. */
	public static AlertDialog showItemsDialog(Context context, String title, Object icon, String message,
			Object view, String[] items, Object checked, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(items, listener);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * A confirm dialog in the argument order of the photo pages: title, message, ok and cancel
	 * texts, an icon, the ok and cancel listeners, a dismiss listener and whether it is cancelable.
	 */
	public static AlertDialog showDialog(Context context, String title, String message, String okText,
			String cancelText, Object icon, Object okListener, Object cancelListener,
			DialogInterface.OnDismissListener dismissListener, boolean cancelable) {
		return showConfirmDialog(context, icon, title, message, okText, cancelText, okListener, cancelListener,
				dismissListener, cancelable);
	}
}
