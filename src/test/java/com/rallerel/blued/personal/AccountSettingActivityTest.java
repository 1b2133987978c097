/*
 * Renames the signed-in user from AccountSettingActivity's nickname dialog. It then checks the new
 * name in three places: the nickname row, UserSession's login result and the server's copy read
 * back through UserApi.getUserInfo.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.AccountSettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.UserApi;
import unnamed.UserSession;

public class AccountSettingActivityTest extends LiveServerTest {

	/**
	 * Tapping the nickname row opens a dialog. The EditText in it is filled and "确定" is tapped.
	 * This returns without waiting for the request to answer.
	 */
	private AccountSettingActivity rename(String name) {
		AccountSettingActivity page = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		page.findViewById(R.id.ll_account_nickname).performClick();
		findType(latestDialog(), EditText.class).setText(name);
		clickText(latestDialog(), "确定");
		return page;
	}

	@Test
	public void nicknameChangeReachesTheServerAndTheSession() throws Exception {
		JSONObject ann = registerAndLogin("Ann");
		AccountSettingActivity page = rename("Annie");
		TextView row = (TextView) page.findViewById(R.id.tv_account_nickname);
		// The row changes asynchronously after the tap, so the test polls for the new text before
		// checking the session and the server.
		waitFor(() -> "Annie".equals(row.getText().toString()));
		assertEquals("Annie", UserSession.getLoginResult().getName());
		assertEquals("Annie", item(call(cb -> UserApi.getUserInfo(cb, ann.optString("uid")))).getString("name"));
	}
}
