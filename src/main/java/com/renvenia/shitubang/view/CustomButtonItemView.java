/*
 * Renders a button-styled list row whose only per-item content is its label, taken from
 * CustomButtonItem.text.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CustomButtonItem;

public class CustomButtonItemView implements CommonItemView {
	private LinearLayout mButtonLayout;
	private TextView mText;

	@Override
	public int getLayoutResId() {
		return R.layout.custom_button_itemview;
	}

	@Override
	public void bindViews(View root) {
		// The outer button layout and the label are looked up once per row view, and handleData
		// then changes only the label text.
		mButtonLayout = (LinearLayout) root
				.findViewById(R.id.custom_button);
		mText = (TextView) root.findViewById(R.id.custom_btn_text);
	}

	@Override
	public void setViews() {
	}

	@Override
	public void handleData(CommonItem t, int position) {
		final CustomButtonItem item = (CustomButtonItem) t;
	
		mText.setText(item.text);
	}
}
