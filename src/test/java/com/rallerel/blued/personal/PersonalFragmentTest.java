/*
 * Robolectric tests for the personal tab of the main screen, each starting from a freshly
 * registered and logged-in user on the live test server. openTab builds the main activity and
 * switches to the tab, and click taps a view and returns the intent it started. The tests check
 * the shown profile, the screen each row opens, feedback written in the text editor reaching the
 * server, and that exit clears the session.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.AboutBluedActivity;
import com.rallerel.blued.activity.AccountSettingActivity;
import com.rallerel.blued.activity.BlackListActivity;
import com.rallerel.blued.activity.CommonWriteTextActivity;
import com.rallerel.blued.activity.LoginAndRegisterActivity;
import com.rallerel.blued.activity.MainActivity;
import com.rallerel.blued.activity.ModifyProfileActivity;
import com.rallerel.blued.activity.MutualPowderActivity;
import com.rallerel.blued.activity.OthersSettingActivity;
import com.rallerel.blued.activity.PPersAtenFansActivity;
import com.rallerel.blued.activity.PPersVisiteActivity;
import com.rallerel.blued.activity.SettingChatActivity;
import com.rallerel.blued.activity.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserSession;

public class PersonalFragmentTest extends LiveServerTest {
	/**
	 * Set by openTab and read by click, so openTab must run before click in every test.
	 */
	private MainActivity main;

	/**
	 * Idling the main looper after the tab switch lets posted work run, so the tab's views exist
	 * before they are looked up. The returned root view is not used by the tests shown.
	 */
	private View openTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_btn_personal).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main.findViewById(R.id.ll_modify_data).getRootView();
	}

	/**
	 * Consumes the next started intent. If the tap started nothing, this returns null and the
	 * caller's getComponent call throws.
	 */
	private Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void showsTheUserAndEachRowOpensItsScreen() throws Exception {
		JSONObject ann = registerAndLogin("Ann");
		openTab();
		assertEquals("Ann", ((TextView) main.findViewById(R.id.info_name)).getText().toString());
		assertEquals(main.getString(R.string.biao_userinfo_nosign), ((TextView) main.findViewById(R.id.info_sign)).getText().toString());
		Intent info = click(R.id.ll_modify_data);
		assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(ann.getString("uid"), info.getStringExtra(UserInfoActivity.EXTRA_UID));
		// rows and screens are parallel arrays: tapping rows[i] must open screens[i]. Both arrays
		// must keep the same order and length.
		int[] rows = { R.id.ll_modify_profile, R.id.ll_myfriends, R.id.ll_myconcern, R.id.ll_myfootprint,
				R.id.ll_myblacklist, R.id.ll_chatsettings, R.id.ll_accountsettings, R.id.ll_othersettings,
				R.id.ll_change_better, R.id.ll_about };
		Class<?>[] screens = { ModifyProfileActivity.class, MutualPowderActivity.class, PPersAtenFansActivity.class,
				PPersVisiteActivity.class, BlackListActivity.class, SettingChatActivity.class,
				AccountSettingActivity.class, OthersSettingActivity.class, CommonWriteTextActivity.class,
				AboutBluedActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), click(rows[i]).getComponent().getClassName());
		}
	}

	@Test
	public void writtenFeedbackIsSentToTheServer() throws Exception {
		registerAndLogin("Ann");
		openTab();
		Intent editor = click(R.id.ll_change_better);
		// The feedback editor is opened with a 256-character limit.
		assertEquals(256, editor.getIntExtra(CommonWriteTextActivity.EXTRA_MAX_COUNT, 0));
		// Simulates the editor returning the typed text. The fragment sends it to the server and
		// shows the feedback toast, which the next line waits for.
		shadowOf(main).receiveResult(editor, Activity.RESULT_OK,
				new Intent().putExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT, "more filters please"));
		waitFor(() -> main.getString(R.string.feedback_success).equals(ShadowToast.getTextOfLatestToast()));
		// The server keeps feedback per account email. The list holds exactly the one text sent.
		assertEquals("[more filters please]", server.feedbackOfEmail("ann@t2.example").toString());
	}

	@Test
	public void exitLogsOutAndOpensTheLoginScreen() throws Exception {
		registerAndLogin("Ann");
		openTab();
		main.findViewById(R.id.bt_personal_exit).performClick();
		// After exit the session uid is the empty string. The login screen is started from the
		// application context, so it is read from the application's shadow rather than the
		// activity's.
		assertEquals("", UserSession.getUid());
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}
}
