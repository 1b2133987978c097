package unnamed;

import com.rallerel.blued.R;

/** Layouts of the pull-to-refresh headers. */
public final class RefreshLayouts {
    public static final int rotate_header = R.layout.pull_to_refresh_rotate_header;

    private RefreshLayouts() {
    }
}
