/*
 * A read-only pair of strings: version is compared through OtherHelper.loadClientVersion, and url
 * is what gets downloaded.
 */
package com.android.zmkm.wifib.model;

/**
 * The newest version the server offers and the url of its package.
 */
public class Update {
	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
