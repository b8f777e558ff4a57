/*
 * Row view for a ClassBegunListItem: prepareItemView looks up the four text views in the inflated
 * cell once, and setObject copies the item's strings into them. prepareItemView must run before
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
import com.renvenia.shitubang.model.ClassBegunListItem;

public class ClassBegunItemView extends LinearLayout implements BaseListItemView {
	public TextView mClassName; //类名
	public TextView mTeacher; //老师
	public TextView mBegunTime; //开启时间
	public TextView mPeriod; //课程时间

	/**
	 * The one- and two-argument constructors chain to the three-argument one with a null attribute
	 * set and default style 0.
	 */
	public ClassBegunItemView(Context context) {
		this(context, null);
	}

	public ClassBegunItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClassBegunItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		mClassName = (TextView) findViewById(R.id.classname);
		mTeacher = (TextView) findViewById(R.id.teacher);
		mBegunTime = (TextView) findViewById(R.id.begun_time);
		mPeriod = (TextView) findViewById(R.id.classperiod);
	}

	@Override
	public void setObject(BaseListItem listItem) {
		// The item must be a ClassBegunListItem; any other row type throws ClassCastException
		// here.
		ClassBegunListItem item = (ClassBegunListItem) listItem;
		mClassName.setText(item.mClassName);
		mTeacher.setText(item.mTeacher);
		mBegunTime.setText(item.mBegunTime);
		mPeriod.setText(item.mPeriod);
	}
}
