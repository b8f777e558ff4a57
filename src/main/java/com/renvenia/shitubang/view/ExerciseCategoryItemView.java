/*
 * Shows an exercise category row with an icon from a drawable resource id, a title and a
 * completed/amount counter.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.ExerciseCategoryItem;

public class ExerciseCategoryItemView implements CommonItemView {
	ImageView icon;
	TextView title;
	TextView progress;

	@Override
	public int getLayoutResId() {
		return R.layout.exercise_category_itemview;
	}

	@Override
	public void bindViews(View root) {
		icon = (ImageView) root.findViewById(R.id.icon);
		title = (TextView) root.findViewById(R.id.title);
		progress = (TextView) root.findViewById(R.id.progress);
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void handleData(CommonItem t, int position) {
		final ExerciseCategoryItem item = (ExerciseCategoryItem) t;
		// iconUri goes to setImageResource, so it must hold a drawable resource id.
		icon.setImageResource(item.iconUri);
		title.setText(item.title);
		// E.g. completed 3 of amount 20 gives "3/20". %d requires both fields to be integer types.
		progress.setText(String.format("%d/%d", item.completed, item.amount));
	}

}
