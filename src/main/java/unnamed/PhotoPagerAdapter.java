package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.v4.app.FragmentManager;

import com.rallerel.blued.activity.ShowPhotosPagerActivity;
import com.rallerel.blued.ui.feed.fragment.ShowPhotoFragment;
import com.rallerel.blued.model.BluedAlbum;

import java.util.List;

/**
 * One page per album photo, loaded at the size the network allows. A tap on a photo shows or hides
 * the title and the bottom bar together. Pages are rebuilt after a photo is removed. In
 * ShowPhotoFragment the photos are shown at the full size that its save button copies and a tap closes the page.
 */
public class PhotoPagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<BluedAlbum> albums;
	private final ShowPhotosPagerActivity activity;
	private final ShowPhotoFragment fragment;

	public PhotoPagerAdapter(Context context, List<BluedAlbum> albums, ShowPhotosPagerActivity activity) {
		this.context = context;
		this.albums = albums;
		this.activity = activity;
		this.fragment = null;
	}

	public PhotoPagerAdapter(ShowPhotoFragment fragment, FragmentManager childFragments) {
		this.context = fragment.getActivity();
		this.albums = ShowPhotoFragment.getAlbums(fragment);
		this.activity = null;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (fragment != null) {
			ImageOptions photoOptions = ShowPhotoFragment.getPhotoOptions(fragment);
			if (photoOptions != null && photoOptions.loadingResId > 0) {
				image.setImageResource(photoOptions.loadingResId);
			}
			// the full-size copy that the save button looks for in the cache
			ImageLoader.getInstance().display(ShowPhotoFragment.getFullSizeUrl(fragment, albums.get(position).getUrl()), image, photoOptions, null, null);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fragment.getActivity() != null) {
						fragment.getActivity().finish();
					}
				}
			});
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}
		DisplayOptions options = ShowPhotosPagerActivity.getImageLoader(activity);
		if (options != null && options.loadingImageRes > 0) {
			image.setImageResource(options.loadingImageRes);
		}
		String url = ShowPhotosPagerActivity.buildImageUrl(activity, albums.get(position).getUrl());
		if (activity.bitmapLoader != null) {
			activity.bitmapLoader.display(url, image, options, null, null);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View title = ShowPhotosPagerActivity.getTitleBar(activity);
				int visibility = title.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
				title.setVisibility(visibility);
				ShowPhotosPagerActivity.getBottomBar(activity).setVisibility(visibility);
			}
		});
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
