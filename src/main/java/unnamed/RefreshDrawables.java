package unnamed;

import com.rallerel.blued.R;

/** Drawables of the pull-to-refresh headers. */
public final class RefreshDrawables {
    public static final int rotate_icon = R.drawable.pull_to_refresh_rotate_icon;

    private RefreshDrawables() {
    }
}
