package unnamed;

import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * Answer of sending a reply to a comment; handled as any sent comment.
 */
public class ReplyCallback extends SendCommentCallback {
	public ReplyCallback(DynamicDetailsActivity activity) {
		super(activity);
	}
}
