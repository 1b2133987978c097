/*
 * Checks that CrzActivity fills fields marked with @ViewInject from the activity's content view,
 * and binds each button's click and long-click to the activity methods named in the annotation.
 * TapActivity builds its layout in code, giving the views the same ids the annotations use, and it
 * leaves one annotated id out of the layout. The test drives the activity through Robolectric's
 * lifecycle and then clicks the injected button.
 */
package com.jaldarel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ViewInject;

@RunWith(RobolectricTestRunner.class)
public class CrzActivityTest {

    public static class TapActivity extends CrzActivity {
        /**
         * These ids are set on the views built in onCreate and are also used by the annotations
         * below, so the two must stay equal for the fields to be found.
         */
        static final int BUTTON = 0x7f0a0001;
        static final int LABEL = 0x7f0a0002;

        @ViewInject(id = BUTTON, click = "onTap", longClick = "onHold")
        Button button;
        @ViewInject(id = LABEL)
        TextView label;
        /**
         * No view in the layout has this id, so the test expects the field to stay null rather
         * than the injection failing.
         */
        @ViewInject(id = 0x7f0a0003)
        TextView missing;

        int taps;
        View tapped;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            Button b = new Button(this);
            b.setId(BUTTON);
            TextView t = new TextView(this);
            t.setId(LABEL);
            root.addView(b);
            root.addView(t);
            setContentView(root);
        }

        /**
         * The annotation's click attribute names this method; it counts calls and keeps its
         * argument, so the test can check that the clicked view itself is passed.
         */
        void onTap(View v) {
            taps++;
            tapped = v;
        }

        boolean onHold(View v) {
            return false;
        }
    }

    @Test
    public void annotatedViewsAreInjectedAndBoundToTheirMethods() {
        // setup() runs create, start and resume, so onCreate has already set the layout by the
        // time the fields are read.
        TapActivity activity = Robolectric.buildActivity(TapActivity.class).setup().get();
        assertNotNull(activity.button);
        assertNotNull(activity.label);
        assertEquals(null, activity.missing);

        activity.button.performClick();
        assertEquals(1, activity.taps);
        // The check uses identity rather than equals, so a copy or a wrapper of the button would
        // fail it.
        assertTrue(activity.tapped == activity.button);
        // the method's false answer leaves the long click unconsumed
        assertEquals(false, activity.button.performLongClick());
    }
}
