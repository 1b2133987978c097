/*
 * Handles the mutual-fans list answer. Each loaded friend gets a one-letter index, and the list is
 * sorted by letter and then by name. The sorted list is copied into the activity's shown list and
 * its cached list. A letter-to-first-position map and the ordered letter array for the index bar
 * are rebuilt, and then the adapter is told to redraw. A failed parse keeps the old lists and only
 * shows a toast. In both cases the empty view follows whatever the shown list holds afterwards.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.MutualPowderActivity;
import com.rallerel.blued.model.BluedMyFriendsList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The mutual-fans list. Each friend gets an index letter (the server's, or the first latin letter
 * of the name, "#" otherwise); the list is sorted by it and the letter bar index is rebuilt.
 */
public class FriendsCallback extends ResponseCallback<String> {
	private final MutualPowderActivity activity;

	public FriendsCallback(MutualPowderActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(String response, boolean isCache) {
		// The refresh spinner stops first, so it ends even when parsing fails.
		MutualPowderActivity.finishRefresh(activity);
		List<BluedMyFriendsList> loaded = PersonalResponse.getList(response, BluedMyFriendsList.class);
		List<BluedMyFriendsList> friends = MutualPowderActivity.getFriends(activity);
		if (loaded == null) {
			ToastUtils.show(R.string.failed_load);
		} else {
			for (BluedMyFriendsList friend : loaded) {
				// Rewrites zm in place, so the sort and the letter index below both read the same
				// single-letter value.
				friend.setZm(indexLetter(friend.getZm(), friend.getName()));
			}
			Collections.sort(loaded, new Comparator<BluedMyFriendsList>() {
				@Override
				public int compare(BluedMyFriendsList a, BluedMyFriendsList b) {
					// "#" maps to 0, which is below every uppercase letter code, so "#" entries
					// sort first; for example "#" against "B" gives 0 - 66 = -66.
					int byLetter = letterOrder(a.getZm()) - letterOrder(b.getZm());
					if (byLetter != 0) {
						return byLetter;
					}
					String nameA = a.getName() == null ? "" : a.getName();
					String nameB = b.getName() == null ? "" : b.getName();
					// Null names compare as empty, so within one letter they come before named
					// friends.
					return nameA.compareToIgnoreCase(nameB);
				}
			});
			friends.clear();
			friends.addAll(loaded);
			List<BluedMyFriendsList> cached = MutualPowderActivity.getCachedFriends(activity);
			cached.clear();
			cached.addAll(loaded);

			Map<String, Integer> letterIndex = MutualPowderActivity.getLetterIndex(activity);
			letterIndex.clear();
			List<String> letters = new ArrayList<String>();
			for (int i = 0; i < loaded.size(); i++) {
				String letter = loaded.get(i).getZm();
				// Because the list is already sorted, the first index seen for a letter is where
				// its section starts; for example, sorted letters #, A, A, C give {#:0, A:1, C:3}
				// and letters [#, A, C].
				if (!letterIndex.containsKey(letter)) {
					letterIndex.put(letter, i);
					letters.add(letter);
				}
			}
			MutualPowderActivity.setLetters(activity, letters.toArray(new String[letters.size()]));
			MutualPowderActivity.getAdapter(activity).notifyDataSetChanged();
		}
		MutualPowderActivity.getEmptyLayout(activity).setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private static int letterOrder(String letter) {
		// Needs a non-empty letter; indexLetter always returns exactly one character.
		return "#".equals(letter) ? 0 : letter.charAt(0);
	}

	static String indexLetter(String zm, String name) {
		// A non-empty zm wins; otherwise the name's first character is used. For example, zm ""
		// with name "bob" gives "B", a name "7ab" gives "#", and both empty give "#".
		String source = !StringUtils.isEmpty(zm) ? zm : name;
		if (!StringUtils.isEmpty(source)) {
			char c = Character.toUpperCase(source.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}
}
