/*
 * Sends a report of uid with the text of reasonRes and shows a toast with the outcome. An empty
 * uid shows the network-error toast at once and sends no request.
 */
package unnamed;

import android.content.Context;

import com.rallerel.blued.R;

import org.json.JSONObject;

/** Reports a chat partner to the server (UserApi.reportUser) with the chosen reason. */
public class ChatReports {

	public static void report(Context context, String uid, int reasonRes) {
		if (StringUtils.isEmpty(uid)) {
			ToastUtils.show(R.string.common_net_error);
			return;
		}
		UserApi.reportUser(new ResponseCallback<String>() {
			@Override
			public void callback(String response, boolean isCache) {
				boolean ok = false;
				try {
					// Success needs a JSON body whose "code" is 200. A null body, one that fails
					// to parse, or any other code shows the network-error toast.
					ok = response != null && new JSONObject(response).optInt("code") == 200;
				} catch (Exception e) {
					e.printStackTrace();
				}
				ToastUtils.show(ok ? R.string.report_success : R.string.common_net_error);
			}
		}, uid, context.getString(reasonRes));
	}
}
