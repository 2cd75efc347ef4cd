/*
 * Builds a message dialog from optional parts. The Builder only stores the title, message and
 * button, and create inflates custom_exit_lay into a new dialog, hiding each part left null with
 * GONE. Every call to create makes a separate dialog. Tapping outside the dialog closes it.
 */
package com.talrilio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.cc.R;

/**
 * Message dialog in the app's style, built like AlertDialog: title, message and one positive
 * button (layout custom_exit_lay).
 */
public class CustomExitDialog extends Dialog {

	/**
	 * theme is a style resource id, handed straight to Dialog.
	 */
	public CustomExitDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Without a listener the button just closes the dialog.
		 */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public CustomExitDialog create() {
			// The dialog is final so that the click listener below can pass it on or dismiss it.
			final CustomExitDialog dialog = new CustomExitDialog(context, R.style.exitdialog);
			View view = LayoutInflater.from(context).inflate(R.layout.custom_exit_lay, null);
			TextView titleText = (TextView) view.findViewById(R.id.title);
			TextView messageText = (TextView) view.findViewById(R.id.message);
			Button positiveButton = (Button) view.findViewById(R.id.positiveButton);

			if (title != null) {
				titleText.setText(title);
			} else {
				titleText.setVisibility(View.GONE);
			}
			if (message != null) {
				messageText.setText(message);
			} else {
				messageText.setVisibility(View.GONE);
			}
			if (positiveText != null) {
				positiveButton.setText(positiveText);
				// A given listener receives the dialog and BUTTON_POSITIVE, as with AlertDialog,
				// but the dialog is not dismissed for it. The listener has to close the dialog
				// itself if that is wanted.
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is read from the Builder at click time. A later
						// setPositiveButton call on the same Builder therefore changes what this
						// button does, but only if this dialog already had button text.
						if (positiveListener != null) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
			}
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
}
