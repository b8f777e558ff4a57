/*
 * Row view for a ClassOnAirListItem: prepareItemView looks up the four text views and the play
 * image in the cell once, and setObject fills them from the item and picks the icon from its
 * living flag. prepareItemView must run before setObject, or the fields are still null when
 * setObject uses them.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.BaseListItemView;
import com.renvenia.shitubang.model.ClassOnAirListItem;

public class ClassOnAirItemView extends LinearLayout implements BaseListItemView {
	public TextView mClassName; //类名
	public TextView mTeacher; //老师
	public TextView mBegunTime; //开启时间
	public TextView mPeriod; //课程时间
	public ImageView mPlayer; //直播按钮

	/**
	 * Both shorter constructors chain to the three-argument one with a null attribute set and
	 * style 0.
	 */
	public ClassOnAirItemView(Context context) {
		this(context, null);
	}

	public ClassOnAirItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClassOnAirItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void prepareItemView() {
		mClassName = (TextView) findViewById(R.id.classname);
		mTeacher = (TextView) findViewById(R.id.teacher);
		mBegunTime = (TextView) findViewById(R.id.begun_time);
		mPeriod = (TextView) findViewById(R.id.classperiod);
		mPlayer = (ImageView) findViewById(R.id.player);
	}

	@Override
	public void setObject(BaseListItem listItem) {
		// Only a ClassOnAirListItem passes this cast.
		ClassOnAirListItem item = (ClassOnAirListItem) listItem;
		mClassName.setText(item.mClassName);
		mTeacher.setText(item.mTeacher);
		// For on-air rows these two fields hold the day and begin values that the fragment's
		// addItem put in.
		mBegunTime.setText(item.mBegunTime);
		mPeriod.setText(item.mPeriod);
		// Both branches set the image, so the icon always matches the current item: living rows
		// get the pressed play drawable and other rows the normal one.
		if(item.mIsLiving){
			mPlayer.setImageResource(R.drawable.vod_play_press);
		}else{
			mPlayer.setImageResource(R.drawable.vod_play_normal);
		}
	}
}
