/*
 * Adapts a caller-owned list of likers to a grid. getView reuses cells and sets the avatar's
 * height to cellSize, so the square avatar is as wide as the cell. It loads the avatar
 * asynchronously with a placeholder and shows the note or, failing that, the name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedLiked;

import java.util.List;

/**
 * Cells of the likers grid: a square avatar a quarter of the screen wide with the liker's note,
 * or their name when there is no note.
 */
public class PraiseAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The given list is kept by reference, so the caller must call notifyDataSetChanged after
	 * changing it.
	 */
	private final List<BluedLiked> likers;
	private final LayoutInflater inflater;
	private final AsyncImageLoader imageLoader;
	/**
	 * This is computed once. For example, a 1080px-wide screen gives 270px cells, and the value
	 * does not follow a later width change.
	 */
	private final int cellSize;

	public PraiseAdapter(Context context, List<BluedLiked> likers) {
		this.context = context;
		this.likers = likers;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = AsyncImageLoader.getInstance(context);
		this.cellSize = UserSession.getScreenWidth(context) / 4;
	}

	@Override
	public int getCount() {
		return likers.size();
	}

	@Override
	public BluedLiked getItem(int position) {
		return likers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_praise_grid, parent, false);
			// Cell width is set only when a view is inflated; reused views keep it.
			convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_praise_avatar);
		TextView name = (TextView) convertView.findViewById(R.id.tv_praise_name);
		// The height is set on every bind, which keeps reused avatars square.
		avatar.getLayoutParams().height = cellSize;
		BluedLiked liker = likers.get(position);
		imageLoader.loadImage(avatar, liker.getAvatar(), R.drawable.user_bg_nie);
		name.setText(TextUtil.isEmpty(liker.getNote()) ? liker.getName() : liker.getNote());
		return convertView;
	}
}
