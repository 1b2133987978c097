/*
 * Opens CommonWriteTextActivity with a limit of 5 characters and the text "ab". It checks that the
 * counter shows the characters left, that typing past the limit is cut off, and that the right
 * title returns the text as an OK result.
 */
package com.rallerel.blued.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.activity.CommonWriteTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWriteTextActivityTest {

	/**
	 * The limit and the starting text go in as intent extras. setup() runs the page through
	 * resume.
	 */
	private CommonWriteTextActivity open(int max, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWriteTextActivity.class)
				.putExtra(CommonWriteTextActivity.EXTRA_MAX_COUNT, max).putExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT, text);
		return Robolectric.buildActivity(CommonWriteTextActivity.class, intent).setup().get();
	}

	@Test
	public void textIsCutAtTheLimitAndReturnedByTheTick() {
		CommonWriteTextActivity page = open(5, "ab");
		// The counter shows what is left: 5 − 2 = 3.
		assertEquals("3", ((TextView) page.findViewById(R.id.write_num)).getText().toString());
		((EditText) page.findViewById(R.id.write_et)).setText("abcdefgh");
		// Setting 8 characters keeps only the first 5, "abcde", and the counter drops to 0.
		assertEquals("abcde", ((EditText) page.findViewById(R.id.write_et)).getText().toString());
		assertEquals("0", ((TextView) page.findViewById(R.id.write_num)).getText().toString());
		// The edited text comes back under the same extra key it was given in.
		page.findViewById(R.id.right_title).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("abcde", shadowOf(page).getResultIntent().getStringExtra(CommonWriteTextActivity.EXTRA_STRING_EDIT));
	}
}
