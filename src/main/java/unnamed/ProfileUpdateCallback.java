package unnamed;

import android.app.Dialog;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.ModifyProfileActivity;
import com.rallerel.blued.model.BluedLoginResult;

/**
 * Answer to a profile field upload from the profile editor. On success the session's profile takes
 * the new values (the whole user the server sends back, or else the field that was sent) and the
 * rows show them.
 */
public class ProfileUpdateCallback extends ResponseCallback<String> {
	private final ModifyProfileActivity activity;
	/** The field and value to upload once this answer is in, or null. */
	private String[] next;

	public ProfileUpdateCallback(ModifyProfileActivity activity) {
		this.activity = activity;
	}

	/**
	 * Remembers the field and value on the activity, shows the loading dialog and uploads.
	 */
	public static void upload(ModifyProfileActivity activity, String field, String value) {
		ModifyProfileActivity.setChangedField(activity, field);
		ModifyProfileActivity.setChangedValue(activity, value);
		Dialog loadingDialog = ModifyProfileActivity.getLoadingDialog(activity);
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		ModifyProfileActivity.uploadField(activity, field, value);
	}

	/**
	 * Uploads field, then nextField once its answer is in: each answer carries the whole user, so
	 * two uploads at once could show the other's old value.
	 */
	public static void upload(ModifyProfileActivity activity, String field, String value, String nextField,
			String nextValue) {
		((ProfileUpdateCallback) activity.updateCallback).next = new String[] { nextField, nextValue };
		upload(activity, field, value);
	}

	@Override
	public void callback(String response, boolean isCache) {
		String[] then = next;
		next = null;
		apply(response);
		if (then != null) {
			upload(activity, then[0], then[1]);
		}
	}

	private void apply(String response) {
		Dialog loadingDialog = ModifyProfileActivity.getLoadingDialog(activity);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (!PersonalResponse.isOk(response)) {
			String message = PersonalResponse.getMessage(response);
			if (StringUtils.isEmpty(message)) {
				ToastUtils.show(R.string.modify_failed);
			} else {
				ToastUtils.show(message);
			}
			return;
		}
		BluedLoginResult session = UserSession.getLoginResult();
		if (session == null) {
			return;
		}
		BluedLoginResult updated = PersonalResponse.getFirst(response, BluedLoginResult.class);
		if (updated != null && !StringUtils.isEmpty(updated.getUid())) {
			copyProfile(updated, session);
		} else {
			applyField(session, ModifyProfileActivity.getChangedField(activity), ModifyProfileActivity.getChangedValue(activity));
		}
		UserSession.setLoginResult(session);
		show(activity, session);
	}

	private static void copyProfile(BluedLoginResult from, BluedLoginResult to) {
		to.setName(from.getName());
		to.setDescription(from.getDescription());
		to.setBirthday(from.getBirthday());
		to.setAge(from.getAge());
		to.setHeight(from.getHeight());
		to.setWeight(from.getWeight());
		to.setCity_settled(from.getCity_settled());
		to.setHometown(from.getHometown());
		to.setRole(from.getRole());
		to.setBlood_type(from.getBlood_type());
		if (!StringUtils.isEmpty(from.getAvatar())) {
			to.setAvatar(from.getAvatar());
		}
	}

	private static void applyField(BluedLoginResult user, String field, String value) {
		if ("name".equals(field)) {
			user.setName(value);
		} else if ("description".equals(field)) {
			user.setDescription(value);
		} else if ("birthday".equals(field)) {
			user.setBirthday(value);
		} else if ("height".equals(field)) {
			user.setHeight(value);
		} else if ("weight".equals(field)) {
			user.setWeight(value);
		} else if ("city_settled".equals(field)) {
			user.setCity_settled(value);
		} else if ("hometown".equals(field)) {
			user.setHometown(value);
		} else if ("role".equals(field)) {
			user.setRole(value);
		} else if ("blood_type".equals(field)) {
			user.setBlood_type(value);
		}
	}

	private static void show(ModifyProfileActivity activity, BluedLoginResult user) {
		ModifyProfileActivity.getNicknameText(activity).setText(user.getName());
		ModifyProfileActivity.getSignatureText(activity).setText(user.getDescription());
		ModifyProfileActivity.getBirthdayText(activity).setText(DialogUtils.formatBirthday(user.getBirthday()));
		ModifyProfileActivity.getHeightWeightText(activity).setText(user.getHeight() + "cm/" + user.getWeight() + "kg");
		ModifyProfileActivity.getCitySettledText(activity).setText(user.getCity_settled());
		ModifyProfileActivity.getHometownText(activity).setText(user.getHometown());
		ModifyProfileActivity.getRoleText(activity).setText(ProfileOptions.getRoles().get(user.getRole()));
		ModifyProfileActivity.getBloodTypeText(activity).setText(ProfileOptions.getBloodTypes().get(user.getBlood_type()));
	}
}
