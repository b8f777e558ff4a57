/*
 * Shows one filter option and reports taps on its label to the listener carried by the
 * CourseFilterItem, passing back the row position and the item.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseFilterItem;

public class CourseFilterItemView implements CommonItemView {

	private TextView filterName;
	private View root;

	@Override
	public int getLayoutResId() {
		return R.layout.course_filter_itemview;
	}

	@Override
	public void bindViews(View root) {
		// The root is kept so handleData can set the whole row's selected state from
		// item.isSelected.
		this.root = root;
		
		filterName = (TextView) root.findViewById(R.id.filter_name);
	}

	@Override
	public void setViews() {

	}

	@Override
	public void handleData(CommonItem t, final int position) {
		final CourseFilterItem item = (CourseFilterItem) t;
		root.setSelected(item.isSelected);
		filterName.setText(item.filterName);
		// A new listener replaces the old one on each bind, so a recycled row reports its current
		// position and item, which the final captures pin.
		filterName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.clickListener.onItemClick(position, item);
			}
		});
	}

}
