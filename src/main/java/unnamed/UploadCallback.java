package unnamed;

import android.graphics.Bitmap;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.fragment.FeedSendFragment;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Uploads one picture of the post (bytes, from image). The first one first posts the feed to get its id
 * (FeedUploadManager keeps it); each upload then takes the next picked picture, and the last answer goes to
 * SendRequestCallback. A failed step shows the upload failure and resets the round.
 */
public class UploadCallback extends ResponseCallback<String> {
	private final FeedSendFragment fragment;
	private final boolean closeOnDone;
	private final byte[] bytes;
	private final ChildImageInfo image;
	private boolean uploading;

	public UploadCallback(FeedSendFragment fragment, boolean closeOnDone, byte[] bytes, ChildImageInfo image) {
		this.fragment = fragment;
		this.closeOnDone = closeOnDone;
		this.bytes = bytes;
		this.image = image;
	}

	/** Posts the feed when it has no id yet, else uploads the picture to it. */
	void start() {
		String feedId = FeedUploadManager.getInstance().getFeedId();
		if (feedId == null) {
			FeedSendSteps.publish(this, FeedSendSteps.content(fragment), "0");
		} else {
			uploading = true;
			UserApi.uploadFeedPic(this, feedId, new ByteArrayInputStream(bytes));
		}
	}

	@Override
	public void callback(String response, boolean isCache) {
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (Exception e) {
			// no answer
		}
		if (json == null || json.optInt("code") != 200) {
			new SendRequestCallback(fragment, closeOnDone).callback(response, isCache);
			return;
		}
		if (!uploading) {
			JSONObject data = json.optJSONArray("data") != null ? json.optJSONArray("data").optJSONObject(0) : null;
			FeedUploadManager.getInstance().setFeedId(data == null ? null : data.optString("feed_id", null));
			if (FeedUploadManager.getInstance().getFeedId() == null) {
				new SendRequestCallback(fragment, closeOnDone).callback(null, isCache);
				return;
			}
			start();
			return;
		}
		FeedUploadManager.getInstance().addUploaded(image.mImagePath);
		List<ChildImageInfo> images = FeedImageManager.getInstance().getImages();
		int done = FeedUploadManager.getInstance().getUploadedCount();
		if (done >= images.size()) {
			new SendRequestCallback(fragment, closeOnDone).callback(response, isCache);
			return;
		}
		ChildImageInfo next = images.get(done);
		Bitmap bitmap = BitmapUtils.rotate(BitmapUtils.getOrientation(next.mImagePath), BitmapUtils.decodeBitmap(next.mImagePath));
		if (bitmap == null) {
			new SendRequestCallback(fragment, closeOnDone).callback(null, isCache);
			return;
		}
		AccountRequests.requestUpload(fragment.getActivity(),
				new UploadCallback(fragment, closeOnDone, BitmapUtils.compressToBytes(bitmap, FileUtils.getTempFilePath("photo"), 90), next));
	}
}
