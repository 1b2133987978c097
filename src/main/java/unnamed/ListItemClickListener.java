package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.FindSearchActivity;
import com.rallerel.blued.chat.activity.ChatSettingActivity;
import com.rallerel.blued.ui.feed.model.BluedFindCommonListResult;

/**
 * The remark input of ChatSettingActivity: the confirmed text becomes the partner's remark. In
 * FindSearchActivity a tapped result row opens that user's profile.
 */
public class ListItemClickListener implements DialogUtils.OnTextListener, AdapterView.OnItemClickListener {
	private final ChatSettingActivity activity;
	private final FindSearchActivity findSearch;

	public ListItemClickListener(ChatSettingActivity activity) {
		this.activity = activity;
		this.findSearch = null;
	}

	public ListItemClickListener(FindSearchActivity activity, byte unused) {
		this.activity = null;
		this.findSearch = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the list's header row.
		Object item = parent.getItemAtPosition(position);
		if (findSearch != null && item instanceof BluedFindCommonListResult) {
			AppUtils.openUserInfo(findSearch, ((BluedFindCommonListResult) item).uid);
		}
	}

	@Override
	public void onText(String text) {
		ChatSettingActivity.setNoteNickname(activity, text == null ? "" : text.trim());
		activity.loadUserInfo();
	}
}
