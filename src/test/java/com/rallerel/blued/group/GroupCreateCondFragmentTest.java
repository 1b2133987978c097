/*
 * Robolectric tests for the group-creation conditions fragment, hosted in a TerminalActivity built
 * from a wrap intent that carries the fragment's string arguments. The helper show fixes the
 * account value at "10", the created count at "2" and the remaining count at "0". Each test
 * therefore varies only the two able flags, then reads the condition TextViews by id.
 */
package com.rallerel.blued.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.GroupCreateCondFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateCondFragmentTest {

	/**
	 * Every argument is passed as a string under the fragment's own key constants, and the fixed
	 * values line up with the numbers in the expected texts.
	 */
	private static TerminalActivity show(String accountAble, String groupAble) {
		Bundle args = new Bundle();
		args.putString(GroupCreateCondFragment.ACCOUNT_ARG, "10");
		args.putString(GroupCreateCondFragment.ACCOUNT_ABLE_ARG, accountAble);
		args.putString(GroupCreateCondFragment.GROUP_ABLE_ARG, groupAble);
		args.putString(GroupCreateCondFragment.GROUP_NUM_ARG, "2");
		args.putString(GroupCreateCondFragment.GROUP_NUM_REST_ARG, "0");
		return Robolectric.buildActivity(TerminalActivity.class, TerminalActivity
				.newWrapIntent(RuntimeEnvironment.getApplication(), GroupCreateCondFragment.class, args).getIntent())
				.setup().get();
	}

	/**
	 * Reads a TextView's current text by id, so each assertion compares against what is actually
	 * on screen.
	 */
	private static String text(TerminalActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void showsEachConditionWithItsCountsAndColour() {
		// Account able "1" gives the reached wording in colour text_a2, while group able "0" gives
		// text_a1; the back icon must then finish the host activity.
		TerminalActivity activity = show("1", "0");
		assertEquals("创建群组", text(activity, R.id.title_txt_middle));
		assertEquals("注册时间已满 10 天", text(activity, R.id.txt_acount_cond));
		assertEquals("已创建群组 2 个，可创建群组 0 个", text(activity, R.id.txt_group_num_cond));
		assertEquals(activity.getResources().getColor(R.color.text_a2),
				((TextView) activity.findViewById(R.id.txt_acount_cond)).getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.text_a1),
				((TextView) activity.findViewById(R.id.txt_group_num_cond)).getCurrentTextColor());
		activity.findViewById(R.id.title_icon_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void outsideChineseTheGroupLineGivesTheCreatedCountAndTheTotal() {
		// No locale qualifier is set here. The expected group line carries 2 twice, where the
		// zh-rCN test expects the rest value 0 in second place.
		TerminalActivity activity = show("0", "1");
		assertEquals("注册时间不足 10 天", text(activity, R.id.txt_acount_cond));
		assertEquals("已创建群组 2 可创建群组 2", text(activity, R.id.txt_group_num_cond));
	}
}
