/*
 * Called by ImageLoader when the big image fails to load. It stops and hides
 * LoadBigImageActivity's progress wheel, puts the failure drawable in the image view, refreshes
 * the zoom attacher after that drawable change, and toasts the failure.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;

/** The big picture could not be loaded: the wheel goes and the failure picture shows. */
public class ImageLoadFailListener implements ImageLoader.OnLoadFail {
	private final LoadBigImageActivity activity;

	public ImageLoadFailListener(LoadBigImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadFail(String url, ImageView view) {
		LoadBigImageActivity.getProgressWheel(activity).spinning = false;
		LoadBigImageActivity.getProgressWheel(activity).setVisibility(View.GONE);
		LoadBigImageActivity.getImageView(activity).setImageResource(R.drawable.badimage_nie);
		LoadBigImageActivity.getZoomAttacher(activity).update();
		ToastUtils.show(R.string.chat_image_load_failed);
	}
}
