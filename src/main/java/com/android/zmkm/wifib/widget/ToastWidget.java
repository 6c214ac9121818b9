/*
 * Wraps Toast.makeText with the short duration, so callers pass only the text and a context.
 */
package com.android.zmkm.wifib.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastWidget {

	/**
	 * Shows the text as a short toast.
	 */
	public static void newToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
