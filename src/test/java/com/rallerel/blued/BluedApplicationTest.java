package com.rallerel.blued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BluedApplicationTest {

	@Test
	public void onCreateFillsTheStaticsAndSchedulesTheKeepAlive() {
		BluedApplication app = (BluedApplication) RuntimeEnvironment.getApplication();
		assertSame(app, BluedApplication.getInstance());
		assertSame(app, BluedApplication.context);
		assertEquals(Looper.getMainLooper(), BluedApplication.handler.getLooper());
		assertNotNull(app.mapManager);
		assertFalse(app.refreshTask.isDone());
		long delay = app.refreshTask.getDelay(TimeUnit.SECONDS);
		assertEquals(true, delay <= 1);
	}
}
