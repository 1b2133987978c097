package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.rallerel.blued.activity.FindSearchActivity;
import com.rallerel.blued.activity.GroupSearchActivity;
import com.rallerel.blued.fragment.MsgFragment;

import java.util.List;

/**
 * Search box of MsgFragment: the search button shows while there is text; clearing the text
 * brings back the whole conversation list from the cache. In GroupSearchActivity the search
 * button likewise shows only while there is text; in FindSearchActivity too, and clearing the
 * text empties the results.
 */
public class SearchTextWatcher implements TextWatcher {
	private final MsgFragment fragment;

	private final GroupSearchActivity groupSearch;
	private final FindSearchActivity findSearch;

	public SearchTextWatcher(MsgFragment fragment) {
		this.fragment = fragment;
		this.groupSearch = null;
		this.findSearch = null;
	}

	public SearchTextWatcher(GroupSearchActivity activity) {
		this.fragment = null;
		this.groupSearch = activity;
		this.findSearch = null;
	}

	public SearchTextWatcher(FindSearchActivity activity) {
		this.fragment = null;
		this.groupSearch = null;
		this.findSearch = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean empty = s == null || s.toString().trim().length() == 0;
		if (findSearch != null) {
			FindSearchActivity.getSearchToButton(findSearch).setVisibility(empty ? View.GONE : View.VISIBLE);
			if (empty) {
				FindSearchActivity.getItems(findSearch).clear();
				FindSearchActivity.getAdapter(findSearch).notifyDataSetChanged();
			}
			return;
		}
		if (groupSearch != null) {
			GroupSearchActivity.getSearchToButton(groupSearch).setVisibility(empty ? View.GONE : View.VISIBLE);
			return;
		}
		if (MsgFragment.getSearchToButton(fragment) != null) {
			MsgFragment.getSearchToButton(fragment).setVisibility(empty ? View.GONE : View.VISIBLE);
		}
		if (empty) {
			List cache = MsgFragment.getFriendsCache(fragment);
			fragment.friends.clear();
			if (cache != null) {
				fragment.friends.addAll(cache);
			}
			MsgFragment.buildMsgList(fragment, fragment.friends);
			if (MsgFragment.getMsgAdapter(fragment) != null) {
				MsgFragment.getMsgAdapter(fragment).notifyDataSetChanged();
			}
		}
	}
}
