package com.rallerel.blued.ui.discover.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.discover.model.MineEntryInfo;
import com.rallerel.blued.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The mine page's entry tiles (a BRVAH adapter): what each kind of tile shows, the "new" dot, recycled rows. */
@RunWith(RobolectricTestRunner.class)
public class MineFourEntryAdapterTest {

    private static MineEntryInfo.Columns tile(String key, String title, String recommend, String extraType) {
        MineEntryInfo.Columns c = new MineEntryInfo.Columns();
        c.item_key = key;
        c.title = title;
        c.recommend_text = recommend;
        c.url = "http://127.0.0.1/" + key;
        if (extraType != null) {
            c.extra = new MineEntryInfo.Extra();
            c.extra.type = extraType;
        }
        return c;
    }

    private static String text(BaseViewHolder h, int id) {
        return ((TextView) h.getView(id)).getText().toString();
    }

    private static int visibility(BaseViewHolder h, int id) {
        return h.getView(id).getVisibility();
    }

    @Test
    public void tilesShowTheirExtraAndTheDotGoesAwayOnceClicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        MineEntryInfo.Columns charge = tile("wallet", "Wallet", "top up", "charge");
        charge.extra.beans = 123456;
        MineEntryInfo.Columns rich = tile("rich", "Wealth", "level", "rich_level");
        rich.extra.rich_level = 3;
        MineEntryInfo.Columns plain = tile("help", "Help", "", null);

        MineFourEntryAdapter adapter = new MineFourEntryAdapter(activity);
        adapter.setNewData(new ArrayList<>(Arrays.asList(charge, rich, plain)));
        assertEquals(3, adapter.getItemCount());

        BaseViewHolder h = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(h, 0);
        // "charge": the bean count in short form, the fixed label in place of the recommend text.
        assertEquals(View.VISIBLE, visibility(h, R.id.tv_count));
        assertEquals("123.4K", text(h, R.id.tv_count));
        assertEquals(activity.getString(R.string.Live_SendPresent_wandou), text(h, R.id.tv_content));
        assertEquals(123456L, UserInfo.getInstance().getBeans());
        assertEquals(View.GONE, visibility(h, R.id.iv_icon));
        // Never clicked: the dot is on; a click opens the page and marks the entry seen.
        assertEquals(View.VISIBLE, visibility(h, R.id.iv_dot));
        h.getView(R.id.layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        adapter.onBindViewHolder(h, 0);
        assertEquals(View.GONE, visibility(h, R.id.iv_dot));

        // The same (recycled) row for "rich_level": the level icon replaces the text, the count is reset.
        adapter.onBindViewHolder(h, 1);
        assertEquals(View.GONE, visibility(h, R.id.tv_count));
        assertEquals(View.GONE, visibility(h, R.id.tv_content));
        assertEquals(View.VISIBLE, visibility(h, R.id.iv_icon));

        // A plain tile without recommend text hides its content line.
        adapter.onBindViewHolder(h, 2);
        assertEquals("Help", text(h, R.id.tv_title));
        assertEquals(View.GONE, visibility(h, R.id.layout_content));
        assertEquals(View.GONE, visibility(h, R.id.iv_icon));

        // Recycled again for "charge": the content line and its text come back.
        adapter.onBindViewHolder(h, 0);
        assertEquals(View.VISIBLE, visibility(h, R.id.layout_content));
        assertEquals(View.VISIBLE, visibility(h, R.id.tv_content));
    }
}
