/*
 * Parses the answer with Gson, reads is_permission from the first element of the data array, and
 * tells the page whether to show its go-live entries.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.rallerel.blued.ui.live.fragment.LiveFollowLivingListFragment;

/** Whether the user may go live: the followed-on-air page shows its "go live" entries only then. */
public class StartLiveCountCallback extends ResponseCallback<String> {
	private final LiveFollowLivingListFragment page;

	public StartLiveCountCallback(LiveFollowLivingListFragment page, boolean unused) {
		this.page = page;
	}

	@Override
	public void callback(String response, boolean isCache) {
		boolean allowed = false;
		try {
			JsonObject o = new JsonParser().parse(response).getAsJsonObject();
			JsonObject state = o.getAsJsonArray("data").get(0).getAsJsonObject();
			int permission = state.get("is_permission").getAsInt();
			// Values 1 and 2 allow going live. Any other value gives false, and so does a missing
			// key, an empty data array, a non-object answer or an unparsable answer, each of which
			// ends in the catch.
			allowed = permission == 1 || permission == 2;
		} catch (RuntimeException e) {
			allowed = false;
		}
		page.showStartLive(allowed);
	}
}
