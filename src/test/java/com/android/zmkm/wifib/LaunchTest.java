/*
 * Writes a saved sid into the per-info file and starts the launcher activity, then follows it to
 * MainActivity. It checks that the sid was copied into preferences and that the main screen shows
 * the logged-in image.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.android.zmkm.wifib.activity.MainActivity;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestCase {

	@Test
	public void launcherRestoresSavedSidAndOpensMainScreenLoggedIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The file name and the "sid=" line match what OtherHelper.readFile parses into
		// preferences.
		FileWriter writer = new FileWriter(new File(context.getFilesDir(), "wifib_per_info.txt"));
		writer.write("sid=saved-sid");
		writer.close();

		// Uses the manifest's launcher intent, so the test starts whichever activity the app opens
		// first.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity loading = start(launcher);
		MainActivity main = next(loading);

		assertEquals("saved-sid", SharedPreferencesUtils.getSharedPreferences("sid", context));
		ImageView code = (ImageView)main.findViewById(R.id.iv_main_code_mid);
		// The code image, built from drawable an2, is taken as the sign of a logged-in main
		// screen.
		assertEquals(R.drawable.an2, shadowOf(code.getDrawable()).getCreatedFromResId());
	}
}
