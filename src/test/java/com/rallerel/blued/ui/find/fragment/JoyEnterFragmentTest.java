/*
 * Checks the joy entry menu hosted as a fragment, where the JSON passed under "joy_info" becomes
 * floating action buttons. Each test opens the menu, expands it and lets the animation run out on
 * the main looper before acting. The activity field then points at the host just built, and
 * nextPageUrl reads the URL from whatever that host started. A closed menu shows up as the host
 * finishing.
 */
package com.rallerel.blued.ui.find.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.floating_action.FloatingActionsMenu;
import com.rallerel.blued.ui.find.observer.JoyCenterClickSuccessObserver;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The joy menu: the last entry is the main button, the others unfold above it and open their pages. */
@RunWith(RobolectricTestRunner.class)
public class JoyEnterFragmentTest {
    /**
     * Three entries: the last becomes the main button, so two unfold. The first has a game action
     * in its URL and the second is a plain page.
     */
    private static final String JOY = "[{\"name\":\"Werewolf\",\"icon\":\"\",\"color\":\"#FF0000\",\"url\":\"http://127.0.0.1/app?action=game_lrs\"},"
            + "{\"name\":\"Quiz\",\"icon\":\"\",\"color\":\"#00FF00\",\"url\":\"http://127.0.0.1/quiz\"},"
            + "{\"name\":\"Joy\",\"icon\":\"\",\"color\":\"#FFFFFF\",\"url\":\"http://127.0.0.1/joy\"}]";

    private Activity activity;

    private FloatingActionsMenu openExpanded(String joyInfo) {
        Bundle args = new Bundle();
        args.putString("joy_info", joyInfo);
        activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), JoyEnterFragment.class, args).getIntent())
                .setup().get();
        FloatingActionsMenu menu = (FloatingActionsMenu) activity.findViewById(R.id.fam_joy_enter);
        // The menu starts folded. toggle expands it, and settle lets the animation end so
        // isExpanded and the button list are final.
        menu.toggle();
        settle();
        return menu;
    }

    private static void settle() {
        // Idles 50 ms past the animation length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FloatingActionsMenu.ANIMATION_DURATION + 50));
    }

    private String nextPageUrl() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Web pages carry their URL in the fragment argument bundle. Other starts fall back to the
        // text of their extras so the contains checks still have a string to search.
        return next.getBundleExtra("arg_fragment_args") != null
                ? next.getBundleExtra("arg_fragment_args").getString(WebViewShowInfoFragment.EXTRA_URL)
                : String.valueOf(next.getExtras());
    }

    @Test
    public void entriesUnfoldAndAPageEntryClosesTheMenu() {
        FloatingActionsMenu menu = openExpanded(JOY);
        assertTrue(menu.isExpanded());
        assertEquals(2, menu.getButtons().size());
        assertEquals("Werewolf", menu.getButtons().get(0).getTitle());
        assertEquals("Joy", menu.getMainButton().getTitle());

        menu.getButtons().get(1).performClick();
        // A page entry finishes the host as it opens the page.
        assertTrue(activity.isFinishing());
        assertTrue(nextPageUrl().contains("http://127.0.0.1/quiz"));
    }

    @Test
    public void gameEntryKeepsTheMenuAndMainButtonOpensItsPage() {
        FloatingActionsMenu menu = openExpanded(JOY);
        menu.getButtons().get(0).performClick();
        // The game entry starts its page but leaves the host running, so the main button can still
        // be tapped afterwards.
        assertFalse(activity.isFinishing());
        assertTrue(nextPageUrl().contains("action=game_lrs"));

        menu.getMainButton().performClick();
        assertTrue(activity.isFinishing());
        assertTrue(nextPageUrl().contains("http://127.0.0.1/joy"));
    }

    @Test
    public void anEmptyMenuIgnoresATapOnTheMainButton() {
        FloatingActionsMenu menu = openExpanded("[]");
        // With an empty list there is no main entry, so the tap leaves the host running.
        menu.getMainButton().performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backOrASuccessElsewhereFoldsAndCloses() {
        FloatingActionsMenu menu = openExpanded(JOY);
        // Back folds the menu, and settle lets the fold animation end before isExpanded is read.
        activity.onBackPressed();
        settle();
        assertFalse(menu.isExpanded());
        assertTrue(activity.isFinishing());

        // Unparseable JSON yields a menu with no buttons instead of an error. This call also
        // replaces the activity field with a new host.
        openExpanded("not json");
        assertEquals(0, ((FloatingActionsMenu) activity.findViewById(R.id.fam_joy_enter)).getButtons().size());
        // A success reported through the shared observer closes this new host too.
        JoyCenterClickSuccessObserver.getInstance().notifyObserver();
        assertTrue(activity.isFinishing());
    }
}
