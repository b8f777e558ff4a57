/*
 * List item meant to describe a course; its newView returns null rather than building a row view.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

public class CourseDescItem extends BaseListItem {

	@Override
	public BaseListItemView newView(Context context, ViewGroup parent) {
		return null;
	}

}
