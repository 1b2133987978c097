package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.rallerel.blued.chat.activity.LoadBigImageActivity;

/** The big picture arrived: the wheel goes, the bitmap is kept for saving and the zoom refitted. */
public class ImageLoadSuccessListener implements ImageLoader.OnLoadSuccess {
	private final LoadBigImageActivity activity;

	public ImageLoadSuccessListener(LoadBigImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadSuccess(String url, ImageView view, Bitmap bitmap) {
		LoadBigImageActivity.getProgressWheel(activity).spinning = false;
		LoadBigImageActivity.getProgressWheel(activity).setVisibility(View.GONE);
		LoadBigImageActivity.setSavedBitmap(activity, bitmap);
		LoadBigImageActivity.getZoomAttacher(activity).update();
	}
}
