package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.GroupCategoryActivity;

/**
 * The "服务声明" link of the category step: shows the group terms. Made with the activity's
 * context, which it hands to the activity for starting the next step.
 */
public class GroupTermsClickSpan extends ClickableSpan {

	private final Context context;

	public GroupTermsClickSpan(GroupCategoryActivity activity, Context context) {
		this.context = context;
		GroupCategoryActivity.setContext(activity, context);
	}

	@Override
	public void onClick(View widget) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.group_terms_title)
				.setMessage(R.string.group_terms_text)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
