/*
 * A read-only holder of one month's gifts with getters only; count is kept as text and is never
 * computed from list.
 */
package com.android.zmkm.wifib.model;

import java.util.List;

/**
 * One month of gift records: month is "yyyy-MM", count the number of gifts in it.
 */
public class History {
	private String month;
	private String count;
	private List<Shop> list;

	public String getMonth() {
		return month;
	}

	public String getCount() {
		return count;
	}

	public List<Shop> getList() {
		return list;
	}
}
