/*
 * Holds only the session id, which the app later sends with its requests.
 */
package com.android.zmkm.wifib.model;

/**
 * The shop's login reply; Gson fills it from the server's data.
 */
public class User {
	private String sid;

	public String getSid() {
		return sid;
	}
}
