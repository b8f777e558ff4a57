/*
 * Progress dialog showing a message set before show(). It dismisses itself as soon as its window
 * loses focus.
 */
package com.renvenia.shitubang.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.renvenia.shitubang.R;

public class CustomProgress extends Dialog {
	private String mMessage;

	/**
	 * Only this constructor makes the dialog non-cancelable; the themed constructor keeps Dialog's
	 * default.
	 */
	public CustomProgress(Context context) {
		this(context, R.style.CustomProgressDialog);
		setCancelable(false);
	}

	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	public CustomProgress setMessage(String message) {
		mMessage = message;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_progress);

		TextView messageView = (TextView) findViewById(R.id.message);
		// mMessage is copied once here, so calling setMessage after the dialog is created does not
		// update the text.
		messageView.setText(mMessage);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any focus loss, such as another window appearing on top, closes the dialog.
		if(!hasFocus) {
			dismiss();
		}
	}
}
