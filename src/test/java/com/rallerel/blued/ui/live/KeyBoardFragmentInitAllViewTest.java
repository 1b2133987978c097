/*
 * Robolectric tests of KeyBoardFragment.initAllView, which takes a panel view, a
 * KeyboardListenLinearLayout and an EditText. They check how the panel's visibility and height
 * follow a touch on the input and calls on the layout's keyboard-state listener. Each test reads
 * that listener from the layout's private "listener" field by reflection and calls it directly
 * with a state code. The second test hosts the fragment in a TerminalActivity so that a real
 * display height is available.
 */
package com.rallerel.blued.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.rallerel.blued.ui.live.view.KeyboardListenLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The keyboard-page setup (initAllView) that the feed, viewpoint and video screens use. */
@RunWith(RobolectricTestRunner.class)
public class KeyBoardFragmentInitAllViewTest {

    @Test
    public void touchingTheInputMakesRoomForTheKeyboardAndItsHidingClosesThePanel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous subclass record the last state it was given; it
        // starts at 0, so the final check proves that -2 reached the override.
        final int[] lastState = {0};
        KeyBoardFragment fragment = new KeyBoardFragment() {
            @Override
            public void onKeyboardStateChanged(int state) {
                lastState[0] = state;
            }
        };
        View panel = new View(context);
        KeyboardListenLinearLayout layout = new KeyboardListenLinearLayout(context, null);
        EditText edit = new EditText(context);
        fragment.initAllView(panel, layout, edit);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1,1) is enough; INVISIBLE keeps the panel's layout space,
        // unlike GONE, so the input stays where it is while the keyboard rises.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // initAllView installs the listener on the layout, so this field is read only after that
        // call.
        Field f = KeyboardListenLinearLayout.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((KeyboardListenLinearLayout.IOnKeyboardStateChangedListener) f.get(layout)).onKeyboardStateChanged(-2);
        // State -2 both hides the panel fully and is passed on to the fragment's
        // onKeyboardStateChanged.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(-2, lastState[0]);
    }

    @Test
    public void theKeyboardOpeningSizesThePanelToTheKeyboardHeight() throws Exception {
        // a keyboard page in its host, which measures the screen
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), KeyBoardFragment.class, null).getIntent()).setup().get();
        // The wrapping host attaches the page under the tag "init_fragment", and this lookup
        // relies on that tag.
        KeyBoardFragment fragment = (KeyBoardFragment) activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        KeyboardListenLinearLayout layout = new KeyboardListenLinearLayout(activity, null);
        View panel = new View(activity);
        // The panel is added to the layout so it has LayoutParams, whose height the check below
        // reads.
        layout.addView(panel);
        fragment.initAllView(panel, layout, new EditText(activity));

        Field f = KeyboardListenLinearLayout.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((KeyboardListenLinearLayout.IOnKeyboardStateChangedListener) f.get(layout)).onKeyboardStateChanged(-3);
        // nothing stored yet: 40% of the screen's height
        int height = panel.getLayoutParams().height;
        assertTrue(height > 0);
        // For example, a heightPixels of 800 gives 800 * 0.4 = 320; the int cast truncates, so 801
        // gives 320 as well.
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.4), height);
    }
}
