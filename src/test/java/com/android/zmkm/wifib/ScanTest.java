/*
 * Drives the code scanner end to end. It logs in, taps the main screen's code button, and hands
 * the scanner's camera a synthetic preview frame that holds a QR code. A known gift code must
 * finish the scanner and start the detail screen for that gift. An unknown code must raise the
 * failure toast and leave the scanner running, so a good code shown afterwards still works.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.android.zmkm.wifib.activity.CodeActivity;
import com.android.zmkm.wifib.activity.DetailActivity;
import com.android.zmkm.wifib.activity.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends AppTestCase {

	/** A 640x480 NV21 preview frame showing the code as a QR code. */
	private static byte[] frame(String code) throws Exception {
		// NV21 holds a full-size luminance plane and then interleaved chroma at a quarter of the
		// pixel count, two bytes each: 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte)255);
		// Every chroma byte is set to 128, which leaves the frame grey, so only the luminance
		// plane carries the code.
		Arrays.fill(frame, 640 * 480, frame.length, (byte)128);
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				if (matrix.get(x, y)) {
					// The dark modules are drawn black into the luminance plane, whose row stride
					// is 640. The offsets centre the code: (640 - 300) / 2 = 170 and (480 - 300) /
					// 2 = 90.
					frame[(y + 90) * 640 + x + 170] = 0;
				}
			}
		}
		return frame;
	}

	private CodeActivity openScanner() throws Exception {
		logIn("shop01");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.btn_main_code).performClick();
		// Runs the main looper's tasks that fall due within the next 740 ms, so work the click
		// posted with a delay up to that has run before next(main) takes the started scanner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(740));
		return next(main);
	}

	private static void show(CodeActivity scanner, String code) throws Exception {
		// Reads the scanner's private field named camera by reflection, so renaming that field
		// breaks these tests.
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		// The shadow camera calls the preview callback the scanner registered, as a real camera
		// would for each frame.
		shadowOf(camera).invokePreviewCallback(frame(code));
	}

	@Test
	public void scannedGiftCodeOpensItsDetail() throws Exception {
		CodeActivity scanner = openScanner();
		show(scanner, "100003");
		assertTrue(await(scanner::isFinishing));

		// getNextStartedActivity removes the intent it returns, so it can be read only once.
		Intent opened = shadowOf(scanner).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
		DetailActivity detail = start(opened);
		assertEquals("洗车服务券", ((TextView)detail.findViewById(R.id.tv_description)).getText().toString());
	}

	@Test
	public void unknownCodeIsRefusedAndScanningGoesOn() throws Exception {
		CodeActivity scanner = openScanner();
		show(scanner, "999999");
		String failure = scanner.getString(R.string.code_failure);
		assertTrue(await(() -> failure.equals(ShadowToast.getTextOfLatestToast())));
		// Checked right after the toast: a refused code must not end the scanner.
		assertFalse(scanner.isFinishing());

		// The same scanner receives a second frame, which shows that it still takes frames after a
		// refusal.
		show(scanner, "100003");
		assertTrue(await(scanner::isFinishing));
		assertNotNull(shadowOf(scanner).getNextStartedActivity());
	}
}
