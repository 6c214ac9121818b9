/*
 * Checks the update flow on the main screen. While the service reports version 1.1, starting the
 * main screen must raise a dialog. Confirming the dialog must download the apk and start an
 * installer view intent for the package-archive type. The downloaded file must match
 * stubs/shop-service/files/wifib.apk byte for byte.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.zmkm.wifib.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpdateDownloadTest extends AppTestCase {

	@Test
	public void okDownloadsTheNewVersionAndStartsTheInstaller() throws Exception {
		// The reported version is raised only for this test; the finally block puts back 1.0 even
		// when an assertion fails, so later tests do not see 1.1.
		service.version = "1.1";
		try {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			// peekNextStartedActivity leaves the intent in place while waiting;
			// getNextStartedActivity then takes it.
			assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));

			Intent install = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The intent's data is a file uri, so its path names the downloaded apk on disk.
			File apk = new File(install.getData().getPath());
			assertArrayEquals(Files.readAllBytes(new File("stubs/shop-service/files/wifib.apk").toPath()),
					Files.readAllBytes(apk.toPath()));
		} finally {
			service.version = "1.0";
		}
	}
}
