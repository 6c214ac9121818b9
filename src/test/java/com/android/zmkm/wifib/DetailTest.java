/*
 * Checks DetailActivity by logging shop01 in, loading RecordListActivity from the service and
 * opening a gift's row through openRecord. Each test picks a gift in the service's data by its
 * code and checks the detail screen's confirm button or phone row.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.zmkm.wifib.activity.DetailActivity;
import com.android.zmkm.wifib.activity.RecordListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestCase {

	private DetailActivity open(String code) throws Exception {
		logIn("shop01");
		RecordListActivity records = Robolectric.setupActivity(RecordListActivity.class);
		// Waits until the list has child views, which means the records reply has been shown.
		assertTrue(await(() -> ((ExpandableListView)records.findViewById(R.id.elist)).getChildCount() > 0));
		return openRecord(records, code);
	}

	@Test
	public void confirmingMarksTheGiftReceivedAndCloses() throws Exception {
		DetailActivity detail = open("100001");
		detail.findViewById(R.id.btn_detail).performClick();
		// The positive button of the CustomDialog that the detail button opens is what sends the
		// confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The activity finishes only after the reply arrives, so the toast and the gift's state
		// are checked after this wait.
		assertTrue(await(detail::isFinishing));

		assertEquals(detail.getString(R.string.op_success), ShadowToast.getTextOfLatestToast());
		// The gift's isReceive is read from the service's own data, which shows the request
		// reached it.
		assertEquals("1", service.gifts.get("100001").get("isReceive"));
	}

	@Test
	public void receivedGiftShowsConfirmedAndCannotBeConfirmedAgain() throws Exception {
		Button button = (Button)open("100002").findViewById(R.id.btn_detail);
		assertEquals("已确认", button.getText().toString());
		// The button is not clickable, so the confirm dialog cannot open again.
		assertFalse(button.isClickable());
	}

	@Test
	public void phoneRowCallsTheShop() throws Exception {
		DetailActivity detail = open("100003");
		assertEquals("02112345678", ((TextView)detail.findViewById(R.id.tv_product_item_shop_phone)).getText().toString());
		detail.findViewById(R.id.rl_product_item_shop_phone).performClick();
		// Confirming in the dialog starts the call; the number goes into the tel: uri unchanged.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02112345678", call.getDataString());
	}
}
