/*
 * Checks that four demo screens start under Robolectric and put at least one view into their
 * content area. Each screen goes through the same helper, which runs the full launch lifecycle
 * before looking at the window.
 */
package angel.lxq;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import angel.lxq.helper.demo.HttpDownloadDemoActivity;
import angel.lxq.helper.demo.HttpUoloadDemoActivity;
import angel.lxq.helper.demo.PlayRecodeDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The helper library's demo screens open from their Intent and show their layout. */
@RunWith(RobolectricTestRunner.class)
public class DemoActivitiesTest {

    /**
     * Builds and sets up the activity, then fails with the class's simple name if
     * android.R.id.content is missing or has no child, which would mean no layout was set.
     */
    private static void opens(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNotNull(screen.getSimpleName(), content);
        assertTrue(screen.getSimpleName() + " shows its layout", content.getChildCount() > 0);
    }

    @Test
    public void eachDemoScreenShowsItsLayout() {
        opens(DemoActivity.class);
        opens(HttpDownloadDemoActivity.class);
        opens(HttpUoloadDemoActivity.class);
        opens(PlayRecodeDemoActivity.class);
    }
}
