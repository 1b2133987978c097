/*
 * Robolectric tests for the personal tab's people lists, on the live test server. people() builds
 * one fixed social graph through the user API. Each test then opens the screen for one list, finds
 * its ListView inside the fragment, waits for the asynchronous load and compares the listed names.
 * Opening a row must start the profile screen for that user's uid.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.MutualPowderActivity;
import com.rallerel.blued.activity.PPersAtenFansActivity;
import com.rallerel.blued.activity.PPersVisiteActivity;
import com.rallerel.blued.activity.UserInfoActivity;
import com.rallerel.blued.fragment.MyConcernListFragment;
import com.rallerel.blued.fragment.MyFansListFragment;
import com.rallerel.blued.fragment.MyVisitedListFragment;
import com.rallerel.blued.fragment.MyVisitorListFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.UserApi;

/** 我的关注/粉丝, 谁看过我/我看过谁 and 好友 (mutual follows) of the personal tab. */
public class PersonalListsTest extends LiveServerTest {
	/**
	 * Filled by people() and read by the tests to compare uids and to make further API calls.
	 */
	private JSONObject ann, bob, cid;

	/** Ann and Bob follow each other, Ann follows Cid, Cid looked at Ann, Ann looked at Bob. */
	private void people() throws Exception {
		ann = register("Ann");
		bob = register("Bob");
		cid = register("Cid");
		// Each follow and profile view is made while logged in as the user who takes it. Calling
		// getUserInfo on another user is how a visit is recorded here. The method ends logged in
		// as Ann, so the screens opened afterwards show Ann's lists.
		loginAs(bob);
		call(cb -> UserApi.follow(cb, bob.optString("uid"), ann.optString("uid")));
		loginAs(cid);
		call(cb -> UserApi.getUserInfo(cb, ann.optString("uid")));
		loginAs(ann);
		call(cb -> UserApi.follow(cb, ann.optString("uid"), bob.optString("uid")));
		call(cb -> UserApi.follow(cb, ann.optString("uid"), cid.optString("uid")));
		call(cb -> UserApi.getUserInfo(cb, bob.optString("uid")));
	}

	/**
	 * Returns the first ListView inside the first attached fragment of the given type. If no such
	 * fragment is attached, it throws an AssertionError naming the type.
	 */
	private static ListView listOf(FragmentActivity page, Class<?> type) {
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return findType(f.getView(), ListView.class);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Sorts the list in place and returns the same list. The tests sort because the order of names
	 * from the server is not checked.
	 */
	private static List<String> sorted(List<String> names) {
		Collections.sort(names);
		return names;
	}

	/**
	 * Positions passed to performItemClick count header views, so the first data row is at the
	 * header count. The opened profile's uid is read from the started intent.
	 */
	private static String openedUid(FragmentActivity page, ListView list) {
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		return shadowOf(page).getNextStartedActivity().getStringExtra(UserInfoActivity.EXTRA_UID);
	}

	@Test
	public void followsAndFansAreListedAndOpenProfiles() throws Exception {
		people();
		PPersAtenFansActivity page = Robolectric.buildActivity(PPersAtenFansActivity.class).setup().get();
		ListView follows = listOf(page, MyConcernListFragment.class);
		ListView fans = listOf(page, MyFansListFragment.class);
		// Both lists load on their own, so the test waits until each has its expected size before
		// comparing.
		waitFor(() -> names(follows).size() == 2 && names(fans).size() == 1);
		assertEquals(Arrays.asList("Bob", "Cid"), sorted(names(follows)));
		// Cid is not a fan because Cid only viewed Ann's profile and never followed her.
		assertEquals(Arrays.asList("Bob"), names(fans));
		assertEquals(bob.getString("uid"), openedUid(page, fans));
	}

	@Test
	public void visitorsAndVisitedAreListed() throws Exception {
		people();
		PPersVisiteActivity page = Robolectric.buildActivity(PPersVisiteActivity.class).setup().get();
		ListView visitors = listOf(page, MyVisitorListFragment.class);
		ListView visited = listOf(page, MyVisitedListFragment.class);
		waitFor(() -> names(visitors).size() == 1 && names(visited).size() == 1);
		assertEquals("Cid", names(visitors).get(0));
		assertEquals("Bob", names(visited).get(0));
		assertEquals(cid.getString("uid"), openedUid(page, visitors));
	}

	@Test
	public void friendsAreTheMutualFollowsAndCanBeSearched() throws Exception {
		people();
		JSONObject dan = register("Dan");
		loginAs(dan);
		call(cb -> UserApi.follow(cb, dan.optString("uid"), ann.optString("uid")));
		loginAs(ann);
		call(cb -> UserApi.follow(cb, ann.optString("uid"), dan.optString("uid")));
		MutualPowderActivity page = Robolectric.buildActivity(MutualPowderActivity.class).setup().get();
		// Friends are mutual follows: Bob and Dan. Cid is left out because Cid does not follow Ann
		// back.
		ListView list = MutualPowderActivity.getListView(page);
		waitFor(() -> names(list).size() == 2);
		assertEquals(Arrays.asList("Bob", "Dan"), sorted(names(list)));
		EditText search = MutualPowderActivity.getSearchEdit(page);
		search.setText("Da");
		page.findViewById(R.id.search_tv_to).performClick();
		// After the search tap only names containing the typed text remain.
		assertEquals(Arrays.asList("Dan"), names(list));
		assertEquals(dan.getString("uid"), openedUid(page, list));
		search.setText("");
		// Clearing the text restores the full list without another search tap.
		assertEquals(2, names(list).size());
	}
}
