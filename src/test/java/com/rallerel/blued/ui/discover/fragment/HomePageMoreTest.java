/*
 * Opens HomePageMore for a signed-in user who follows one other user. It checks that the page
 * shows the name and follow count from the server and saves the answer in BluedPreferences'
 * more-page cache. Since that answer has no column, the column row stays GONE. The test then calls
 * showMoreColumn through reflection with a JSON answer holding one column and checks that the row
 * appears with that column's title.
 */
package com.rallerel.blued.ui.discover.fragment;

import static com.rallerel.blued.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.TestSupport;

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
import unnamed.BluedPreferences;

@RunWith(RobolectricTestRunner.class)
public class HomePageMoreTest {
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
    public void showsTheCachedColumnThenMyCountsAndCachesTheAnswer() throws Exception {
        String alex = TestSupport.register("alex@me.example", "Alex", "1").getString("uid");
        String me = TestSupport.signIn("me@me.example", "Mia");
        // Reads the server's "users" map by reflection, then the signed-in user's "follows" set.
        // Adding alex there makes me follow exactly one user.
        Field users = ApiServer.class.getDeclaredField("users");
        users.setAccessible(true);
        Object meUser = ((Map<String, ?>) users.get(server)).get(me);
        Field follows = meUser.getClass().getDeclaredField("follows");
        follows.setAccessible(true);
        ((Set<String>) follows.get(meUser)).add(alex);

        TerminalActivity activity = Robolectric.buildActivity(TerminalActivity.class, TerminalActivity.newWrapIntent(
                RuntimeEnvironment.getApplication(), HomePageMore.class, null).getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView following = activity.findViewById(R.id.tv_attentions_count);
        // The follow count arrives from the server, so the test waits for it before checking the
        // name.
        assertTrue(waitUntil(() -> "1".equals(following.getText().toString()), 10000));
        assertEquals("Mia", ((TextView) activity.findViewById(R.id.tv_my_name)).getText().toString());
        // The answer is cached; it has no extra column, so the column row stays hidden.
        assertTrue(waitUntil(() -> BluedPreferences.getMorePageCache().contains("\"followed_count\":\"1\""), 10000));
        assertEquals(View.GONE, activity.findViewById(R.id.view_ad).getVisibility());
        // A cached answer with a column shows its first column.
        HomePageMore page = (HomePageMore) activity.getSupportFragmentManager().getFragments().get(0);
        // getDeclaredMethod with String.class selects the one-String-argument method, and
        // setAccessible allows the call whatever its access level.
        java.lang.reflect.Method show = HomePageMore.class.getDeclaredMethod("showMoreColumn", String.class);
        show.setAccessible(true);
        // The answer has code 200 and a data array whose first element holds more_columns. Its one
        // column has an empty icon, the title "Events" and a url.
        show.invoke(page, "{\"code\":200,\"data\":[{\"more_columns\":[{\"icon\":\"\",\"title\":\"Events\",\"url\":\"http://127.0.0.1/e\"}]}]}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_ad).getVisibility());
        assertEquals("Events", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
