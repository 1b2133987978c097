/*
 * Binds popular-user results to the shared layout of FindUserAdapterBase. Each accessor returns a
 * BluedFindHotResult field unchanged, and the context, mode and list go straight to the base
 * class. Only the sort value is built here.
 */
package unnamed;

import android.content.Context;

import com.rallerel.blued.model.BluedFindHotResult;

import java.util.List;

/**
 * Popular users, mode 0 grid or 1 list; each shows its popularity.
 */
public class HotAdapter extends FindUserAdapterBase<BluedFindHotResult> {

	public HotAdapter(Context context, int mode, List<BluedFindHotResult> results) {
		super(context, mode, results);
	}

	@Override
	protected String getAvatar(BluedFindHotResult item) {
		return item.avatar;
	}

	@Override
	protected String getName(BluedFindHotResult item) {
		return item.name;
	}

	@Override
	protected String getAge(BluedFindHotResult item) {
		return item.age;
	}

	@Override
	protected String getHeight(BluedFindHotResult item) {
		return item.height;
	}

	@Override
	protected String getWeight(BluedFindHotResult item) {
		return item.weight;
	}

	@Override
	protected String getRole(BluedFindHotResult item) {
		return item.role;
	}

	@Override
	protected String getDescription(BluedFindHotResult item) {
		return item.description;
	}

	@Override
	protected String getSortValue(BluedFindHotResult item) {
		// An empty hot value gives an empty string; otherwise the value follows a fixed label, so
		// hot "1200" is shown as "人气 1200".
		return StringUtils.isEmpty(item.hot) ? "" : "人气 " + item.hot;
	}
}
