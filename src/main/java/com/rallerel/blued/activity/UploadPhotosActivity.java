/*
 * Runs the second step of a registration flow. It collects an avatar photo, a height/weight pair,
 * a birthday and one of four option values, fills them from extras that use RegisterActivity's
 * keys, and submits them through UserApi.register. The photo comes back from the gallery or camera
 * in onActivityResult. Height/weight and birthday are edited in dialogs whose results show up in
 * text views, and checkInput parses those views back into fields. Going back starts
 * RegisterActivity with the current values, and static accessors expose the private state to code
 * outside the class.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.control.CircularImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AvatarCallback;
import unnamed.BirthdayConfirmListener;
import unnamed.DialogUtils;
import unnamed.NoticeCancelListener;
import unnamed.NoticeOkListener;
import unnamed.PhotoHelper;
import unnamed.RegisterSubmitCallback;
import unnamed.ResponseCallback;
import unnamed.SelectionListener;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UploadPickCallback;
import unnamed.UserApi;

public class UploadPhotosActivity extends BaseActivity
		implements
			View.OnClickListener {
	/**
	 * Reset to 0 each time the avatar is tapped; public, so other classes can read or change it.
	 */
	public int pickMode = 0;
	private String tag;
	// views
	private TextView weightView;
	private TextView birthdayView;
	private Button btnBack;
	private Button btnRegisterFinish;
	private CircularImage dogAvatar;
	private TextView nameView;
	private Button buttonOne;
	private Button buttonZero;
	private Button buttonMiddle;
	private Button buttonOther;

	private Dialog loadingDialog;

	// user info

	private String phoneNumber;
	private String userName;
	private String password;
	private String photoPath;
	private String heightValue;
	private String weightValue;
	/**
	 * Defaults to the middle option; onCreate overwrites it whenever extras are present.
	 */
	private String optionValue = "0.5";
	private String birthday;

	/**
	 * Output path handed to the photo picker; the camera branch of onActivityResult passes it to
	 * saveCameraPhoto.
	 */
	private String tempPhotoPath;

	/**
	 * Filled once in initView from string-array resources and used as the two columns of the
	 * height/weight picker.
	 */
	private ArrayList<String> heightOptions = new ArrayList<String>();
	private ArrayList<String> weightOptions = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadphotos_activity);

		tag = UploadPhotosActivity.class.getSimpleName();
		loadingDialog = DialogUtils.createLoadingDialog(this);
		birthdayView = (TextView) findViewById(R.id.tv_userbirthday);
		weightView = (TextView) findViewById(R.id.tv_userhweight);
		nameView = (TextView) findViewById(R.id.tv_registername);
		dogAvatar = (CircularImage) findViewById(R.id.iv_replace);
		buttonOne = (Button) findViewById(R.id.bt_one);
		buttonZero = (Button) findViewById(R.id.bt_zero);
		buttonMiddle = (Button) findViewById(R.id.bt_middle);
		buttonOther = (Button) findViewById(R.id.bt_other);
		btnBack = (Button) findViewById(R.id.bt_two_back);
		btnRegisterFinish = (Button) findViewById(R.id.bt_finish_register);

		// Extras use the same keys that returnToRegister writes, so values carried through
		// RegisterActivity are restored here.
		Bundle intentBundle = getIntent().getExtras();
		if (intentBundle != null) {
			phoneNumber = intentBundle.getString(RegisterActivity.EMAIL_KEY);
			userName = intentBundle.getString(RegisterActivity.NAME_KEY);
			password = intentBundle.getString(RegisterActivity.PASSWORD_KEY);
			photoPath = intentBundle
					.getString(RegisterActivity.NEW_PIC_URL_KEY);
			heightValue = intentBundle.getString(RegisterActivity.HEIGHT_KEY);
			weightValue = intentBundle.getString(RegisterActivity.WEIGHT_KEY);
			optionValue = intentBundle.getString(RegisterActivity.ROLE_KEY);
			birthday = intentBundle.getString(RegisterActivity.BIRTHDAY_KEY);
			// Clearing the background removes the placeholder so only the loaded bitmap shows.
			if (!StringUtils.isEmpty(photoPath)) {
				dogAvatar.setBackgroundResource(0);
				dogAvatar.setImageBitmap(PhotoHelper.loadBitmap(photoPath));
			}

			// Both values are needed because the view holds "height/weight", and later code splits
			// that text on "/" into exactly two parts.
			if (!StringUtils.isEmpty(heightValue) && !StringUtils.isEmpty(weightValue)) {
				weightView.setText(heightValue + "/" + weightValue);
			}

			// A missing or empty option falls back to "0.5", so a button is highlighted whenever
			// extras exist.
			if (!StringUtils.isEmpty(optionValue)) {
				selectOption(optionValue);
			} else {
				selectOption("0.5");
			}

			if (!StringUtils.isEmpty(birthday)) {
				birthdayView.setText(birthday);
			}

		}

		// Runs after the extras are read, so the greeting uses the userName from the intent.
		initView();
	}

	private void initView() {
		nameView.setText("您好 " + userName);

		btnBack.setOnClickListener(this);
		btnRegisterFinish.setOnClickListener(this);
		buttonOne.setOnClickListener(this);
		buttonZero.setOnClickListener(this);
		buttonMiddle.setOnClickListener(this);
		buttonOther.setOnClickListener(this);

		dogAvatar.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		weightView.setOnClickListener(this);

		String[] heightArray = getResources().getStringArray(
				R.array.height_array_key);
		String[] weightArray = getResources().getStringArray(
				R.array.weight_key);

		for (int i = 0; i < heightArray.length; i++) {
			heightOptions.add(heightArray[i]);
		}

		for (int i = 0; i < weightArray.length; i++) {
			weightOptions.add(weightArray[i]);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
			// picked from gallery
			case PhotoHelper.REQUEST_PICK:
				// A null intent leaves the avatar unchanged.
				if (resultCode == RESULT_OK && intent != null) {
					// Without URI data, photoPath keeps its previous value and that photo is
					// reloaded.
					if (intent.getData() != null) {
						photoPath = PhotoHelper.getPathFromUri(this,
								intent.getData());
						// An unresolved URI leaves photoPath empty and returns without touching
						// the avatar.
						if (StringUtils.isEmpty(photoPath)) {
							return;
						}
					}

					dogAvatar.setBackgroundResource(0);
					dogAvatar.setImageBitmap(PhotoHelper.loadBitmap(photoPath));
				}
				break;
			// taken with camera
			case PhotoHelper.REQUEST_CAMERA:
				if (resultCode == RESULT_OK) {

					// On IOException photoPath keeps its earlier value, so an older photo may
					// still be shown below.
					try {
						photoPath = PhotoHelper.saveCameraPhoto(
								this, tempPhotoPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (StringUtils.isEmpty(photoPath)) {
						return;
					}

					dogAvatar.setBackgroundResource(0);
					dogAvatar.setImageBitmap(PhotoHelper.loadBitmap(photoPath));
				}
				break;
		}
	}

	/**
	 * Built at field initialisation with this activity; submitCallback receives the response to
	 * UserApi.register.
	 */
	private ResponseCallback<String> pickCallback = new UploadPickCallback(
			this);
	public ResponseCallback<String> submitCallback = new RegisterSubmitCallback(
			this);
	public ResponseCallback<String> avatarCallback = new AvatarCallback(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_two_back :
				returnToRegister();
				break;
			case R.id.bt_finish_register :
				// checkInput(true) refreshes the fields from the views and shows a toast if any
				// required value is empty.
				if (checkInput(true)) {
					if (!StringUtils.isEmpty(photoPath)) {
						new File(photoPath);
						// Registration is sent only when photoPath names an existing file; in
						// every other case the notice dialog is shown instead.
						if (new File(photoPath).exists()) {
							UserApi.register(submitCallback, phoneNumber,
									userName, password, heightValue,
									weightValue, optionValue, birthday);
							break;
						}
					}

					DialogUtils.showNoticeDialog(
							this,
							tag,
							new NoticeOkListener(this),
							new NoticeCancelListener(this),
							getResources()
									.getString(R.string.register_notice_title),
							getResources().getString(
									R.string.register_notice_content),
							getResources().getString(
									R.string.register_notice_ok),
							getResources().getString(
									R.string.register_notice_cancel));
				}
				break;
			case R.id.iv_replace :
				pickMode = 0;
				// Stored in the field so the REQUEST_CAMERA branch can find the same path after
				// the camera returns.
				tempPhotoPath = PhotoHelper.tempImagePath;
				PhotoHelper.showPhotoPicker(this, "", tempPhotoPath,
						0, "");
				break;
			case R.id.tv_userbirthday : {
				String birthDate = birthdayView.getText().toString();

				// Used when no birthday has been chosen yet.
				if (StringUtils.isEmpty(birthDate)) {
					birthDate = "1994-1-1";
				}

				Dialog dialog = new Dialog(this, R.style.TranslucentBackground);
				dialog.setContentView(R.layout.common_select_birthday);
				DatePicker picker = (DatePicker) dialog
						.findViewById(R.id.dp_birthday);
				// date is stored as year-month-day
				String[] dateParts = birthDate.split("-");
				// DatePicker months are zero-based, so "1994-1-1" becomes updateDate(1994, 0, 1).
				picker.updateDate(StringUtils.parseInt(dateParts[0], 1994),
						StringUtils.parseInt(dateParts[1], 1) - 1,
						StringUtils.parseInt(dateParts[2], 1));
				// The listener gets the picker, the target view and the dialog, so confirming
				// writes the chosen date into birthdayView.
				dialog.findViewById(R.id.btn_dialog_confirm).setOnClickListener(
						new BirthdayConfirmListener(picker, birthdayView, dialog));
				dialog.show();
				break;
			}
			case R.id.bt_one :
				selectOption("1");
				break;
			case R.id.bt_zero :
				selectOption("0");
				break;
			case R.id.bt_middle :
				selectOption("0.5");
				break;
			case R.id.bt_other :
				selectOption("-1");
				break;
			case R.id.tv_userhweight :
				// Text such as "172/60" splits into height "172" and weight "60"; an empty view
				// opens the picker at those defaults.
				String cur_weight = weightView.getText().toString();
				String height = "172";
				String weight = "60";

				if (!StringUtils.isEmpty(cur_weight)) {
					String[] weightData = cur_weight.split("/");
					height = weightData[0];
					weight = weightData[1];
				}
				SelectionListener listener1 = new SelectionListener(
						this);
				// The two lists supply the picker columns; listener1 handles the confirmed
				// selection.
				DialogUtils.showDoublePickerDialog(this, "", height, weight, "确认",
						"身高/cm", "体重/kg", listener1, heightOptions,
						weightOptions, false);
				break;
			default :
				break;
		}
	}

	/**
	 * Besides validating, this copies the view text into heightValue, weightValue and birthday,
	 * which is why returnToRegister calls it too.
	 */
	private boolean checkInput(boolean showError) {

		// Same "height/weight" format that onCreate writes and the picker case reads.
		String cur_weight = weightView.getText().toString();

		if (!StringUtils.isEmpty(cur_weight)) {
			String[] weightData = cur_weight.split("/");
			heightValue = weightData[0];
			weightValue = weightData[1];
		}

		birthday = birthdayView.getText().toString();

		// All seven values must be non-empty; the photo is checked separately in onClick.
		if (StringUtils.isEmpty(phoneNumber) || StringUtils.isEmpty(userName)
				|| StringUtils.isEmpty(password) || StringUtils.isEmpty(heightValue)
				|| StringUtils.isEmpty(weightValue) || StringUtils.isEmpty(optionValue)
				|| StringUtils.isEmpty(birthday)) {

			// When showError is false, nothing is shown and only the return value reports failure.
			if (showError) {
				ToastUtils.showToast(R.string.termbad);
			}
			return false;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// Routed through returnToRegister so pressing Back carries the entered values forward
		// instead of dropping them.
		returnToRegister();
	}

	private void returnToRegister() {
		// Called with false to pull the latest view values into the fields without showing a
		// toast.
		checkInput(false);

		// Starts a new RegisterActivity rather than finishing this one; phone, name and password
		// are not included in the extras.
		Intent intent = new Intent(this, RegisterActivity.class);
		Bundle intentBundle = new Bundle();
		intentBundle.putString(RegisterActivity.NEW_PIC_URL_KEY, photoPath);
		intentBundle.putString(RegisterActivity.HEIGHT_KEY, heightValue);
		intentBundle.putString(RegisterActivity.WEIGHT_KEY, weightValue);
		intentBundle.putString(RegisterActivity.ROLE_KEY, optionValue);
		intentBundle.putString(RegisterActivity.BIRTHDAY_KEY, birthday);
		intent.putExtras(intentBundle);
		startActivity(intent);
	}

	/**
	 * Exactly one of the four buttons gets the form_optioncurren background; any other string
	 * leaves optionValue and all backgrounds unchanged.
	 */
	private void selectOption(String option) {
		if (option.equals("1")) {
			optionValue = "1";
			buttonOne.setBackgroundResource(R.drawable.form_optioncurren);
			buttonZero.setBackgroundResource(R.drawable.form_option);
			buttonMiddle.setBackgroundResource(R.drawable.form_option);
			buttonOther.setBackgroundResource(R.drawable.form_option);
		} else if (option.equals("0")) {
			optionValue = "0";
			buttonOne.setBackgroundResource(R.drawable.form_option);
			buttonZero.setBackgroundResource(R.drawable.form_optioncurren);
			buttonMiddle.setBackgroundResource(R.drawable.form_option);
			buttonOther.setBackgroundResource(R.drawable.form_option);
		} else if (option.equals("0.5")) {
			optionValue = "0.5";
			buttonOne.setBackgroundResource(R.drawable.form_option);
			buttonZero.setBackgroundResource(R.drawable.form_option);
			buttonMiddle.setBackgroundResource(R.drawable.form_optioncurren);
			buttonOther.setBackgroundResource(R.drawable.form_option);
		} else if (option.equals("-1")) {
			optionValue = "-1";
			buttonOne.setBackgroundResource(R.drawable.form_option);
			buttonZero.setBackgroundResource(R.drawable.form_option);
			buttonMiddle.setBackgroundResource(R.drawable.form_option);
			buttonOther.setBackgroundResource(R.drawable.form_optioncurren);
		}
	}

	/**
	 * These static accessors read or write the private fields of the given instance for code
	 * outside the class, such as the callbacks built with this activity.
	 */
	public static String getTag(UploadPhotosActivity activity) {
		return activity.tag;
	}

	public static TextView getWeightView(
			UploadPhotosActivity activity) {
		return activity.weightView;
	}

	/**
	 * Lets the picker flow replace the camera output path that onActivityResult reads later.
	 */
	public static void setTempPhotoPath(UploadPhotosActivity activity,
			String tempPath) {
		activity.tempPhotoPath = tempPath;
	}

	public static String getTempPhotoPath(
			UploadPhotosActivity activity) {
		return activity.tempPhotoPath;
	}

	public static Dialog getLoadingDialog(
			UploadPhotosActivity activity) {
		return activity.loadingDialog;
	}

	public static String getPhotoPath(UploadPhotosActivity activity) {
		return activity.photoPath;
	}

	public static String getPhoneNumber(
			UploadPhotosActivity activity) {
		return activity.phoneNumber;
	}

	public static String getUserName(UploadPhotosActivity activity) {
		return activity.userName;
	}

	public static String getPassword(UploadPhotosActivity activity) {
		return activity.password;
	}

	public static String getHeightValue(
			UploadPhotosActivity activity) {
		return activity.heightValue;
	}

	public static String getWeightValue(
			UploadPhotosActivity activity) {
		return activity.weightValue;
	}

	public static String getOptionValue(
			UploadPhotosActivity activity) {
		return activity.optionValue;
	}

	public static String getBirthday(UploadPhotosActivity activity) {
		return activity.birthday;
	}
}
