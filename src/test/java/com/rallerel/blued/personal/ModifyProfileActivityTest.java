/*
 * Drives ModifyProfileActivity for a freshly registered, signed-in Ann and checks that each edit
 * reaches the server. Nickname goes through a text dialog. Signature, hometown and current city
 * come back as results from their editor activities. Height and weight go through a pair of
 * NumberPicker dialogs, role through one NumberPicker and birthday through a DatePicker dialog.
 * Values are read back through UserApi.getUserInfo under the keys name, description, hometown,
 * city_settled, weight, role and birthday.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rallerel.blued.LiveServerTest;
import com.rallerel.blued.R;
import com.rallerel.blued.activity.BasicUserCityModifyActivity;
import com.rallerel.blued.activity.BasicUserCityNowModifyActivity;
import com.rallerel.blued.activity.CommonWriteTextActivity;
import com.rallerel.blued.activity.ModifyProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UserApi;
import unnamed.UserSession;

public class ModifyProfileActivityTest extends LiveServerTest {
	/**
	 * Set by open(), so onServer() only works after open().
	 */
	private JSONObject ann;

	private ModifyProfileActivity open() throws Exception {
		ann = registerAndLogin("Ann");
		return Robolectric.buildActivity(ModifyProfileActivity.class).setup().get();
	}

	private JSONObject onServer() throws Exception {
		return item(call(cb -> UserApi.getUserInfo(cb, ann.optString("uid"))));
	}

	/**
	 * Same dialog flow as the account settings page: tap the row, fill the EditText, tap "确定".
	 */
	private void rename(ModifyProfileActivity page, String name) {
		page.findViewById(R.id.ll_modify_nickname).performClick();
		findType(latestDialog(), EditText.class).setText(name);
		clickText(latestDialog(), "确定");
	}

	@Test
	public void newNicknameReachesTheServerAndTheSession() throws Exception {
		ModifyProfileActivity page = open();
		TextView name = (TextView) page.findViewById(R.id.tv_modify_nickname);
		// The row starts from the signed-in user's name.
		assertEquals("Ann", name.getText().toString());
		rename(page, "Annie");
		waitFor(() -> "Annie".equals(name.getText().toString()));
		assertEquals("Annie", onServer().getString("name"));
		assertEquals("Annie", UserSession.getLoginResult().getName());
	}

	@Test
	public void takenNicknameIsRefusedWithTheServerMessage() throws Exception {
		// Bob is registered first, so his name is taken. The server's refusal text appears as the
		// toast, and both the screen and the server keep "Ann".
		register("Bob");
		ModifyProfileActivity page = open();
		rename(page, "Bob");
		waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Ann", ((TextView) page.findViewById(R.id.tv_modify_nickname)).getText().toString());
		assertEquals("Ann", onServer().getString("name"));
	}

	@Test
	public void signatureAndCitiesComeBackFromTheirEditors() throws Exception {
		ModifyProfileActivity page = open();
		page.findViewById(R.id.ll_modify_signature).performClick();
		// The signature row starts CommonWriteTextActivity. receiveResult hands the page an OK
		// result as if the editor had returned, and the page then sends the text.
		Intent writer = shadowOf(page).getNextStartedActivity();
		assertEquals(CommonWriteTextActivity.class.getName(), writer.getComponent().getClassName());
		shadowOf(page).receiveResult(writer, Activity.RESULT_OK, new Intent().putExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT, "hi all"));
		waitFor(() -> "hi all".equals(onServer().optString("description")));

		page.findViewById(R.id.ll_modify_hometown).performClick();
		Intent hometown = shadowOf(page).getNextStartedActivity();
		assertEquals(BasicUserCityModifyActivity.class.getName(), hometown.getComponent().getClassName());
		// The hometown result comes under "cad" and the current city under "cadnow", the keys the
		// pickers set.
		shadowOf(page).receiveResult(hometown, Activity.RESULT_OK, new Intent().putExtra("cad", "四川 成都"));
		waitFor(() -> "四川 成都".equals(onServer().optString("hometown")));

		page.findViewById(R.id.ll_modify_city).performClick();
		Intent city = shadowOf(page).getNextStartedActivity();
		assertEquals(BasicUserCityNowModifyActivity.class.getName(), city.getComponent().getClassName());
		shadowOf(page).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("cadnow", "上海"));
		waitFor(() -> "上海".equals(onServer().optString("city_settled")));
		assertEquals("上海", ((TextView) page.findViewById(R.id.tv_modify_citysettled)).getText().toString());
	}

	@Test
	public void heightAndWeightStartAtTheServersAndBothStay() throws Exception {
		ModifyProfileActivity page = open();
		page.findViewById(R.id.ll_modify_heightwei).performClick();
		// The first NumberPicker in the dialog is height. Weight is found in child 1 of height's
		// grandparent. Weight opens on the server's value, 65.
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker height = findType(picker.getWindow().getDecorView(), NumberPicker.class);
		NumberPicker weight = findType(((android.view.ViewGroup) height.getParent().getParent()).getChildAt(1), NumberPicker.class);
		assertEquals("65", weight.getDisplayedValues()[weight.getValue()]); // the server's weight is preselected
		// Values are chosen by their index in the displayed labels, not by the number itself.
		height.setValue(java.util.Arrays.asList(height.getDisplayedValues()).indexOf("183"));
		weight.setValue(java.util.Arrays.asList(weight.getDisplayedValues()).indexOf("72"));
		// Idling runs the pickers' pending work before OK is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Only the pick runs: the weight goes out once the height's answer is in (each answer carries the whole user).
		shadowOf(Looper.getMainLooper()).runOneTask();
		// The raw HTTP read does not go through the main looper, so no queued task runs. The
		// server still holding weight "65" shows the weight has not been sent yet.
		Thread.sleep(1000);
		byte[] before = new java.net.URL(server.url() + "/users/" + ann.getString("uid")).openStream().readAllBytes();
		assertEquals("65", item(new JSONObject(new String(before, "UTF-8"))).optString("weight"));
		TextView row = (TextView) page.findViewById(R.id.tv_modify_heightweight);
		// waitFor lets the remaining tasks run until the row shows both values.
		waitFor(() -> "183cm/72kg".equals(row.getText().toString()));
	}

	@Test
	public void pickedRoleAndBirthdayReachTheServer() throws Exception {
		ModifyProfileActivity page = open();
		page.findViewById(R.id.ll_modify_role).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// Role picker index 2 is stored on the server as "0.5".
		findType(picker.getWindow().getDecorView(), NumberPicker.class).setValue(2);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "0.5".equals(onServer().optString("role")));

		page.findViewById(R.id.ll_modify_datebirth).performClick();
		android.app.Dialog dates = ShadowDialog.getLatestDialog();
		((DatePicker) dates.findViewById(R.id.dp_birthday)).updateDate(1991, 2, 5);
		// DatePicker months start at 0, so updateDate(1991, 2, 5) is 5 March and the server stores
		// "1991-03-05".
		dates.findViewById(R.id.btn_dialog_confirm).performClick();
		waitFor(() -> "1991-03-05".equals(onServer().optString("birthday")));
	}
}
