/*
 * Drives group creation through its screens under Robolectric, against a local API server that is
 * started before each test and stopped after it. Each step activity is built from the intent its
 * predecessor started, filled in and confirmed with the right title button. The helper started
 * then waits for the next intent and checks its target class. The finished group is read back from
 * the server through UserApi. The static keys on GroupLocationActivity outlive single tests, so
 * setUp resets them every time.
 */
package com.rallerel.blued.group;

import static com.rallerel.blued.group.GroupTestSupport.call;
import static com.rallerel.blued.group.GroupTestSupport.signIn;
import static com.rallerel.blued.group.GroupTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.BasicGroupLocationActivity;
import com.rallerel.blued.activity.GroupCategoryActivity;
import com.rallerel.blued.activity.GroupCreateSuccessActivity;
import com.rallerel.blued.activity.GroupInfoActivity;
import com.rallerel.blued.activity.GroupLocationActivity;
import com.rallerel.blued.activity.GroupMemberInviteActivity;
import com.rallerel.blued.activity.GroupNameActivity;
import com.rallerel.blued.activity.GroupProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import unnamed.UserApi;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateFlowTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = GroupTestSupport.startServer(true);
		// These are reset on each run because the success-page test overwrites groupLocationKey
		// with a whole group description, and static fields keep their value into the next test.
		GroupLocationActivity.groupTypeKey = "groupType";
		GroupLocationActivity.groupNameKey = "groupName";
		GroupLocationActivity.groupDescKey = "groupDesc";
		GroupLocationActivity.groupLocationKey = "groupLocation";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Intent started(Activity activity, Class<?> expected) throws InterruptedException {
		// The one-element array lets the lambda, which may only capture effectively final locals,
		// hand the found intent back out.
		Intent[] next = new Intent[1];
		// A step may start its next screen only after a server reply, so this polls instead of
		// reading the queue once; the simple class name labels a timeout.
		assertTrue(expected.getSimpleName(), waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	@Test
	public void categoryNameProfileAndLocationStepsCreateTheGroup() throws Exception {
		signIn("groupcreate@blued.example", "建群人");
		GroupCategoryActivity category = Robolectric.buildActivity(GroupCategoryActivity.class).setup().get();
		// Picking sports here is what later makes the server report groups_type "3".
		category.findViewById(R.id.ll_category_sports).performClick();
		category.findViewById(R.id.right_title).performClick();
		Intent intent = started(category, GroupNameActivity.class);

		GroupNameActivity name = Robolectric.buildActivity(GroupNameActivity.class, intent).setup().get();
		((EditText) name.findViewById(R.id.et_group_name)).setText("周末骑行");
		name.findViewById(R.id.right_title).performClick();
		intent = started(name, GroupProfileActivity.class);

		GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, intent).setup().get();
		((EditText) profile.findViewById(R.id.et_group_profile)).setText("每周六早上出发");
		profile.findViewById(R.id.right_title).performClick();
		intent = started(profile, GroupLocationActivity.class);

		GroupLocationActivity location = Robolectric.buildActivity(GroupLocationActivity.class, intent).setup().get();
		// Done before a place is picked only asks for one; the later Done still carries the city.
		location.findViewById(R.id.right_title).performClick();
		assertEquals(location.getString(R.string.group_location_prompt), ShadowToast.getTextOfLatestToast());
		// The place picker is started for a result, not as a plain next step.
		location.findViewById(R.id.ll_group_location_select).performClick();
		Intent picker = shadowOf(location).getNextStartedActivityForResult().intent;
		// Drains the same start from the plain started-activity queue, so the started check below
		// finds the info screen rather than the picker.
		shadowOf(location).getNextStartedActivity();
		assertEquals(BasicGroupLocationActivity.class.getName(), picker.getComponent().getClassName());
		// Hands the picker's answer back directly instead of running the picker; the city arrives
		// under LOCATION_EXTRA.
		shadowOf(location).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(GroupInfoActivity.LOCATION_EXTRA, "成都"));
		location.findViewById(R.id.right_title).performClick();
		Intent info = started(location, GroupInfoActivity.class);

		// The gid extra on the info screen's intent identifies the new group, and the reply's data
		// array holds that group as its first element.
		JSONObject group = new JSONObject(call(cb -> UserApi.getGroupInfo(cb, info.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA), "")))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("周末骑行", group.getString("groups_name"));
		assertEquals("每周六早上出发", group.getString("groups_description"));
		assertEquals("成都", group.getString("groups_city"));
		assertEquals("3", group.getString("groups_type"));
	}

	@Test
	public void theTermsMustBeAcceptedAndATakenNameStopsTheSteps() throws Exception {
		signIn("grouptaken@blued.example", "重名人");
		GroupCategoryActivity category = Robolectric.buildActivity(GroupCategoryActivity.class).setup().get();
		// This click leaves the terms unaccepted, so Done only toasts the agreement text and
		// starts nothing.
		category.findViewById(R.id.btn_acceptterm).performClick();
		category.findViewById(R.id.right_title).performClick();
		assertEquals(category.getString(R.string.group_agreement), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(category).getNextStartedActivity());

		GroupNameActivity name = Robolectric.buildActivity(GroupNameActivity.class).setup().get();
		((EditText) name.findViewById(R.id.et_group_name)).setText("北京户外");
		name.findViewById(R.id.right_title).performClick();
		// The name check waits on a server answer, so the test polls for the toast, which says the
		// group name already exists.
		assertTrue(waitUntil(() -> "该群组名称已存在".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(name).getNextStartedActivity());
	}

	@Test
	public void theSuccessPageClosesTheStepsAndInvitesToTheNewGroup() throws Exception {
		GroupNameActivity step = Robolectric.buildActivity(GroupNameActivity.class).setup().get();
		// Holds type, name, description and city joined by commas. The success page takes the name
		// in its text from here and the gid from its intent.
		GroupLocationActivity.groupLocationKey = "3,周末骑行,每周六早上出发,成都";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCreateSuccessActivity.class)
				.putExtra(GroupInfoActivity.REPLY_GID_EXTRA, "20009");
		GroupCreateSuccessActivity success = Robolectric.buildActivity(GroupCreateSuccessActivity.class, intent).setup().get();
		// Building the success page finishes the step activities still open, such as this name
		// screen.
		assertTrue(step.isFinishing());
		assertEquals("群[周末骑行]，群号：[20009]",
				((TextView) success.findViewById(R.id.tv_created_group_info)).getText().toString());
		success.findViewById(R.id.bt_invite).performClick();
		Intent invite = shadowOf(success).getNextStartedActivity();
		assertEquals(GroupMemberInviteActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("20009", invite.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA));
		// The invite button passes the gid on to the invite screen and closes the success page.
		assertTrue(success.isFinishing());
	}
}
