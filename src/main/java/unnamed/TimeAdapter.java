/*
 * Adapts BluedFindTimeResult to FindUserAdapterBase, which receives the context, mode and list.
 * Each getter hands the base class one field unchanged, and only the sort value is transformed.
 */
package unnamed;

import android.content.Context;

import com.rallerel.blued.model.BluedFindTimeResult;

import java.util.List;

/**
 * Recently active users, mode 0 grid or 1 list; each shows when it was last active.
 */
public class TimeAdapter extends FindUserAdapterBase<BluedFindTimeResult> {

	public TimeAdapter(Context context, int mode, List<BluedFindTimeResult> results) {
		super(context, mode, results);
	}

	@Override
	protected String getAvatar(BluedFindTimeResult item) {
		return item.avatar;
	}

	@Override
	protected String getName(BluedFindTimeResult item) {
		return item.name;
	}

	@Override
	protected String getAge(BluedFindTimeResult item) {
		return item.age;
	}

	@Override
	protected String getHeight(BluedFindTimeResult item) {
		return item.height;
	}

	@Override
	protected String getWeight(BluedFindTimeResult item) {
		return item.weight;
	}

	@Override
	protected String getRole(BluedFindTimeResult item) {
		return item.role;
	}

	@Override
	protected String getDescription(BluedFindTimeResult item) {
		return item.description;
	}

	@Override
	protected String getSortValue(BluedFindTimeResult item) {
		// The sort column is last_operate passed through the inherited formatLastOperate, not a
		// raw field like the other getters.
		return formatLastOperate(item.last_operate);
	}
}
