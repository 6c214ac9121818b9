/*
 * Exercises the settings screen's rows. Feedback opens FeedbackActivity, and the update check for
 * an equal version shows the no_need_update toast. Exit, once its dialog is confirmed, must log
 * out for good: the sid is cleared in preferences, and reading the saved per-info file must not
 * bring it back. After that, the main screen shows the an3 image in the middle code slot.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.android.zmkm.wifib.activity.FeedbackActivity;
import com.android.zmkm.wifib.activity.MainActivity;
import com.android.zmkm.wifib.activity.SettingActivity;
import com.android.zmkm.wifib.utils.OtherHelper;
import com.android.zmkm.wifib.utils.SharedPreferencesUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	@Test
	public void feedbackRowOpensFeedback() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.rl_setting_feed_back).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateRowSaysNoNeedForTheSameVersion() throws Exception {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.rl_setting_update).performClick();
		String noNeed = settings.getString(R.string.no_need_update);
		// Polled rather than read at once, because the toast need not be shown by the time
		// performClick returns.
		assertTrue(await(() -> noNeed.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void exitLogsOutInPreferencesAndFile() throws Exception {
		logIn("shop01");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		File saved = new File(settings.getFilesDir(), "wifib_per_info.txt");
		// A sid is written into the per-info file before exit, so the test can check that exit
		// also clears what the file would restore.
		OtherHelper.writeFileForPerInfo("sid=test-shop01", saved);

		settings.findViewById(R.id.btn_setting_exit).performClick();
		// Exit asks for confirmation first; logging out happens only through the dialog's positive
		// button.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

		assertTrue(settings.isFinishing());
		assertEquals("", SharedPreferencesUtils.getSharedPreferences("sid", settings));
		OtherHelper.readFile(settings, saved);
		// The sid must still be empty after the file is read back, which holds only if exit
		// emptied or replaced the file written above.
		assertEquals("", SharedPreferencesUtils.getSharedPreferences("sid", settings));
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ImageView code = (ImageView)main.findViewById(R.id.iv_main_code_mid);
		// A freshly set up main screen must draw its middle code image from R.drawable.an3 once
		// logged out.
		assertEquals(R.drawable.an3, shadowOf(code.getDrawable()).getCreatedFromResId());
	}
}
