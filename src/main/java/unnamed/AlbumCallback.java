/*
 * Parses an album response into a list and, when that works, gives the activity a copy of the list
 * plus url and pid arrays. It then fills up to three header previews from the first urls. Last, it
 * shows the add-photo button only when the shown profile is the logged-in user's own.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.model.BluedAlbum;

import java.util.LinkedList;
import java.util.List;

/**
 * The shown user's album: kept on the activity (also as url and pid arrays for the picture
 * manager) and previewed with its first three pictures in the header.
 */
public class AlbumCallback extends ResponseCallback<String> {
	private final UserInfoActivity activity;

	public AlbumCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String response, boolean isCache) {
		List<BluedAlbum> albums = PersonalResponse.getList(response, BluedAlbum.class);
		// When getList gives null, the activity's album, previews and add button are all left as
		// they were.
		if (albums == null) {
			return;
		}
		UserInfoActivity.setAlbumList(activity, new LinkedList<BluedAlbum>(albums));
		String[] urls = new String[albums.size()];
		String[] pids = new String[albums.size()];
		// urls[i] and pids[i] describe the same picture, so both arrays stay index-aligned with
		// the album list.
		for (int i = 0; i < albums.size(); i++) {
			urls[i] = albums.get(i).getUrl();
			pids[i] = albums.get(i).getPid();
		}
		UserInfoActivity.setAlbumUrls(activity, urls);
		UserInfoActivity.setAlbumPids(activity, pids);

		ImageView[] previews = { UserInfoActivity.getPhotoOneImage(activity), UserInfoActivity.getPhotoTwoImage(activity),
				UserInfoActivity.getPhotoThreeImage(activity) };
		DisplayOptions options = new DisplayOptions();
		options.defaultImageRes = R.drawable.defaultpicture;
		// Example: two albums show previews 0 and 1 and hide preview 2; an empty album hides all
		// three.
		for (int i = 0; i < previews.length; i++) {
			if (i < urls.length) {
				previews[i].setVisibility(View.VISIBLE);
				UserInfoActivity.getFeedManager(activity).displayImage(previews[i], urls[i], options);
			} else {
				previews[i].setVisibility(View.GONE);
			}
		}
		boolean self = activity.userId != null && activity.userId.equals(UserSession.getUid());
		UserInfoActivity.getPhotoAddImage(activity).setVisibility(self ? View.VISIBLE : View.GONE);
	}
}
