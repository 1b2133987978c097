package unnamed;

import android.content.Context;
import android.content.Intent;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.activity.LoginAndRegisterActivity;

/**
 * Ends the session: forgets the user, closes every screen and opens the login screen.
 */
public class LogoutHelper {

	private static boolean refreshFlag;

	/** Logs out; a non-empty message is shown as a toast (e.g. why the user was logged out). */
	public static void logout(String message) {
		UserSession.clear();
		refreshFlag = false;
		BaseActivity.finishAll();
		Context context = BluedApplication.context;
		if (context != null) {
			Intent intent = new Intent(context, LoginAndRegisterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		if (!StringUtils.isEmpty(message)) {
			ToastUtils.show(message);
		}
	}

	/** Marks that the user has pulled to refresh in this session. */
	public static void setRefreshFlag(boolean flag) {
		refreshFlag = flag;
	}

	public static boolean getRefreshFlag() {
		return refreshFlag;
	}
}
