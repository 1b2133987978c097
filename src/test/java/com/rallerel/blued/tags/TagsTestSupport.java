/*
 * Helpers for the tag tests. open hosts a fragment in a Robolectric-built TerminalActivity and
 * returns it, and texts lays a view tree out at a fixed size and joins each TextView's text in
 * depth-first order.
 */
package com.rallerel.blued.tags;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening a page in its host and reading what it shows. */
final class TagsTestSupport {
    private TagsTestSupport() {
    }

    static Fragment open(Class<? extends Fragment> cls, Bundle args) {
        // newWrapIntent carries the fragment class and args, and setup drives the activity through
        // its lifecycle to resumed.
        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class,
                TerminalActivity.newWrapIntent(RuntimeEnvironment.getApplication(), cls, args).getIntent()).setup().get();
        // Idle the main looper so that work posted during setup runs before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The host adds the wrapped fragment under the tag "init_fragment". findFragmentByTag
        // returns null if there is none.
        return activity.getSupportFragmentManager().findFragmentByTag("init_fragment");
    }

    /** The texts under v, laid out on a phone screen, as "|a|b|". */
    static String texts(View v) {
        // Measure and lay out exactly at 1080 by 1920 pixels before collecting.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder("|");
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is both a TextView and a ViewGroup adds its own text before its children's.
        // Each text is followed by '|', so a tree with no TextView gives "|".
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
