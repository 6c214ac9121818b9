/*
 * Builds a Dialog in the Dialog style from a message and two labelled buttons whose clicks go to
 * DialogInterface listeners. The setters store text and a listener on the Builder and return it
 * for chaining. create inflates dialog_custom, sets the message and wires both buttons through
 * setButton, reading the fields at that moment, so every setter must be called before create.
 */
package com.android.zmkm.wifib.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.zmkm.wifib.R;

/**
 * A message with a positive and a negative button, in the app's own dialog style.
 */
public class CustomDialog extends Dialog {

	/**
	 * theme is a style resource, passed unchanged to Dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText, negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// Resolves the string resource through the builder's context and delegates, so both
			// overloads fill the same fields.
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_custom);
			((TextView)dialog.findViewById(R.id.message)).setText(message);
			// Each button reports its own which value, BUTTON_POSITIVE or BUTTON_NEGATIVE, just as
			// a standard dialog's buttons do.
			setButton(dialog, R.id.positiveButton, positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, R.id.negativeButton, negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * A click on the button hands the dialog to its listener.
		 */
		private void setButton(final CustomDialog dialog, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button)dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing here dismisses the dialog; each listener closes it itself, as
					// SettingActivity's listeners do.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
