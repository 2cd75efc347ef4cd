/*
 * Checks that the launcher opens WelcomeActivity, which leads within 3000 ms to StartActivity with
 * its login, personal-register and organization-register buttons all visible.
 */
package com.raltetra.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talrilio.activity.StartActivity;
import com.talrilio.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherReachesStartScreenWithItsThreeButtons() {
		Host.backend();
		Activity welcome = Host.launch();
		assertTrue(welcome instanceof WelcomeActivity);
		Activity start = Host.follow(welcome, 3000);
		assertEquals(StartActivity.class, start.getClass());
		for (int id : new int[] { R.id.common_login_bt, R.id.personal_register, R.id.organization_register }) {
			assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
		}
	}
}
