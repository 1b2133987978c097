package unnamed;

import android.support.v4.app.Fragment;

import com.bramevo.android.utils.CommonTools;

/** Whether a fragment can still touch its views (attached, not removed). */
public class FragmentStateUtils {
    public static boolean isActive(Fragment fragment) {
        return CommonTools.isFragmentAviable(fragment);
    }
}
