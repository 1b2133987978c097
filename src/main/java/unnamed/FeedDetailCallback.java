/*
 * Handles the details response in one pass: it ends the refresh, reads the current page index from
 * DynamicDetailsActivity, and on success writes the post and its comments back into that
 * activity's views and lists through its static accessors. The activity owns all of this state,
 * and this callback only reads and sets it. The page step made by FeedDetailsRefreshListener and
 * the rollback here must agree. Only the first element of the answer's data is used.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.model.BluedIngComment;
import com.rallerel.blued.model.BluedIngCommentAdd;
import com.rallerel.blued.model.BluedLiked;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the details request: one BluedIngComment with the post, its likers and a page of
 * comments. Page 1 fills the header (author, time, text with @mentions, picture, like and comment
 * counts, liker avatars), enables its buttons and replaces the comments; later pages append. A
 * short page means there are no more comments. A failed later page is stepped back.
 */
public class FeedDetailCallback extends ResponseCallback<String> {
	private final DynamicDetailsActivity activity;

	public FeedDetailCallback(DynamicDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void callback(String response, boolean isCache) {
		// Ends the refresh first, so the pull indicator stops on failure as well as on success.
		DynamicDetailsActivity.finishRefreshing(activity);
		int page = DynamicDetailsActivity.getPageIndex(activity);
		ListEnvelope<BluedIngComment> result = ListEnvelope.parse(response, BluedIngComment.class);
		// Empty data counts as a failure because the post is its first element. Only pages above 1
		// are stepped back: after a pull up from 2 to 3 fails, the index returns to 2, while page
		// 1 stays 1.
		if (result == null || !result.isOk() || result.getData().isEmpty()) {
			if (page > 1) {
				DynamicDetailsActivity.setPageIndex(activity, page - 1);
			}
			ToastUtils.show(result != null && !TextUtil.isEmpty(result.message) ? result.message
					: BluedApplication.context.getResources().getString(R.string.common_net_error));
			return;
		}
		BluedIngComment feed = result.getData().get(0);
		if (page == 1) {
			// The header is filled only on page 1, so loading more comments never resets the post,
			// the likes or the buttons.
			showHeader(feed);
		}
		// Missing comments become an empty list, so such a page still clears page 1 and ends
		// paging.
		List<BluedIngCommentAdd> received = feed.getComments() == null ? new ArrayList<BluedIngCommentAdd>()
				: feed.getComments();
		List<BluedIngCommentAdd> comments = DynamicDetailsActivity.getCommentAddList(activity);
		if (page == 1) {
			comments.clear();
		}
		comments.addAll(received);
		// A full page means more may follow: with a page size of 20, receiving 20 comments keeps
		// paging on, and receiving 7 stops it.
		DynamicDetailsActivity.setHasMore(activity, received.size() >= DynamicDetailsActivity.getPageSize(activity));
		DynamicDetailsActivity.getCommentAdapter(activity).notifyDataSetChanged();
	}

	private void showHeader(BluedIngComment feed) {
		DynamicDetailsActivity.setFeedUid(activity, feed.getFeed_uid());
		DisplayOptions options = new DisplayOptions();
		options.cornerRadius = -1;
		options.defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_bg_nie);
		// With no avatar URL the default drawable is set directly instead of going through the
		// loader.
		if (!TextUtil.isEmpty(feed.getUser_avatar())) {
			DynamicDetailsActivity.getImageLoader(activity).displayImage(DynamicDetailsActivity.getHeadImage(activity),
					feed.getUser_avatar(), options);
		} else {
			DynamicDetailsActivity.getHeadImage(activity).setImageResource(R.drawable.user_bg_nie);
		}
		DynamicDetailsActivity.getNameText(activity).setText(feed.getUser_name());
		// Distance wins over location: a distance of "3.5" shows "3.5km"; without a distance the
		// location is shown, or an empty string when that is null.
		String place = !TextUtil.isEmpty(feed.getDistance()) ? feed.getDistance() + "km"
				: feed.getLocation() == null ? "" : feed.getLocation();
		DynamicDetailsActivity.getAddressText(activity).setText(place);
		DynamicDetailsActivity.getTimeText(activity).setText(FeedListAdapterBase.formatTime(feed.getFeed_timestamp()));

		String content = feed.getFeed_content() == null ? "" : feed.getFeed_content();
		SpannableStringBuilder text = DynamicDetailsActivity.highlightMentions(activity,
				new SpannableStringBuilder(content), DynamicDetailsActivity.extractMentions(content));
		DynamicDetailsActivity.getDescriptionText(activity).setText(text);
		// LinkMovementMethod lets the highlighted mention spans respond to taps.
		DynamicDetailsActivity.getDescriptionText(activity).setMovementMethod(LinkMovementMethod.getInstance());

		String[] pics = feed.getFeed_pics();
		// All picture URLs are stored, but only the first is displayed here.
		DynamicDetailsActivity.setPictureUrls(activity, pics);
		if (pics != null && pics.length > 0 && !TextUtil.isEmpty(pics[0])) {
			DynamicDetailsActivity.getPictureImage(activity).setVisibility(View.VISIBLE);
			DynamicDetailsActivity.getImageLoader(activity).displayImage(DynamicDetailsActivity.getPictureImage(activity),
					pics[0], new DisplayOptions());
		} else {
			DynamicDetailsActivity.getHideLayout(activity).setVisibility(View.GONE);
		}

		// Only exactly "1" counts as liked; any other value, null included, is treated as not
		// liked, and the state is saved as "1" or "0".
		boolean liked = "1".equals(feed.getIliked());
		DynamicDetailsActivity.setPraiseState(activity, liked ? "1" : "0");
		// The count is parsed with 0 as the default passed in, and the same number feeds both
		// count views and the sum text.
		int likes = StringUtils.toInt(feed.getFeed_dig(), 0);
		DynamicDetailsActivity.setPraiseCount(activity, likes);
		DynamicDetailsActivity.getPraisePicImage(activity).setImageResource(liked ? R.drawable.zaniconblue : R.drawable.zanicon);
		DynamicDetailsActivity.getPraisedPicImage(activity).setImageResource(liked ? R.drawable.icon_zanblue : R.drawable.icon_zan);
		int color = activity.getResources().getColor(liked ? R.color.common_bg_top : R.color.light_gray);
		DynamicDetailsActivity.getPraiseNumText(activity).setTextColor(color);
		DynamicDetailsActivity.getPraisedNumText(activity).setTextColor(color);
		DynamicDetailsActivity.getPraiseNumText(activity).setText(String.valueOf(likes));
		DynamicDetailsActivity.getPraisedNumText(activity).setText(String.valueOf(likes));
		DynamicDetailsActivity.getCommentsNumText(activity).setText(
				String.valueOf(StringUtils.toInt(feed.getFeed_comment(), 0)));

		// Copied into a new list, so later changes to the praised list leave the model's list
		// untouched.
		List<BluedLiked> likers = feed.getLiked() == null ? new ArrayList<BluedLiked>()
				: new ArrayList<BluedLiked>(feed.getLiked());
		DynamicDetailsActivity.setPraisedList(activity, likers);
		// With no likers the divider and avatar row are hidden and the sum text keeps its previous
		// value.
		boolean anyLiker = !likers.isEmpty();
		DynamicDetailsActivity.getDividerImage(activity).setVisibility(anyLiker ? View.VISIBLE : View.GONE);
		DynamicDetailsActivity.getPictureLayout(activity).setVisibility(anyLiker ? View.VISIBLE : View.GONE);
		if (anyLiker) {
			DynamicDetailsActivity.refreshPraisedAvatars(activity);
			DynamicDetailsActivity.getSumText(activity).setText(likes + "人觉得赞");
		}

		// These views are enabled here, once the header holds this post, and they stay enabled on
		// later pages.
		DynamicDetailsActivity.getPictureLayout(activity).setEnabled(true);
		DynamicDetailsActivity.getCommentsLayout(activity).setEnabled(true);
		DynamicDetailsActivity.getPraiseLayout(activity).setEnabled(true);
		DynamicDetailsActivity.getPraisedLayout(activity).setEnabled(true);
		DynamicDetailsActivity.getMoreButton(activity).setEnabled(true);
		DynamicDetailsActivity.getHeadImage(activity).setEnabled(true);
	}
}
