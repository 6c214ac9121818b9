/*
 * Checks MainActivity with no login, and its update check against the version field of the shared
 * ShopService.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.android.zmkm.wifib.activity.LoginActivity;
import com.android.zmkm.wifib.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestCase {

	@Test
	public void loggedOutCodeAndRecordsButtonsOpenLogin() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// No logIn call, so no sid is stored and both buttons lead to LoginActivity.
		main.findViewById(R.id.btn_main_code).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.btn_main_record).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateDialogShowsOnlyForANewerVersion() throws Exception {
		Robolectric.setupActivity(MainActivity.class);
		// Idles a full second so any update reply has arrived; with the service's default version
		// no dialog may appear.
		idleFor(1000);
		assertNull(ShadowDialog.getLatestDialog());

		// "1.10" must rank above the app's version through loadClientVersion, so the dialog must
		// show.
		service.version = "1.10";
		try {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(main.getString(R.string.need_update), ((TextView)dialog.findViewById(R.id.message)).getText().toString());
		} finally {
			// Restored in finally because the service is shared with every later test.
			service.version = "1.0";
		}
	}
}
