/*
 * Row view for a ClassNotBeginListItem: prepareItemView looks up the five text views in the cell
 * once, and setObject copies the item's strings into them. prepareItemView must run before
 * setObject, or the fields are still null when setObject uses them.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.BaseListItemView;
import com.renvenia.shitubang.model.ClassNotBeginListItem;

public class ClassNotBeginItemView extends LinearLayout implements BaseListItemView {
	public TextView mDate;
	public TextView mWeek;
	public TextView mClassName;
	public TextView mBeginTime;
	public TextView mDesc;

	/**
	 * Both shorter constructors chain to the three-argument one with a null attribute set and
	 * style 0.
	 */
	public ClassNotBeginItemView(Context context) {
		this(context, null);
	}

	public ClassNotBeginItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClassNotBeginItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		mDate = (TextView) findViewById(R.id.date);
		mWeek = (TextView) findViewById(R.id.week);
		mClassName = (TextView) findViewById(R.id.classname);
		mBeginTime = (TextView) findViewById(R.id.begin_time);
		mDesc = (TextView) findViewById(R.id.desc);
	}

	@Override
	public void setObject(BaseListItem listItem) {
		// Only a ClassNotBeginListItem passes this cast.
		ClassNotBeginListItem item = (ClassNotBeginListItem) listItem;
		mDate.setText(item.mDate);
		mWeek.setText(item.mWeek);
		mClassName.setText(item.mClassName);
		mBeginTime.setText(item.mBeginTime);
		// Shows whatever was stored as the item's desc, which the fragment fills from the teacher
		// field.
		mDesc.setText(item.mDesc);
	}
}
