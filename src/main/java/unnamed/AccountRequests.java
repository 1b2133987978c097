package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bramevo.android.net.IRequestHost;

/**
 * The account requests of the TerminalActivity pages (sign-in, registration), sent through UserApi
 * to the API server. Each answer comes to the callback on the main thread, null on failure.
 */
public class AccountRequests {
	/** The tag the pages pass for their requests. */
	public static final String DEFAULT_TAG = "account";

	public static void login(ResponseCallback<String> cb, String account, String password) {
		UserApi.login(cb, account, password);
	}

	/** A new captcha: {"data":[{"token":..,"captcha":image address}]}. */
	public static void requestCaptcha(ResponseCallback<String> cb, String tag) {
		UserApi.send(cb, "GET", "/passport/captcha", null, null);
	}

	/** First step of the email registration: the email with the captcha answer of tokenVer. */
	public static void registerByEmail(ResponseCallback<String> cb, String email, String tokenVer, String captcha,
			String tag, String verType) {
		UserApi.send(cb, "POST", "/passport/register/email",
				UserApi.params("email", email, "token", tokenVer, "captcha", captcha, "ver_type", verType), null);
	}

	/** Registration with a phone number as the account; answers like a login. */
	public static void registerByPhone(ResponseCallback<String> cb, String phone, String name, String password) {
		UserApi.send(cb, "POST", "/passport/register/phone",
				UserApi.params("phone", phone, "name", name, "password", password), null);
	}

	/** The signature of the signed-in user; the answer is dropped once host is no longer active. */
	public static void updateSignature(Context context, ResponseCallback<String> cb, String sign, IRequestHost host) {
		UserApi.send(whileActive(cb, host), "POST", "/users/me/sign", UserApi.params("text", sign), null);
	}

	/** Who may see the profile (privacy) and who may start a chat (chat_privacy), for uid. */
	public static void savePrivacySettings(Context context, ResponseCallback<String> cb, String uid, String privacy,
			String chatPrivacy) {
		UserApi.send(cb, "POST", "/passport/privacy",
				UserApi.params("uid", uid, "privacy", privacy, "chat_privacy", chatPrivacy), null);
	}

	/** Deletes the signed-in user's account on the server. */
	public static void deleteAccount(ResponseCallback<String> cb) {
		UserApi.send(cb, "POST", "/passport/delete", null, null);
	}

	/** The live rooms of the users uid follows (the live follow list), page by page from 1. */
	public static void getFollowLiveList(Context context, ResponseCallback<String> cb, String token, String page) {
		UserApi.send(cb, "GET", "/live/users/" + UserSession.getUid() + "/followed?page=" + page, null, null);
	}

	/** The followed users on air now (the living list), page by page from 1. */
	public static void getFollowLivingList(Context context, ResponseCallback<String> cb, String token, String page) {
		getFollowLiveList(context, cb, token, page);
	}

	/** Whether the signed-in user may go live ({is_permission, allow_applied}). */
	public static void getStartLiveCount(Context context, ResponseCallback<String> cb, String token) {
		UserApi.send(cb, "GET", "/live/users/" + UserSession.getUid() + "/state", null, null);
	}

	/** Unfollows uid; the answer ({uid, relationship}) is dropped once host is no longer active. */
	public static void cancelFollow(Context context, ResponseCallback<String> cb, String token, String uid,
			IRequestHost host) {
		UserApi.send(whileActive(cb, host), "POST",
				"/users/" + UserSession.getUid() + "/followed/" + uid + "?http_method_override=DELETE", null, null);
	}

	private static ResponseCallback<String> whileActive(final ResponseCallback<String> cb, final IRequestHost host) {
		return new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				if (cb != null && (host == null || host.isActive())) {
					cb.callback(response, isCache);
				}
			}
		};
	}

	/** Whether a group name is free (GroupNameFragment): 409 when taken. */
	public static void checkGroupName(android.content.Context context, ResponseCallback<String> cb, String name) {
		UserApi.checkGroupName(cb, name);
	}

	/** Creates a group (GroupLocationFragment) from its name, description, location and coordinates. */
	public static void createGroup(Context context, ResponseCallback<String> cb, String name, String description,
			String city, String longitude, String latitude) {
		UserApi.createGroup(cb, name, description, city, "", longitude, latitude);
	}

	/** A group's members ({created, self, res}); the answer is dropped once host is no longer active. */
	public static void getGroupMembers(Context context, ResponseCallback<String> cb, String groupId, String order,
			IRequestHost host) {
		UserApi.getGroupMembers(whileActive(cb, host), groupId);
	}

	/** Sends one picture of a feed post (posting the feed first when it has no id yet); uploader gets the answers. */
	public static void requestUpload(Context context, UploadCallback uploader) {
		uploader.start();
	}

	/* ---------------- the system settings page ---------------- */

	/** The account page of uid: its profile with its counts, blacklist size and limit, verification. */
	public static void loadUserInfo(Context context, ResponseCallback<String> cb, String uid, String from,
			IRequestHost host) {
		UserApi.send(whileActive(cb, host), "GET", "/users/" + Uri.encode(uid == null ? "" : uid) + "/account", null, null);
	}

	/** The signed-in account's status: its linked phone number and verification requests. */
	public static void loadAccountStatus(Context context, ResponseCallback<String> cb, String uid) {
		UserApi.send(cb, "GET", "/users/me/account_status", null, null);
	}

	/** The signed-in user's settings page news: the newest sticker pack (emotions {code, icon}). */
	public static void loadUserSettings(ResponseCallback<String> cb, IRequestHost host) {
		UserApi.send(whileActive(cb, host), "GET", "/users/me/settings", null, null);
	}

	/** The signed-in user's card picture ({qrcode: image address}). */
	public static void loadAvatarCard(Context context, ResponseCallback<String> cb, IRequestHost host) {
		UserApi.send(whileActive(cb, host), "GET", "/users/me/card", null, null);
	}

	/**
	 * The name and then the signature of uid, one field at a time; cb gets the answer of the last
	 * request sent (the first refusal stops there).
	 */
	public static void updateProfile(Context context, final ResponseCallback<String> cb, final String uid, String name,
			final String description) {
		if (StringUtils.isEmpty(name)) {
			UserApi.updateProfile(cb, uid, "description", description);
			return;
		}
		UserApi.updateProfile(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				if (description == null || PicCallback.getData(response == null ? "" : response) == null) {
					cb.callback(response, isCache);
				} else {
					UserApi.updateProfile(cb, uid, "description", description);
				}
			}
		}, uid, "name", name);
	}

	/** The text of the signed-in user's sticker. */
	public static void uploadSticker(String text, ResponseCallback<String> cb, IRequestHost host) {
		UserApi.send(whileActive(cb, host), "POST", "/users/me/sticker", UserApi.params("text", text), null);
	}

	/** Links the phone number (area code like "+86", number) to the signed-in account. */
	public static void linkMobile(ResponseCallback<String> cb, String areaCode, String number) {
		UserApi.send(cb, "POST", "/users/me/mobile", UserApi.params("area_code", areaCode, "mobile", number), null);
	}
}
