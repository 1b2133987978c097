/*
 * Tests TerminalActivity as a host that starts from an Intent built by its static launchers and
 * shows a single fragment, tagged "init_fragment", inside its root view. Most cases call a
 * launcher with the application context, take the recorded Intent from the shadow application and
 * build the host from it. The cases cover back-press handling, window options carried in the
 * argument bundle, posted UI work being dropped on destroy, and an Intent that names no fragment.
 */
package com.bramevo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bramevo.android.core.ui.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TerminalActivityTest {

    /** A screen that keeps the first back press for itself (e.g. to close a panel). */
    public static class PanelFragment extends BaseFragment {
        /**
         * Starts true, so the first back press is consumed and the second falls through to the
         * host.
         */
        boolean panelOpen = true;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            // The arguments are the bundle handed to showFragment, so the text shown proves they
            // reached the fragment.
            text.setText(getArguments().getString("title"));
            return text;
        }

        @Override
        public boolean onBackPressed() {
            if (panelOpen) {
                panelOpen = false;
                return true;
            }
            return false;
        }
    }

    /**
     * Takes the next Intent the application was asked to start, checks that it names the expected
     * host class, and launches that host with it. Calling this when no launch is pending fails on
     * assertNotNull.
     */
    private static TerminalActivity open(Class<? extends TerminalActivity> host) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(host.getName(), intent.getComponent().getClassName());
        return (TerminalActivity) Robolectric.buildActivity(host, intent).setup().get();
    }

    @Test
    public void showFragmentHostsTheScreenAndBackClosesIt() {
        Bundle args = new Bundle();
        args.putString("title", "Hello host");
        TerminalActivity.showFragment(RuntimeEnvironment.getApplication(), PanelFragment.class, args);
        TerminalActivity activity = open(TerminalActivity.class);

        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
        assertTrue(shown instanceof PanelFragment);
        assertEquals("Hello host", ((TextView) shown.getView()).getText().toString());
        // The fragment's view must be the first child of the host's root_view container, not
        // merely attached somewhere in the window.
        assertSame(shown.getView(), ((ViewGroup) activity.findViewById(com.bramevo.similarity.R.id.root_view)).getChildAt(0));

        // The first press goes to PanelFragment.onBackPressed, which closes the panel and returns
        // true, so the host stays open. The second press returns false and the host finishes.
        activity.onBackPressed();
        assertFalse("the screen used the first back press", activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchersAndWindowArgsReachTheHostWindow() {
        Bundle args = new Bundle();
        args.putString("title", "Full");
        // These launcher helpers write window options into args, which travel in the Intent. The
        // assertions below check that they become FLAG_FULLSCREEN, a transparent status bar and
        // the layout-fullscreen system UI flag.
        TerminalActivity.hideTitleBar(args);
        TerminalActivity.setFullScreen(args);
        TerminalActivity.prepareArgs(args);
        TerminalActivity.showFragment(RuntimeEnvironment.getApplication(), PanelFragment.class, args);
        TerminalActivity activity = open(TerminalActivity.class);

        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        assertTrue((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);

        // A copy of args is launched into TransparentActivity. The Class bound on open makes it a
        // TerminalActivity subclass, so it is checked the same way.
        TransparentActivity.showFragment(RuntimeEnvironment.getApplication(), PanelFragment.class, new Bundle(args));
        TerminalActivity transparent = open(TransparentActivity.class);
        assertTrue(transparent.getSupportFragmentManager().findFragmentByTag("init_fragment") instanceof PanelFragment);
    }

    @Test
    public void uiTasksAndRequestResultsStopWhenTheScreenIsGone() {
        TerminalActivity.showFragment(RuntimeEnvironment.getApplication(), PanelFragment.class, new Bundle());
        // The controller is kept here, unlike in open, so the test can drive the lifecycle down to
        // destroy.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<TerminalActivity> controller =
                Robolectric.buildActivity(TerminalActivity.class, intent).setup();
        PanelFragment fragment = (PanelFragment) controller.get().getSupportFragmentManager().findFragmentByTag("init_fragment");
        final java.util.List<String> ran = new java.util.ArrayList<>();
        // Three tasks: one runs on the UI thread, one falls due at 100 ms, inside the first 200 ms
        // idle, and one at 1000 ms, which is still pending when the screen is destroyed.
        fragment.runOnUiThread(new Runnable() { public void run() { ran.add("now"); } });
        fragment.postDelayed(new Runnable() { public void run() { ran.add("early"); } }, 100);
        fragment.postDelayed(new Runnable() { public void run() { ran.add("late"); } }, 1000);
        assertTrue(fragment.getFragmentActive().isActive());

        // Advancing the main looper by 200 ms runs "now" and "early".
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // After destroy, another 2000 ms passes the 1000 ms due time of "late", yet the list stays
        // [now, early] and getFragmentActive reports inactive.
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        assertEquals("[now, early]", ran.toString());
        assertFalse(fragment.getFragmentActive().isActive());
    }

    @Test
    public void hostWithoutAFragmentNameClosesAtOnce() {
        // This Intent is built directly instead of through showFragment, so it carries no fragment
        // class, and the host finishes during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TerminalActivity.class);
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
