/*
 * Checks the gift records screen for two shops. With shop01 logged in, the expandable list must
 * show its month groups newest first, and opening a record must show that gift's detail. With
 * shop02 it must show the empty text instead. The list fills after the activity is set up, so each
 * check waits through await before reading views.
 */
package com.android.zmkm.wifib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.zmkm.wifib.activity.DetailActivity;
import com.android.zmkm.wifib.activity.RecordListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecordsTest extends AppTestCase {

	private static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	@Test
	public void monthsShowNewestFirstAndARowOpensItsGift() throws Exception {
		logIn("shop01");
		RecordListActivity records = Robolectric.setupActivity(RecordListActivity.class);
		ExpandableListView list = (ExpandableListView)records.findViewById(R.id.elist);
		// Exactly two rows are expected: this shop's gifts fall into two months, shown as one
		// group row each.
		assertTrue(await(() -> list.getChildCount() == 2));

		View december = list.getChildAt(0);
		assertEquals("2026", text(december, R.id.tv_parent_year));
		assertEquals("12", text(december, R.id.tv_parent_month));
		// The December group row reports two gifts.
		assertEquals("2", text(december, R.id.tv_parent_count));
		assertEquals("11", text(list.getChildAt(1), R.id.tv_parent_month));

		// openRecord comes from AppTestCase and yields the detail screen of the record with code
		// 100004.
		DetailActivity detail = openRecord(records, "100004");
		// The decor view is passed because the text helper searches under a View, and the decor
		// view is the window's root.
		assertEquals("积分换购雨伞", text(detail.getWindow().getDecorView(), R.id.tv_description));
		assertEquals("中山路店", text(detail.getWindow().getDecorView(), R.id.tv_product_item_shop_name));
	}

	@Test
	public void shopWithoutGiftsShowsTheEmptyText() throws Exception {
		logIn("shop02");
		RecordListActivity records = Robolectric.setupActivity(RecordListActivity.class);
		View empty = records.findViewById(R.id.tv_empty1);
		// The empty text is polled, because it becomes visible only once the records have been
		// loaded.
		assertTrue(await(() -> empty.getVisibility() == View.VISIBLE));
	}
}
