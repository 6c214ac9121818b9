/*
 * Checks loadClientVersion's numeric order: "1.10" beats "1.9", "2.0" beats a 1.x version with
 * more parts, and a trailing zero part changes nothing.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.zmkm.wifib.utils.OtherHelper;

import org.junit.Test;

public class OtherHelperTest {

	@Test
	public void versionsOrderByEachPartAsANumber() {
		assertTrue(OtherHelper.loadClientVersion("1.10") > OtherHelper.loadClientVersion("1.9"));
		assertTrue(OtherHelper.loadClientVersion("2.0") > OtherHelper.loadClientVersion("1.10.5"));
		assertEquals(OtherHelper.loadClientVersion("1.0"), OtherHelper.loadClientVersion("1.0.0"));
	}
}
