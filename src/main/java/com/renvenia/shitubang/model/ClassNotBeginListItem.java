/*
 * Holds one row of the not-yet-begun list as addItem fills it, plus an instance id;
 * ClassNotBeginItemView reads its fields by name, and newView inflates the not-started cell.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;

public class ClassNotBeginListItem extends BaseListItem {
	public String mInstanceId;
	public String mBeginTime;
	public String mDate;
	public String mClassName;
	public String mWeek;
	public String mDesc;

	/**
	 * Arguments are stored by position, so callers must pass the date before the week and the
	 * class name before the begin time.
	 */
	public ClassNotBeginListItem(String instance_id,String date,String week,String classname,String begintime,String desc) {
		mInstanceId = instance_id;
		mDate = date;
		mWeek = week;
		mClassName = classname;
		mBeginTime = begintime;
		mDesc = desc;
	}

	@Override
	public BaseListItemView newView(Context context, ViewGroup viewGroup) {
		return createCellFromXml(context, R.layout.view_class_notstarted, viewGroup);
	}
}
