package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dialogs (loading, confirm, item menus, pickers, text input) and the small screen helpers the
 * activities share.
 * <p>
 * Button and item listeners may be a {@link DialogInterface.OnClickListener} (called with the
 * dialog and the button or item index), a {@link View.OnClickListener} (called with the clicked
 * view) or a {@link Runnable}. Pickers and input dialogs hand their values to a
 * {@link OnPickListener}, {@link OnSelectListener} or {@link OnTextListener}.
 */
public class DialogUtils {

	/** Receives the two values of a double or range picker. */
	public interface OnPickListener {
		void onPick(String first, String second);
	}

	/** Receives the value chosen in a single picker. */
	public interface OnSelectListener {
		void onSelect(String value);
	}

	/** Receives the text confirmed in an input dialog. */
	public interface OnTextListener {
		void onText(String text);
	}

	private static final String KEY_PIC_NAME = "welcome_pic_name";
	private static final String KEY_PIC_NAME_ALT = "welcome_pic_name_alt";

	/* ---------------- listener dispatch ---------------- */

	private static void fire(Object listener, Dialog dialog, int which, View view) {
		if (listener instanceof DialogInterface.OnClickListener) {
			((DialogInterface.OnClickListener) listener).onClick(dialog, which);
		} else if (listener instanceof View.OnClickListener) {
			((View.OnClickListener) listener).onClick(view);
		} else if (listener instanceof Runnable) {
			((Runnable) listener).run();
		}
	}

	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private static boolean canShow(Context context) {
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}

	/* ---------------- loading dialogs ---------------- */

	/**
	 * A modal spinner with "加载中..." that the caller shows and dismisses around a request.
	 */
	public static Dialog createLoadingDialog(Context context) {
		return createLoadingDialog(context, context.getString(R.string.loading));
	}

	public static Dialog createLoadingDialog(Context context, String message) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp(context, 16);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		ProgressBar bar = new ProgressBar(context);
		layout.addView(bar, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.DKGRAY);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static Dialog createDialog(Context context) {
		return createLoadingDialog(context);
	}

	public static Dialog getLoadingDialog(Context context) {
		return createLoadingDialog(context);
	}

	/** Shows a loading dialog with the given message and returns it. */
	public static Dialog showProgressDialog(Context context, String message) {
		Dialog dialog = createLoadingDialog(context, message);
		if (canShow(context)) {
			dialog.show();
		}
		return dialog;
	}

	public static void showDialog(Dialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/* ---------------- confirm dialogs ---------------- */

	/**
	 * A two-button dialog: title, message, ok on the right, cancel on the left. Both buttons close
	 * the dialog before their listener runs. tag names the caller for logging only.
	 */
	public static AlertDialog showConfirmDialog(Context context, String tag, Object okListener, Object cancelListener,
			String title, String message, String okText, String cancelText) {
		return showConfirmDialog(context, tag, okListener, cancelListener, title, message, okText, cancelText, null);
	}

	public static AlertDialog showConfirmDialog(Context context, String tag, final Object okListener,
			final Object cancelListener, String title, String message, String okText, String cancelText,
			DialogInterface.OnDismissListener dismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(StringUtils.isEmpty(okText) ? context.getString(R.string.ok) : okText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fire(okListener, (Dialog) dialog, which, null);
					}
				});
		builder.setNegativeButton(StringUtils.isEmpty(cancelText) ? context.getString(R.string.dialog_cancel) : cancelText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						fire(cancelListener, (Dialog) dialog, which, null);
					}
				});
		AlertDialog dialog = builder.create();
		if (dismissListener != null) {
			dialog.setOnDismissListener(dismissListener);
		}
		if (canShow(context)) {
			dialog.show();
		}
		return dialog;
	}

	public static AlertDialog showConfirmDialogWithDismiss(Context context, String tag, Object okListener,
			Object cancelListener, String title, String message, String okText, String cancelText,
			DialogInterface.OnDismissListener dismissListener) {
		return showConfirmDialog(context, tag, okListener, cancelListener, title, message, okText, cancelText,
				dismissListener);
	}

	/** A notice with ok and cancel that the user cannot close by tapping outside. */
	public static AlertDialog showNoticeDialog(Context context, String tag, Object okListener, Object cancelListener,
			String title, String message, String okText, String cancelText) {
		AlertDialog dialog = showConfirmDialog(context, tag, okListener, cancelListener, title, message, okText,
				cancelText, null);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/* ---------------- item menus ---------------- */

	/**
	 * A bottom menu: optional title, up to four items with their listeners, a highlighted (red)
	 * item with its listener, and a cancel row (cancelText, or "取消" when empty). Items with empty
	 * text are left out. Choosing an item closes the menu and then runs the item's listener with
	 * the item's index (0 to 3, 4 for the highlighted item).
	 */
	public static Dialog showDialog(Context context, String title, String item1, String item2, String item3,
			String item4, String cancelText, String warnItem, Object listener1, Object listener2, Object listener3,
			Object listener4, Object warnListener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		if (!StringUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextColor(Color.GRAY);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, dp(context, 12), 0, dp(context, 12));
			layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		String[] items = { item1, item2, item3, item4, warnItem };
		Object[] listeners = { listener1, listener2, listener3, listener4, warnListener };
		for (int i = 0; i < items.length; i++) {
			if (StringUtils.isEmpty(items[i])) {
				continue;
			}
			addMenuRow(context, dialog, layout, items[i], listeners[i], i, i == 4 ? Color.RED : Color.BLACK);
		}
		addMenuRow(context, dialog, layout,
				StringUtils.isEmpty(cancelText) ? context.getString(R.string.dialog_cancel) : cancelText, null,
				DialogInterface.BUTTON_NEGATIVE, Color.GRAY);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (canShow(context)) {
			dialog.show();
		}
		return dialog;
	}

	private static void addMenuRow(Context context, final Dialog dialog, LinearLayout layout, String text,
			final Object listener, final int index, int color) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(color);
		button.setBackgroundColor(Color.WHITE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				fire(listener, dialog, index, v);
			}
		});
		layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
	}

	/** The report menu (ad, sexy, often, reaction ...) with the same layout as showDialog. */
	public static Dialog showReportDialog(Context context, String title, String item1, String item2, String item3,
			String item4, String cancelText, String warnItem, Object listener1, Object listener2, Object listener3,
			Object listener4, Object warnListener) {
		return showDialog(context, title, item1, item2, item3, item4, cancelText, warnItem, listener1, listener2,
				listener3, listener4, warnListener);
	}

	public static Dialog showOptionsDialog(Context context, String title, String item1, String item2, String item3,
			String item4, String cancelText, String warnItem, Object listener1, Object listener2, Object listener3,
			Object listener4, Object warnListener) {
		return showDialog(context, title, item1, item2, item3, item4, cancelText, warnItem, listener1, listener2,
				listener3, listener4, warnListener);
	}

	/**
	 * A one-line text dialog taking the same params as showInputDialog (maximum length, title,
	 * current text, ok label, cancel label), e.g. for a remark.
	 */
	public static AlertDialog showListDialog(Context context, List<String> params, Object listener) {
		return showInputDialog(context, params, listener);
	}

	/**
	 * A drop-down under anchor with up to three items, a third of the screen wide. Each item closes
	 * the menu and runs its listener with its index.
	 */
	public static PopupWindow showMoreMenu(Context context, int screenWidth, View anchor, String item1, String item2,
			String item3, Object listener1, Object listener2, Object listener3) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		final PopupWindow popup = new PopupWindow(layout, screenWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		String[] items = { item1, item2, item3 };
		final Object[] listeners = { listener1, listener2, listener3 };
		for (int i = 0; i < items.length; i++) {
			if (StringUtils.isEmpty(items[i])) {
				continue;
			}
			final int index = i;
			Button button = new Button(context);
			button.setText(items[i]);
			button.setBackgroundColor(Color.WHITE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					fire(listeners[index], null, index, v);
				}
			});
			layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 44)));
		}
		if (anchor != null && anchor.getWindowToken() != null) {
			popup.showAsDropDown(anchor, screenWidth - screenWidth / 3, 0);
		}
		return popup;
	}

	/* ---------------- input dialogs ---------------- */

	/**
	 * A one-line text dialog. params holds, in order: the maximum length, the title, the current
	 * text, the ok label and the cancel label. Ok hands the trimmed text to the listener.
	 */
	public static AlertDialog showInputDialog(Context context, List<String> params, final Object listener) {
		int maxLength = StringUtils.toInt(param(params, 0), 0);
		String title = param(params, 1);
		String text = param(params, 2);
		String okText = param(params, 3);
		String cancelText = param(params, 4);
		final EditText edit = new EditText(context);
		edit.setSingleLine(true);
		if (maxLength > 0) {
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
			if (text != null && text.length() > maxLength) {
				text = text.substring(0, maxLength);
			}
		}
		if (text != null) {
			edit.setText(text);
			edit.setSelection(text.length());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setView(edit);
		builder.setPositiveButton(StringUtils.isEmpty(okText) ? context.getString(R.string.ok) : okText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = edit.getText().toString().trim();
						dialog.dismiss();
						if (listener instanceof OnTextListener) {
							((OnTextListener) listener).onText(value);
						} else {
							fire(listener, (Dialog) dialog, which, edit);
						}
					}
				});
		builder.setNegativeButton(StringUtils.isEmpty(cancelText) ? context.getString(R.string.dialog_cancel) : cancelText,
				null);
		AlertDialog dialog = builder.create();
		if (canShow(context)) {
			dialog.show();
		}
		return dialog;
	}

	public static AlertDialog showEditTextDialog(Context context, List<String> params, Object listener) {
		return showInputDialog(context, params, listener);
	}

	private static String param(List<String> params, int index) {
		return params != null && params.size() > index ? params.get(index) : null;
	}

	/* ---------------- pickers ---------------- */

	private static NumberPicker newPicker(Context context, List<String> options, String current) {
		NumberPicker picker = new NumberPicker(context);
		String[] values = options.toArray(new String[options.size()]);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(0, values.length - 1));
		if (values.length > 0) {
			picker.setDisplayedValues(values);
		}
		picker.setWrapSelectorWheel(false);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		int index = options.indexOf(current);
		if (index >= 0) {
			picker.setValue(index);
		}
		return picker;
	}

	private static LinearLayout pickerColumn(Context context, String label, NumberPicker picker) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		if (!StringUtils.isEmpty(label)) {
			TextView labelView = new TextView(context);
			labelView.setText(label);
			labelView.setGravity(Gravity.CENTER);
			column.addView(labelView);
		}
		column.addView(picker);
		return column;
	}

	/**
	 * Two wheels side by side, each starting at its current value. With range set, the second
	 * value is kept not below the first (a "min ~ max" choice); otherwise the two are independent
	 * (e.g. height and weight). Ok gives both values to the listener.
	 */
	public static AlertDialog showDoublePickerDialog(Context context, String title, String first, String second,
			String okText, String firstLabel, String secondLabel, final Object listener, final List<String> firstOptions,
			final List<String> secondOptions, final boolean range) {
		final NumberPicker firstPicker = newPicker(context, firstOptions, first);
		final NumberPicker secondPicker = newPicker(context, secondOptions, second);
		if (range) {
			firstPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					keepOrdered(firstOptions, secondOptions, firstPicker, secondPicker, true);
				}
			});
			secondPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					keepOrdered(firstOptions, secondOptions, firstPicker, secondPicker, false);
				}
			});
		}
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		layout.addView(pickerColumn(context, firstLabel, firstPicker), lp);
		if (range) {
			TextView tilde = new TextView(context);
			tilde.setText("~");
			layout.addView(tilde);
		}
		layout.addView(pickerColumn(context, secondLabel, secondPicker), new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setView(layout);
		builder.setPositiveButton(StringUtils.isEmpty(okText) ? context.getString(R.string.ok) : okText,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String a = valueOf(firstOptions, firstPicker);
						String b = valueOf(secondOptions, secondPicker);
						dialog.dismiss();
						if (listener instanceof OnPickListener) {
							((OnPickListener) listener).onPick(a, b);
						} else {
							fire(listener, (Dialog) dialog, which, null);
						}
					}
				});
		AlertDialog dialog = builder.create();
		if (canShow(context)) {
			dialog.show();
		}
		return dialog;
	}

	public static AlertDialog showRangePickerDialog(Context context, String title, String min, String max,
			String okText, String minLabel, String maxLabel, Object listener, List<String> minOptions,
			List<String> maxOptions, boolean range) {
		return showDoublePickerDialog(context, title, min, max, okText, minLabel, maxLabel, listener, minOptions,
				maxOptions, range);
	}

	private static String valueOf(List<String> options, NumberPicker picker) {
		return options.isEmpty() ? "" : options.get(picker.getValue());
	}

	private static void keepOrdered(List<String> firstOptions, List<String> secondOptions, NumberPicker firstPicker,
			NumberPicker secondPicker, boolean firstMoved) {
		if (firstOptions.isEmpty() || secondOptions.isEmpty()) {
			return;
		}
		int a = StringUtils.toInt(firstOptions.get(firstPicker.getValue()), 0);
		int b = StringUtils.toInt(secondOptions.get(secondPicker.getValue()), 0);
		if (a <= b) {
			return;
		}
		if (firstMoved) {
			for (int i = 0; i < secondOptions.size(); i++) {
				if (StringUtils.toInt(secondOptions.get(i), 0) >= a) {
					secondPicker.setValue(i);
					return;
				}
			}
			secondPicker.setValue(secondOptions.size() - 1);
		} else {
			for (int i = firstOptions.size() - 1; i >= 0; i--) {
				if (StringUtils.toInt(firstOptions.get(i), 0) <= b) {
					firstPicker.setValue(i);
					return;
				}
			}
			firstPicker.setValue(0);
		}
	}

	/** One wheel over options starting at current; ok gives the chosen value to the listener. */
	public static AlertDialog showSinglePickerDialog(Context context, String title, String current,
			final List<String> options, final Object listener) {
		final NumberPicker picker = newPicker(context, options, current);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setView(picker);
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = valueOf(options, picker);
				dialog.dismiss();
				if (listener instanceof OnSelectListener) {
					((OnSelectListener) listener).onSelect(value);
				} else {
					fire(listener, (Dialog) dialog, picker.getValue(), null);
				}
			}
		});
		AlertDialog dialog = builder.create();
		if (canShow(context)) {
			dialog.show();
		}
		return dialog;
	}

	/* ---------------- keyboard ---------------- */

	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	public static void hideSoftInput(Activity activity) {
		hideKeyboard(activity);
	}

	public static void showSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/* ---------------- app helpers ---------------- */

	/** True when a network is connected; otherwise shows the network error toast. */
	public static boolean checkNetwork() {
		Context context = BluedApplication.context;
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		ToastUtils.show(R.string.net_error);
		return false;
	}

	public static String getVersionName() {
		Context context = BluedApplication.context;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Closes every open activity, which leaves the app. */
	public static void exitApp() {
		BaseActivity.finishAll();
	}

	/**
	 * Back from a screen: hides the keyboard of the activity in front, so it does not stay over
	 * the screen that comes back.
	 */
	public static void handleBack() {
		Activity top = BaseActivity.getTopActivity();
		if (top != null) {
			hideKeyboard(top);
		}
	}

	/** The unit system to show: the user's choice (1 metric, 2 imperial), else the region's. */
	public static int getUnitType(int unitSetting, int config) {
		return unitSetting == SettingsPrefs.UNIT_METRIC || unitSetting == SettingsPrefs.UNIT_IMPERIAL ? unitSetting : config;
	}

	/** Back from a page, with the context at hand: the same as handleBack. */
	public static void handleBackPress(Context context) {
		handleBack();
	}

	/**
	 * A birthday as "yyyy-MM-dd". The server sends either that text (possibly with a time after
	 * it) or Unix seconds.
	 */
	public static String formatBirthday(String birthday) {
		if (StringUtils.isEmpty(birthday)) {
			return "";
		}
		String value = birthday.trim();
		if (value.matches("\\d{6,}")) {
			long seconds = Long.parseLong(value);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
		}
		return value.length() > 10 ? value.substring(0, 10) : value;
	}

	/* ---------------- welcome pictures ---------------- */

	private static SharedPreferences picPrefs() {
		return UserSession.getPrefs();
	}

	/** Name of the first welcome picture, as last stored by setPicNames. */
	public static String getPicName() {
		return picPrefs().getString(KEY_PIC_NAME, "welcome_a");
	}

	public static String getPicNameAlt() {
		return picPrefs().getString(KEY_PIC_NAME_ALT, "welcome_b");
	}

	public static void setPicNames(String name, String altName) {
		picPrefs().edit().putString(KEY_PIC_NAME, name).putString(KEY_PIC_NAME_ALT, altName).commit();
	}

	/* ---------------- image sizes ---------------- */

	/** width and height scaled to fit within maxWidth x maxHeight, keeping the ratio. */
	public static int[] scaleToFit(int width, int height, int maxWidth, int maxHeight) {
		if (width <= 0 || height <= 0) {
			return new int[] { maxWidth, maxHeight };
		}
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		return new int[] { Math.round(width * scale), Math.round(height * scale) };
	}

	/** The height of an image of width x height shown at the full screen width. */
	public static int scaleHeight(int width, int height) {
		int screenWidth = BluedApplication.context.getResources().getDisplayMetrics().widthPixels;
		if (width <= 0 || height <= 0) {
			return screenWidth;
		}
		return (int) ((long) screenWidth * height / width);
	}

	/** The verification badge of vbadge on view (hidden for none), size 1 the small one. */
	public static void showVBadge(android.widget.ImageView view, String vbadge, int size) {
		com.rallerel.blued.utils.CommonMethod.setVerifyImg(view, vbadge, size);
	}

	/** A settled-city code or name as the place's name in locale's language. */
	public static String formatCity(String city, java.util.Locale locale) {
		return com.rallerel.blued.utils.CommonMethod.getCityName(city, locale);
	}
}
