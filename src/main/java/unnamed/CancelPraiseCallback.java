package unnamed;

import com.rallerel.blued.activity.DynamicDetailsActivity;

/**
 * Answer of taking a like back; as a like, a refusal reloads the real state.
 */
public class CancelPraiseCallback extends PraiseCallback {
	public CancelPraiseCallback(DynamicDetailsActivity activity) {
		super(activity);
	}
}
