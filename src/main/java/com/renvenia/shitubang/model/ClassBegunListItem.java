/*
 * Holds one row of the started-class list: the texts shown in the row, plus the instance id and
 * finished flag that the fragment's click handler puts into the VodActivity intent. newView
 * inflates the started-class cell for it.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;

public class ClassBegunListItem extends BaseListItem {

	public String mClassName; //类名
	public String mTeacher; //老师

	public String mBegunTime; //开启时间
	public String mPeriod; //课程时间
	public String mInstanceId;
    public boolean mIsClassOver;

	public ClassBegunListItem(String instance_id,String name, String teacher, String begun_time, String period, boolean isover) {
		mInstanceId = instance_id;
		mClassName = name;
		mTeacher = teacher;
		mBegunTime = begun_time;
		mPeriod = period;
        mIsClassOver = isover;
	}

	@Override
	public BaseListItemView newView(Context context, ViewGroup viewGroup) {
		return createCellFromXml(context, R.layout.view_class_started, viewGroup);
	}
}
