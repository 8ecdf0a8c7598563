/*
 * Small working replacement for the KProgressHUD library, which no registry here serves: a
 * platform ProgressDialog with an indeterminate spinner that shows the label and details label.
 */
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

public class KProgressHUD {
	public enum Style {
		SPIN_INDETERMINATE
	}

	private final ProgressDialog mDialog;
	private String mLabel;
	private String mDetailsLabel;

	public KProgressHUD(Context context) {
		mDialog = new ProgressDialog(context);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setIndeterminate(true);
	}

	/** The spinner is the only style. */
	public KProgressHUD setStyle(Style style) {
		return this;
	}

	public KProgressHUD setCancellable(boolean isCancellable) {
		mDialog.setCancelable(isCancellable);
		return this;
	}

	/** The platform spinner turns at its own speed. */
	public KProgressHUD setAnimationSpeed(int scale) {
		return this;
	}

	public KProgressHUD setLabel(String label) {
		mLabel = label;
		return this;
	}

	public KProgressHUD setDimAmount(float dimAmount) {
		mDialog.getWindow().setDimAmount(dimAmount);
		return this;
	}

	public KProgressHUD setDetailsLabel(String detailsLabel) {
		mDetailsLabel = detailsLabel;
		return this;
	}

	public KProgressHUD show() {
		StringBuilder message = new StringBuilder();
		for (String text : new String[] {mLabel, mDetailsLabel}) {
			if (text != null) {
				message.append(message.length() > 0 ? "\n" : "").append(text);
			}
		}
		mDialog.setMessage(message);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		return this;
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
