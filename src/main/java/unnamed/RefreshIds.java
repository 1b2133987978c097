/*
 * Constant aliases for the five view ids of the rotating pull-to-refresh header layout, so header
 * code reaches them through one class; the private constructor prevents instances.
 */
package unnamed;

import com.rallerel.blued.R;

/** View ids of the rotating pull-to-refresh header layout. */
public final class RefreshIds {
    public static final int header_content = R.id.pull_to_refresh_header_content;
    public static final int header_icon = R.id.pull_to_refresh_header_icon;
    public static final int header_hint = R.id.pull_to_refresh_header_hint;
    public static final int header_time = R.id.pull_to_refresh_header_time;
    public static final int header_time_label = R.id.pull_to_refresh_header_time_label;

    private RefreshIds() {
    }
}
