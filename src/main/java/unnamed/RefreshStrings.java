/*
 * Aliases the three header hint texts, one each for pulling, ready to release, and refreshing.
 */
package unnamed;

import com.rallerel.blued.R;

/** Hint texts of the pull-to-refresh headers. */
public final class RefreshStrings {
    public static final int hint_normal = R.string.pull_to_refresh;
    public static final int hint_ready = R.string.release_to_refresh;
    public static final int hint_loading = R.string.refreshing;

    private RefreshStrings() {
    }
}
