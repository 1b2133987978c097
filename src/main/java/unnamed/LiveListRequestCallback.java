/*
 * Parses one page of a live follow list by hand with Gson's tree API, passing the lives and the
 * next-page flag to the page on success. Any runtime failure, whether a non-200 code, a missing
 * field or malformed JSON, goes to onLivesFailed, optionally after a network-error toast.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.model.BluedLiveListData;

import java.util.Arrays;
import java.util.List;

/** The answer to a live follow list page: {data: [lives], extra: {hasmore}}; null on failure. */
public class LiveListRequestCallback extends RequestCallback<String> {
	private final LiveListPage page;
	private final boolean toastOnError;

	public LiveListRequestCallback(LiveListPage page, boolean toastOnError) {
		this.page = page;
		this.toastOnError = toastOnError;
	}

	/**
	 * isCache is ignored, so cached and fresh answers are handled the same way.
	 */
	@Override
	public void callback(String response, boolean isCache) {
		try {
			JsonObject o = new JsonParser().parse(response).getAsJsonObject();
			if (o.get("code").getAsInt() != 200) {
				// The exception only redirects control to the catch block below; its message is
				// never shown.
				throw new IllegalStateException(o.get("message").getAsString());
			}
			List<BluedLiveListData> lives = Arrays.asList(new Gson().fromJson(o.get("data"), BluedLiveListData[].class));
			// Only a present extra.hasmore equal to 1 yields true; for example, {"hasmore":0} or a
			// missing extra yields false.
			boolean more = o.has("extra") && o.getAsJsonObject("extra").has("hasmore")
					&& o.getAsJsonObject("extra").get("hasmore").getAsInt() == 1;
			page.showLives(lives, more);
		} catch (RuntimeException e) {
			if (toastOnError) {
				ToastUtils.show(R.string.common_net_error);
			}
			page.onLivesFailed();
		}
	}
}
