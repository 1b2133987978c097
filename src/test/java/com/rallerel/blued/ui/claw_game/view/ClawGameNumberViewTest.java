/*
 * Builds a ClawGameNumberView directly from the application context, sets numbers, and reads the
 * digits back from the visible slots once the looper has run. The view always has seven slots. An
 * eight-digit number, a negative one and an empty string all leave the last good value, "37", on
 * screen.
 */
package com.rallerel.blued.ui.claw_game.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rallerel.blued.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The jackpot counter: one rolling digit per character, at most seven. */
@RunWith(RobolectricTestRunner.class)
public class ClawGameNumberViewTest {

    /**
     * Joins the scroll_text of each VISIBLE slot in order, so hidden slots drop out. After "37"
     * only two slots contribute.
     */
    private static String shown(ClawGameNumberView view) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                sb.append(((TextView) child.findViewById(R.id.scroll_text)).getText());
            }
        }
        return sb.toString();
    }

    private static void settle() {
        // Advances the main looper by 500 ms, so delayed work posted by the rolling digits has run
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void digitsRollToTheNumberAndBadNumbersAreIgnored() {
        ClawGameNumberView view = new ClawGameNumberView(RuntimeEnvironment.getApplication(), null, 0);
        assertEquals(7, view.getChildCount());

        view.setNumber("4096");
        settle();
        assertEquals("4096", shown(view));

        // Fewer digits hide the slots after them; each digit rolls from the one shown before.
        view.setNumber("37");
        settle();
        assertEquals("37", shown(view));

        // Eight digits is one more than the seven slots. The three bad values are set back to back
        // and settled once, so none of them may change the display.
        view.setNumber("12345678");
        view.setNumber("-5");
        view.setNumber("");
        settle();
        assertEquals("37", shown(view));
    }
}
