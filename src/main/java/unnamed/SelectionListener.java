package unnamed;

import com.rallerel.blued.activity.UploadPhotosActivity;

/**
 * Receives the height and weight picked in the double picker and shows them as "height/weight".
 */
public class SelectionListener implements DialogUtils.OnPickListener {
	private UploadPhotosActivity activity;

	public SelectionListener(UploadPhotosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPick(String height, String weight) {
		UploadPhotosActivity.getWeightView(activity).setText(height + "/" + weight);
	}
}
