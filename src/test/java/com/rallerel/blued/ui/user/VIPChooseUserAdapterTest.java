/*
 * Checks that the VIP choose-user adapter builds a row from a user model, and that tapping the
 * row's button hands that user back to the hosting activity as its result and finishes it. The
 * adapter is attached to a fragment that is committed into a real activity, so the click can reach
 * that activity's result and finish calls.
 */
package com.rallerel.blued.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bramevo.android.core.ui.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.user.adapter.VIPChooseUserAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VIPChooseUserAdapterTest {

    @Test
    public void choosingAUserReturnsThemToTheCallerAndCloses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BaseFragment page = new BaseFragment();
        // commitNow attaches the fragment at once, so it already has an activity when the adapter
        // is built and when the click later asks it to close.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        VIPChooseUserAdapter adapter = new VIPChooseUserAdapter(page, 1, page.getRequestHost());
        UserBasicModel friend = new UserBasicModel();
        friend.uid = "10007";
        friend.name = "Alex";
        friend.note = "Old friend";
        friend.vip_grade = 2;
        friend.vbadge = "1";
        adapter.setData(Arrays.asList(friend));

        // A null convertView makes the adapter inflate a fresh row. The note is expected in the
        // name field instead of the name, and grade 2 shows the VIP icon.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Old friend", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Ask", ((TextView) row.findViewById(R.id.tv_btn)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_vip_icon).getVisibility());

        // Only the button is clicked; it is what returns the chosen user.
        row.findViewById(R.id.tv_btn).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("10007", result.getStringExtra("KEY_UID"));
        // The returned name is the note, matching the row text. getIntExtra falls back to 0 when
        // the key is absent, so reading 2 proves the grade was sent.
        assertEquals("Old friend", result.getCharSequenceExtra("KEY_USER_NAME").toString());
        assertEquals(2, result.getIntExtra("KEY_VIP_GRADE", 0));
    }
}
