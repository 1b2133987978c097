/*
 * Gives the signed-in user one follower by editing the server's user data through reflection and
 * turns on the visitor-record reminder. It then opens the discovery fragment and checks the name,
 * one fan, zero followed, the visible balance and the reminder dot. One click on the visitor
 * record row must start PPersVisiteActivity, clear the reminder preference and hide the dot.
 */
package com.rallerel.blued.ui.discover.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;
import com.rallerel.blued.activity.PPersVisiteActivity;
import com.rallerel.blued.utils.BluedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryNewFragmentTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void showsMyCountsFromTheServerAndOpensTheVisitors() throws Exception {
        // register's JSON answer carries the new user's "uid". Alex is registered before signIn,
        // so the signed-in user, whose screen is shown, is me.
        String alex = TestSupport.register("alex@more.example", "Alex", "1").getString("uid");
        String me = TestSupport.signIn("me@more.example", "Mo");
        // Reads the server's private "users" map, keyed by user id, then alex's "follows" set.
        // Adding me there makes alex a follower of me, giving me one fan and no follows.
        Object alexUser = ((Map<String, ?>) field(server, "users")).get(alex);
        ((Set<String>) field(alexUser, "follows")).add(me);
        // The preference must be true before the fragment starts for the dot checked below to
        // show.
        BluedPreferences.setVISITOR_RECORD_REMIND(true);

        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), DiscoveryNewFragment.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView fans = activity.findViewById(R.id.tv_fans_count);
        // Waits on the fan count because the counts come from the server; the other fields are
        // checked once it has arrived.
        assertTrue(waitUntil(() -> "1".equals(fans.getText().toString()), 10000));
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_attentions_count)).getText().toString());
        assertEquals("Mo", ((TextView) activity.findViewById(R.id.tv_my_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_balance).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_visitor_record_dot).getVisibility());

        // The click runs at once, so the started intent, the preference and the dot can be checked
        // without waiting.
        activity.findViewById(R.id.ll_visitor_record).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PPersVisiteActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(BluedPreferences.getVISITOR_RECORD_REMIND());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_visitor_record_dot).getVisibility());
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, not its superclasses. It
     * throws NoSuchFieldException if the name is declared elsewhere.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
