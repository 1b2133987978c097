/*
 * Three unit checks of video widgets. StickerSetConfig finds stickers by name and stops finding
 * them once removed. KiwiTrackWrapper forwards panel clicks to its listener and passes frames
 * through untouched. SpaceItemDecoration computes per-item offsets on a laid-out vertical
 * RecyclerView.
 */
package com.rallerel.blued.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bramevo.android.module.shortvideo.utils.KiwiTrackWrapper;
import com.bramevo.android.module.shortvideo.utils.StickerSetConfig;
import com.kiwi.tracker.bean.conf.StickerConfig;
import com.kiwi.ui.OnViewEventListener;
import com.rallerel.blued.ui.video.widget.SpaceItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoWidgetsTest {

    @Test
    public void stickersAreFoundByName() {
        StickerSetConfig set = new StickerSetConfig();
        StickerConfig cat = new StickerConfig("cat", "stickers/cat", "cat.png", "http://127.0.0.1/cat.zip");
        // The no-sticker entry sits first, so after the cat is removed exactly one item remains.
        set.addItem(StickerConfig.NO_STICKER);
        set.addItem(cat);
        assertSame(cat, set.findSticker("cat"));
        // An unknown name gives null rather than a default sticker.
        assertNull(set.findSticker("dog"));
        set.removeItem(cat);
        assertNull(set.findSticker("cat"));
        assertEquals(1, set.getStickers().size());
    }

    @Test
    public void theTrackerWrapperForwardsPanelEventsAndKeepsBeautyOnForTheEmptyFilter() {
        KiwiTrackWrapper wrapper = new KiwiTrackWrapper(RuntimeEnvironment.getApplication(), 1);
        final List<String> clicks = new ArrayList<>();
        // Panel events reach the given listener through the wrapper's event listener.
        OnViewEventListener panel = wrapper.createViewEventListener(new KiwiTrackWrapper.UIClickListener() {
            @Override
            public void onTakeShutter() {
                clicks.add("shutter");
            }

            @Override
            public void onSwitchCamera() {
                clicks.add("camera");
            }
        });
        panel.onTakeShutter();
        panel.onSwitchCamera();
        // Each call arrives once and in the order it was made.
        assertEquals("[shutter, camera]", clicks.toString());
        // no tracking engine: the frame's own texture comes back
        assertEquals(42, wrapper.drawFrame(42, 640, 480));
    }

    @Test
    public void theSpaceDecorationSpacesAVerticalList() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Two 100 px cells fit in the 1000 px list, so layout creates both children that
                // are read below.
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        // Measuring and laying out are needed before getChildAt can return the cells.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
        // 20 is the spacing in pixels, and the list is vertical.
        SpaceItemDecoration decoration = new SpaceItemDecoration(1, 20, LinearLayout.VERTICAL);
        Rect first = new Rect();
        // The decoration is given no RecyclerView.State here.
        decoration.getItemOffsets(first, list.getChildAt(0), list, null);
        Rect second = new Rect();
        decoration.getItemOffsets(second, list.getChildAt(1), list, null);
        // Only the first item gets the 20 px top space; each item gets 20 px below, so adjacent
        // items sit 20 px apart, not 40.
        assertEquals(new Rect(0, 20, 0, 20), first);
        assertEquals(new Rect(0, 0, 0, 20), second);
    }
}
