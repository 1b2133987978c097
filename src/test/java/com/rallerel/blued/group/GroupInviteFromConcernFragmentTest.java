/*
 * Tests the list of followed users offered for group invites, hosted in a TerminalActivity in the
 * zh-rCN locale. The two server tests start the local API server themselves, sign users in through
 * GroupTestSupport, and poll until the pull-to-refresh list or its placeholder settles. The last
 * test checks CommonMethod's height and weight formatting directly, without a server, which is why
 * stop checks for null.
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.GroupInviteFromConcernFragment;
import com.rallerel.blued.utils.CommonMethod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ApiServer;
import unnamed.UserApi;
import unnamed.UserSession;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class GroupInviteFromConcernFragmentTest {

	private ApiServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static TerminalActivity open() {
		return Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), GroupInviteFromConcernFragment.class, null).getIntent())
				.setup().get();
	}

	@Test
	public void listsTheFollowedUsersWithHeightAndWeightForShowing() throws Exception {
		server = GroupTestSupport.startServer(false);
		String followed = GroupTestSupport.signIn("followed@test.com", "阿北");
		String me = GroupTestSupport.signIn("me@test.com", "小南");
		// The two values signIn returned are passed to UserApi.follow, giving the list one
		// followed user to show.
		GroupTestSupport.call(cb -> UserApi.follow(cb, me, followed));

		TerminalActivity activity = open();
		ListView list = ((com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView) activity
				.findViewById(R.id.group_concern_pullrefresh)).getRefreshableView();
		// Header and footer rows count in the adapter, so a non-empty list needs more entries than
		// those.
		assertTrue("follow list shown", GroupTestSupport.waitUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > 0 && !adapterEmpty(list)));
		// Adapter positions include the headers, so the first data row sits right after them.
		View row = list.getAdapter().getView(firstRow(list), null, new FrameLayout(activity));
		assertEquals("阿北", ((TextView) row.findViewById(R.id.tv_invite_name)).getText().toString());
		String details = ((TextView) row.findViewById(R.id.tv_invite_details)).getText().toString();
		// The app's locale (BlueAppLocal) decides the units; the server gives 178 cm and 68 kg.
		java.util.Locale locale = com.bramevo.android.utils.BlueAppLocal.getDefault();
		assertTrue(details, details.contains(CommonMethod.getHeightString("178", locale, false))
				&& details.contains(CommonMethod.getWeightString("68", locale, false)));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_nodata_follows).getVisibility());
	}

	@Test
	public void withNobodyFollowedThePlaceholderReplacesTheList() throws Exception {
		server = GroupTestSupport.startServer(false);
		GroupTestSupport.signIn("alone@test.com", "独行");
		TerminalActivity activity = open();
		View nodata = activity.findViewById(R.id.ll_nodata_follows);
		// Once the empty answer arrives, the placeholder is shown and the list itself is hidden.
		assertTrue("placeholder shown", GroupTestSupport.waitUntil(() -> nodata.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, activity.findViewById(R.id.group_concern_pullrefresh).getVisibility());
	}

	@Test
	public void heightAndWeightAreShownInTheLocaleUnitsAndNotConvertedTwice() {
		assertEquals("178cm", CommonMethod.getHeightString("178", java.util.Locale.CHINA, false));
		assertEquals("68kg", CommonMethod.getWeightString("68", java.util.Locale.CHINA, false));
		// 178 cm is about 70.1 inches, shown as 5 feet 10. 68 kg is about 149.9 pounds, rounded to
		// 150.
		assertEquals("5'10\"", CommonMethod.getHeightString("178", java.util.Locale.US, false));
		assertEquals("150lbs", CommonMethod.getWeightString("68", java.util.Locale.US, false));
		// Every page arrival converts the whole list again: shown text stays as it is.
		assertEquals("178cm", CommonMethod.getHeightString("178cm", java.util.Locale.CHINA, false));
		assertEquals("", CommonMethod.getWeightString("", java.util.Locale.CHINA, false));
	}

	/**
	 * True while the adapter holds nothing beyond its header and footer rows.
	 */
	private static boolean adapterEmpty(ListView list) {
		return list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount();
	}

	private static int firstRow(ListView list) {
		return list.getHeaderViewsCount();
	}
}
