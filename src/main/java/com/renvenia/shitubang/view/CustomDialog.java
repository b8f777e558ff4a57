/*
 * Modal dialog with a title, a message, a positive button and an optional negative button. The
 * fluent setters only store values, and onCreate copies them into the views when the dialog is
 * first created, so they must be called before show(). Each button calls its listener, if one is
 * set, with a null dialog argument and its button constant, then dismisses. Defaults are 提示 for
 * the title, 确定 for the positive text and 取消 for the negative text.
 */
package com.renvenia.shitubang.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvenia.shitubang.R;

public class CustomDialog extends Dialog {
	private String mTitle = "提示";
	private String mMessage;
	private String mNegativeText = "取消";
	private String mPositiveText = "确定";
	private DialogInterface.OnClickListener mPositiveListener;
	private DialogInterface.OnClickListener mNegativeListener;
	/**
	 * Fixed by the constructor and read only in onCreate to decide whether the negative button
	 * gets text, visibility and a listener.
	 */
	private boolean mNegativeShown = true;

	public CustomDialog(Context context, boolean showNegative) {
		super(context, R.style.Dialog);
		mNegativeShown = showNegative;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_custom_dialog);
		// The back key and outside touches do not close the dialog, so only the buttons dismiss
		// it.
		setCancelable(false);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mTitle);

		TextView message = (TextView) findViewById(R.id.message);
		message.setText(mMessage);

		final TextView positiveBtn = (TextView) findViewById(R.id.positive);
		positiveBtn.setText(mPositiveText);
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPositiveListener != null) {
					// The dialog argument is null, so listeners must not use it.
					mPositiveListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
				}
				dismiss();
			}
		});

		// When the negative button is off, its view is left as the layout defines it, with no text
		// or listener set.
		if(mNegativeShown) {
			final TextView negativeBtn = (TextView) findViewById(R.id.negative);
			negativeBtn.setText(mNegativeText);
			negativeBtn.setVisibility(View.VISIBLE);
			negativeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mNegativeListener != null) {
						mNegativeListener.onClick(null, DialogInterface.BUTTON_NEGATIVE);
					}
					dismiss();
				}
			});
		}
	}

	/**
	 * This overload takes a String and only stores it for onCreate. It does not call
	 * Dialog.setTitle, and the window title bar is removed anyway.
	 */
	public CustomDialog setTitle(String title) {
		mTitle = title;
		return this;
	}

	public CustomDialog setMessage(String message) {
		mMessage = message;
		return this;
	}

	public CustomDialog setPositiveButton(String positiveText, DialogInterface.OnClickListener l) {
		mPositiveListener = l;
		mPositiveText = positiveText;
		return this;
	}

	public CustomDialog setNegativeButton(String negativeText, DialogInterface.OnClickListener l) {
		mNegativeListener = l;
		mNegativeText = negativeText;
		return this;
	}
}
