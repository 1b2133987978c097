/*
 * Checks NearbyLiveHorizontalView under Robolectric. The strip starts hidden. bindData with two
 * live rooms shows it with the extra's title and a list of two items, and tapping the first avatar
 * shows the live-unavailable toast. An empty list or a null entity makes bindData return false and
 * leaves the strip gone.
 */
package com.rallerel.blued.ui.find.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.similarity.http.parser.BluedEntity;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.NearbyLiveExtra;
import com.rallerel.blued.ui.find.model.UserFindResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The nearby live strip: shows the rooms it is given under its title, and hides itself for none. */
@RunWith(RobolectricTestRunner.class)
public class NearbyLiveHorizontalViewTest {

    /**
     * Builds one nearby result whose name comes from its uid, so uid 11 gives user11, with the
     * room number stored in live.
     */
    private static UserFindResult live(String uid, int room) {
        UserFindResult u = new UserFindResult();
        u.uid = uid;
        u.name = "user" + uid;
        u.live = room;
        u.source = "nearby";
        return u;
    }

    @Test
    public void showsTheLiveRoomsAndHidesWhenThereAreNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NearbyLiveHorizontalView view = new NearbyLiveHorizontalView(activity);
        // The strip is placed in a frame set as the activity content, so it has a parent and is
        // attached to a window.
        FrameLayout host = new FrameLayout(activity);
        host.addView(view);
        activity.setContentView(host);
        assertEquals(View.GONE, view.getVisibility());

        BluedEntity<UserFindResult, NearbyLiveExtra> entity = new BluedEntity<UserFindResult, NearbyLiveExtra>();
        entity.data = new ArrayList<UserFindResult>(Arrays.asList(live("11", 501), live("12", 502)));
        entity.extra = new NearbyLiveExtra();
        entity.extra.title = "Live nearby";
        entity.extra.subtitle = "2 live";
        assertTrue(view.bindData(entity));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Live nearby", ((TextView) view.findViewById(R.id.tv_live_title)).getText().toString());
        RecyclerView list = view.getListView();
        // The list is measured and laid out by hand at 1080 by 200 and the main looper is idled,
        // so the adapter binds rows and child views exist for the click below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);

        // opening a room: the live video service can't be reached here, and the user is told so
        list.getChildAt(0).findViewById(R.id.img_head).performClick();
        assertEquals(activity.getString(R.string.live_not_available), ShadowToast.getTextOfLatestToast());

        // no rooms: the strip goes away rather than showing an empty row
        entity.data = new ArrayList<UserFindResult>();
        // An empty data list makes bindData return false and hide the strip again.
        assertFalse(view.bindData(entity));
        assertEquals(View.GONE, view.getVisibility());
        // A null entity is refused in the same way.
        assertFalse(view.bindData(null));
    }
}
