/*
 * Exercises the VIP gift dialog, which is launched from a JSON response string. The static show
 * call only starts a transparent host activity, so the test builds that activity from the recorded
 * intent and then inspects it. One case parses two gift entries and checks the title and each
 * row's name, description and verify icon, then confirms that the OK button finishes the activity.
 * The other case checks that empty data or an empty string starts no activity at all.
 */
package com.rallerel.blued.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TransparentActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.ui.user.fragment.VIPGiftDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VIPGiftDialogFragmentTest {

    /**
     * The first gift has no note, one month, is_svip 0 and vbadge 0. The second has a note, three
     * months, is_svip 1 and vbadge 1. The assertions below rest on exactly these differences.
     */
    private static final String TWO_GIFTS = "{\"code\":200,\"data\":["
            + "{\"name\":\"Alex\",\"target_uid\":\"1\",\"month\":1,\"is_svip\":0,\"vip_grade\":1,\"vbadge\":0},"
            + "{\"name\":\"Bob\",\"note\":\"Bobby\",\"target_uid\":\"2\",\"month\":3,\"is_svip\":1,\"vip_grade\":2,\"vbadge\":1}]}";

    @Test
    public void giftsFromTheJsonAreListedAndOkCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VIPGiftDialogFragment.show(app, TWO_GIFTS);
        // show displays nothing by itself; it queues an activity start, which the shadow
        // application captures here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        TransparentActivity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        // Idling the main looper runs the posted layout and adapter work before any views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView anim = activity.findViewById(R.id.img_anim);
        // The picture is ready later than setup, so the check is repeated until it holds or the
        // limit passes.
        assertTrue("the gift picture loads",
                TestSupport.waitUntil(() -> anim.getDrawable() != null && anim.getDrawable().getIntrinsicWidth() > 0, 5000));

        assertEquals("You received 2 gifts", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        // the remark wins over the name; months and tier make the description
        assertEquals("Bobby", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Gave you 3 months of SVIP", ((TextView) second.findViewById(R.id.tv_gift_desc)).getText().toString());
        // vbadge 1 shows the verify icon, while the first entry's 0 hides it with GONE rather than
        // INVISIBLE.
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_verify).getVisibility());
        View first = list.getAdapter().getView(0, null, list);
        // Month 1 gives the singular word month, and is_svip 0 gives VIP instead of SVIP.
        assertEquals("Gave you 1 month of VIP", ((TextView) first.findViewById(R.id.tv_gift_desc)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.img_verify).getVisibility());

        activity.findViewById(R.id.tv_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noGiftsOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        VIPGiftDialogFragment.show(app, "{\"code\":200,\"data\":[]}");
        // Both an empty data array and an empty body must be ignored; getNextStartedActivity
        // returns null only if neither call started anything.
        VIPGiftDialogFragment.show(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
