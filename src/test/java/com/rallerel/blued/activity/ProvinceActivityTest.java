package com.rallerel.blued.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProvinceActivityTest {

    @Test
    public void pickingACityReturnsProvinceAndCity() {
        ProvinceActivity activity = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
        ExpandableListAdapter adapter = activity.getExpandableListAdapter();
        assertTrue(adapter.getGroupCount() > 0);
        // every group's children are its own cities
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            assertEquals(activity.childData.get(g).size(), adapter.getChildrenCount(g));
        }
        String province = ((Map<?, ?>) adapter.getGroup(1)).get("group").toString();
        String city = ((Map<?, ?>) adapter.getChild(1, 2)).get("child").toString();

        activity.onChildClick(activity.getExpandableListView(), null, 1, 2, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(province + " " + city, data.getStringExtra("cad"));
    }
}
