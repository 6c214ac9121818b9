/*
 * Fills LoginActivity's name and password fields and submits, then checks the toast, the stored
 * sid, the service's sessions and the per-info file.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.android.zmkm.wifib.activity.LoginActivity;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	private LoginActivity login(String name, String password) throws Exception {
		// A new activity for every attempt, so each submit starts from a fresh form.
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText)activity.findViewById(R.id.et_login_name)).setText(name);
		((EditText)activity.findViewById(R.id.et_login_password)).setText(password);
		activity.findViewById(R.id.btn_login_submit).performClick();
		return activity;
	}

	@Test
	public void rightPasswordSavesSidAndCloses() throws Exception {
		LoginActivity activity = login("shop01", "123456");
		assertTrue(await(activity::isFinishing));

		assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		String sid = SharedPreferencesUtils.getSharedPreferences("sid", activity);
		// The sid the app stored must be one that the service issued for shop01.
		assertEquals("shop01", service.sessions.get(sid));
		File saved = new File(activity.getFilesDir(), "wifib_per_info.txt");
		// The file holds exactly "sid=" plus the sid with no newline, the form that readFile
		// restores at launch.
		assertEquals("sid=" + sid, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		LoginActivity activity = login("", "123456");
		// Empty fields are refused without a request, so the toast is checked right after the
		// click with no wait.
		assertEquals(activity.getString(R.string.name_empty), ShadowToast.getTextOfLatestToast());
		activity = login("shop01", "");
		assertEquals(activity.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());

		activity = login("shop01", "wrong");
		String failure = activity.getString(R.string.login_failure);
		// A wrong password needs the server's reply, so the failure toast is awaited.
		assertTrue(await(() -> failure.equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(activity.isFinishing());
		// The sid reads back as empty, so nothing was saved for the refused login.
		assertEquals("", SharedPreferencesUtils.getSharedPreferences("sid", activity));
	}
}
