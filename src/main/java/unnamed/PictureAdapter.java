package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.PictureManagerActivity;
import com.rallerel.blued.model.BluedAlbum;

/**
 * Square cells of the album grid (three per row). The owner gets a last "add" cell, and in delete
 * mode every picture shows a delete mark.
 */
public class PictureAdapter extends BaseAdapter {
	private final PictureManagerActivity activity;
	private final String ownerUid;
	private final DisplayOptions options = new DisplayOptions();

	public PictureAdapter(PictureManagerActivity activity, String ownerUid) {
		this.activity = activity;
		this.ownerUid = ownerUid;
		options.defaultImageRes = R.drawable.defaultpicture;
	}

	/**
	 * True when the session user owns the album, so the add cell and delete mode are offered.
	 */
	public boolean isOwner() {
		return ownerUid != null && ownerUid.equals(UserSession.getUid());
	}

	/**
	 * True for the trailing add cell (shown to the owner outside delete mode).
	 */
	public boolean isAddCell(int position) {
		return isOwner() && !activity.editMode && position == activity.albums.size();
	}

	@Override
	public int getCount() {
		return activity.albums.size() + (isOwner() && !activity.editMode ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < activity.albums.size() ? activity.albums.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_picture_manager, parent, false);
		}
		int size = UserSession.getScreenWidth(activity) / 3;
		convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		ImageView picture = (ImageView) convertView.findViewById(R.id.iv_picture);
		ImageView deleteMark = (ImageView) convertView.findViewById(R.id.iv_picture_delete);
		if (isAddCell(position)) {
			picture.setImageResource(R.drawable.picture_add);
			deleteMark.setVisibility(View.GONE);
		} else {
			BluedAlbum album = activity.albums.get(position);
			ImageDisplayer.getInstance(activity).displayImage(picture, album.getUrl(), options);
			deleteMark.setVisibility(activity.editMode ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}
}
