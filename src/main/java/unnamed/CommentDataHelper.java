package unnamed;

import android.content.Context;

/**
 * 评论数据处理类: keeps the screen whose comment or post text it prepares.
 */
public class CommentDataHelper {
	private final Context context;

	public CommentDataHelper(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
