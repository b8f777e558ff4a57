/*
 * Holds the date, week, class name, begin time and description of one not-yet-begun class row,
 * with no instance id; it uses the same not-started cell layout as ClassNotBeginListItem.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;

public class ClassNoLoginListItem extends BaseListItem {
	public String mBeginTime;
	public String mDate;
	public String mClassName;
	public String mWeek;
	public String mDesc;

	public ClassNoLoginListItem(String date,String week,String classname,String begintime,String desc) {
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
