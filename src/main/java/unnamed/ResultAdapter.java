package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.blued.ui.feed.model.BluedFindCommonListResult;

import java.util.List;

/**
 * Users found by the search screens, mode 0 grid (map search) or 1 list (keyword search); each
 * shows its distance. The loader fetches the avatars until the screen stops and clears it.
 */
public class ResultAdapter extends FindUserAdapterBase<BluedFindCommonListResult> {
	public Loader loader = new Loader();

	public ResultAdapter(Context context, int mode, List<BluedFindCommonListResult> results) {
		super(context, mode, results);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (loader != null) {
			loader.shown++;
		}
		return super.getView(position, convertView, parent);
	}

	@Override
	protected String getAvatar(BluedFindCommonListResult item) {
		// Once the loader is stopped no more avatars are fetched.
		return loader == null || loader.stopped ? null : item.avatar;
	}

	@Override
	protected String getName(BluedFindCommonListResult item) {
		return item.name;
	}

	@Override
	protected String getAge(BluedFindCommonListResult item) {
		return item.age;
	}

	@Override
	protected String getHeight(BluedFindCommonListResult item) {
		return item.height;
	}

	@Override
	protected String getWeight(BluedFindCommonListResult item) {
		return item.weight;
	}

	@Override
	protected String getRole(BluedFindCommonListResult item) {
		return item.role;
	}

	@Override
	protected String getDescription(BluedFindCommonListResult item) {
		return item.description;
	}

	@Override
	protected String getSortValue(BluedFindCommonListResult item) {
		return formatDistance(item.distance);
	}

	/** The avatar loading of one result screen. */
	public static class Loader {
		boolean stopped;
		int shown;

		/** No further avatars are fetched for this adapter. */
		public void stop() {
			stopped = true;
		}

		/** Drops the avatars held in memory. */
		public void clear() {
			ImageLoader.getInstance().clearMemoryCache();
			shown = 0;
		}

		public boolean isStopped() {
			return stopped;
		}
	}
}
