/*
 * Checks that the IOpenPageOperProvider registered with BluedSimilarity is this module's
 * OpenPageOperProvider, and follows a group link through two launches. openGroupInfoPage, given
 * the application context, starts TerminalActivity. Once that host is built and the main looper is
 * idled, the host starts GroupInfoActivity with the group id as an extra.
 */
package com.bramevo.android.similarity_operation_provider;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bramevo.android.BluedSimilarity;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.operation_provider.IOpenPageOperProvider;
import com.rallerel.blued.activity.GroupInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared module's page opener, registered at start, opens the app's pages. */
@RunWith(RobolectricTestRunner.class)
public class OpenPageOperProviderTest {

	@Test
	public void groupLinkOpensTheGroupPage() {
		Application app = RuntimeEnvironment.getApplication();
		IOpenPageOperProvider opener = BluedSimilarity.getAppOpenPageCallback();
		assertTrue(opener instanceof OpenPageOperProvider);

		// The group id "g42" must arrive unchanged in GroupInfoActivity.REPLY_GID_EXTRA.
		opener.openGroupInfoPage(app, "g42");
		Intent terminal = shadowOf(app).getNextStartedActivity();
		assertEquals(TerminalActivity.class.getName(), terminal.getComponent().getClassName());

		TerminalActivity host = Robolectric.buildActivity(TerminalActivity.class, terminal).setup().get();
		// The GroupInfoActivity start is looked for only after the tasks posted to the main looper
		// have run.
		shadowOf(getMainLooper()).idle();
		Intent group = shadowOf(host).getNextStartedActivity();
		assertEquals(GroupInfoActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("g42", group.getStringExtra(GroupInfoActivity.REPLY_GID_EXTRA));
	}
}
