/*
 * Row view that shows an OrderTitleItem's title. Callers must call prepareItemView before
 * setObject, because setObject writes to the TextView that prepareItemView looks up.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.BaseListItemView;
import com.renvenia.shitubang.model.OrderTitleItem;

public class OrderTitleItemView extends LinearLayout implements BaseListItemView {
	public TextView mTitle;

	public OrderTitleItemView(Context context) {
		this(context, null);
	}

	public OrderTitleItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OrderTitleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		// Left null if the inflated layout has no view with this id.
		mTitle = (TextView)findViewById(R.id.title);
	}

	@Override
	public void setObject(BaseListItem item) {
		// Any item that is not an OrderTitleItem makes this cast throw ClassCastException.
		OrderTitleItem titleItem = (OrderTitleItem)item;
		mTitle.setText(titleItem.mTitle);
	}
}
