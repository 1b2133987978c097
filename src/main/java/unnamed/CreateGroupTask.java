package unnamed;

import com.rallerel.blued.utils.AsyncHelper;

/** Stores a newly created group off the main thread, then lets its callback open the group chat. */
public class CreateGroupTask extends AsyncHelper {
	public void setCallback(CreateGroupCallback callback) {
		setListener(callback);
	}
}
