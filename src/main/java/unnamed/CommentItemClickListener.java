package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.rallerel.blued.activity.DynamicDetailsActivity;
import com.rallerel.blued.model.BluedIngCommentAdd;

/**
 * A tap on someone else's comment makes the next send a reply to it ("回复:name" as the hint and
 * the keyboard up); a tap on one's own comment or on the header does nothing.
 */
public class CommentItemClickListener implements AdapterView.OnItemClickListener {
	private final DynamicDetailsActivity activity;

	public CommentItemClickListener(DynamicDetailsActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition counts the header and the pull header, so it names the row's own item.
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof BluedIngCommentAdd)) {
			return;
		}
		BluedIngCommentAdd comment = (BluedIngCommentAdd) item;
		if (UserSession.getUid() != null && UserSession.getUid().equals(comment.getComment_uid())) {
			return;
		}
		DynamicDetailsActivity.setNewComment(activity, false);
		DynamicDetailsActivity.setReplyId(activity, comment.getComment_id());
		DynamicDetailsActivity.getCommentEditText(activity).setText("");
		DynamicDetailsActivity.getCommentEditText(activity).setHint("回复:" + comment.getUser_name());
		DialogUtils.showSoftInput(activity);
	}
}
