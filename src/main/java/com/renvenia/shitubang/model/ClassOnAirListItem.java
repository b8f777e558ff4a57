/*
 * Holds one on-air row: the texts that ClassOnAirItemView shows, plus the stream url, chat group
 * id, online count and living flag that the fragment's click handler passes to LVBActivity.
 * newView inflates the on-air cell.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;

public class ClassOnAirListItem extends BaseListItem {

	public String mClassName; //类名
	public String mTeacher; //老师

	public String mBegunTime; //开启时间
	public String mPeriod; //课程时间
	public String mInstanceId;
	public String mLVBUrl;
	public String mIMGroupId;
	/**
	 * Decides both which play icon is shown and whether a tap opens the player.
	 */
	public boolean mIsLiving;
	public String mOnlineCount;

	public ClassOnAirListItem(String instance_id,String name, String teacher, String begun_time, String period, String url, String groupId, String Onlinecount, boolean isliving) {
		mInstanceId = instance_id;
		mClassName = name;
		mTeacher = teacher;
		mBegunTime = begun_time;
		mPeriod = period;
		mLVBUrl = url;
		mIMGroupId = groupId;
		mOnlineCount = Onlinecount;
		mIsLiving = isliving;
	}

	@Override
	public BaseListItemView newView(Context context, ViewGroup viewGroup) {
		return createCellFromXml(context, R.layout.view_class_onair, viewGroup);
	}
}
