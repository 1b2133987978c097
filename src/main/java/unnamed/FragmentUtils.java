package unnamed;

import android.support.v4.app.Fragment;

/** Fragment state checks. */
public class FragmentUtils {
    /** Whether fragment is still added to a live activity and has its view. */
    public static boolean isActive(Fragment fragment) {
        return fragment != null && fragment.isAdded() && !fragment.isDetached() && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing() && fragment.getView() != null;
    }
}
