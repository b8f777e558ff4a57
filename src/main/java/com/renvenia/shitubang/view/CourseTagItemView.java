/*
 * Displays the text of one CourseTagItem: bindViews caches the single TextView and handleData sets
 * its text on every bind.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseTagItem;

public class CourseTagItemView implements CommonItemView {

	private TextView tag;

	@Override
	public int getLayoutResId() {
		return R.layout.course_tag_itemview;
	}

	@Override
	public void bindViews(View root) {
		tag = (TextView) root.findViewById(R.id.tag);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, int position) {
		// The cast throws ClassCastException if the item is any other CommonItem type.
		final CourseTagItem item = (CourseTagItem) t;
		tag.setText(item.tag);
	}

}
