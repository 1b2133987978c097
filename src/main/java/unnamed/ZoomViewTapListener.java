/*
 * Closes the big-picture activity on a tap anywhere on the zoomable view; the constructor keeps
 * only the activity and ignores its byte argument.
 */
package unnamed;

import android.view.View;

import com.rallerel.blued.chat.activity.LoadBigImageActivity;

/** A tap on the big picture closes it. */
public class ZoomViewTapListener implements PhotoZoomAttacher.OnViewTapListener {
	private final LoadBigImageActivity activity;

	public ZoomViewTapListener(LoadBigImageActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		activity.finish();
	}
}
