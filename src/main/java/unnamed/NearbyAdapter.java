/*
 * Fills the slots of FindUserAdapterBase from a nearby result's public fields, one getter for each
 * value shown. Every getter returns its field as it is, except the sort value, which is formatted.
 */
package unnamed;

import android.content.Context;

import com.rallerel.blued.ui.find.model.BluedFindNearByResult;

import java.util.List;

/**
 * Users nearby, mode 0 grid or 1 list; each shows its distance.
 */
public class NearbyAdapter extends FindUserAdapterBase<BluedFindNearByResult> {

	/**
	 * Mode and results are passed to the base adapter unchanged.
	 */
	public NearbyAdapter(Context context, int mode, List<BluedFindNearByResult> results) {
		super(context, mode, results);
	}

	@Override
	protected String getAvatar(BluedFindNearByResult item) {
		return item.avatar;
	}

	@Override
	protected String getName(BluedFindNearByResult item) {
		return item.name;
	}

	@Override
	protected String getAge(BluedFindNearByResult item) {
		return item.age;
	}

	@Override
	protected String getHeight(BluedFindNearByResult item) {
		return item.height;
	}

	@Override
	protected String getWeight(BluedFindNearByResult item) {
		return item.weight;
	}

	@Override
	protected String getRole(BluedFindNearByResult item) {
		return item.role;
	}

	@Override
	protected String getDescription(BluedFindNearByResult item) {
		return item.description;
	}

	@Override
	protected String getSortValue(BluedFindNearByResult item) {
		// The sort slot shows the distance passed through formatDistance, not the raw field.
		return formatDistance(item.distance);
	}
}
