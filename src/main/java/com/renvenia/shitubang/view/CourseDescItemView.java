/*
 * Row view for course details that looks up its course name, price and purchased text views. The
 * two shorter constructors pass a null attribute set and style 0 down to the full constructor.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.BaseListItemView;

public class CourseDescItemView extends LinearLayout implements BaseListItemView {
	private TextView mCourseName;
	private TextView mPrice;
	private TextView mPurchased;
	public CourseDescItemView(Context context) {
		this(context, null);
	}

	public CourseDescItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CourseDescItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		mCourseName = (TextView)findViewById(R.id.coursename);
		mPrice = (TextView)findViewById(R.id.price);
		mPurchased = (TextView)findViewById(R.id.purchased);
	}

	@Override
	public void setObject(BaseListItem item) {
		
	}
}
