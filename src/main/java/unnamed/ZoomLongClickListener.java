package unnamed;

import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.chat.activity.LoadBigImageActivity;

/** A long press on the big picture offers "save picture"; choosing it saves the loaded bitmap. */
public class ZoomLongClickListener implements View.OnLongClickListener {
	private final LoadBigImageActivity activity;

	public ZoomLongClickListener(LoadBigImageActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		DialogUtils.showDialog(activity, null, activity.getString(R.string.save_image), null, null, null, null,
				null, new Runnable() {
					@Override
					public void run() {
						activity.saveImage();
					}
				}, null, null, null, null);
		return true;
	}
}
