/*
 * Shows exercise progress as two numbers and passes the completed share, as a percentage, to
 * ExerciseProgressView.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.ExerciseProgressItem;

public class ExerciseProgressItemView implements CommonItemView {
	private ExerciseProgressView exerciseProgressView;
	private TextView progress;
	private TextView total;

	@Override
	public int getLayoutResId() {
		return R.layout.exercise_progress_itemview;
	}

	@Override
	public void bindViews(View root) {
		exerciseProgressView = (ExerciseProgressView) root
				.findViewById(R.id.exercise_progress_view);
		progress = (TextView) root.findViewById(R.id.progress);
		total = (TextView) root.findViewById(R.id.total);
	}

	@Override
	public void setViews() {
		
	}

	@Override
	public void handleData(CommonItem t, int position) {
		final ExerciseProgressItem item = (ExerciseProgressItem) t;
		progress.setText(String.valueOf(item.progress));
		total.setText(String.valueOf(item.total));
		// Multiplying by 1.0 first makes the division floating point, e.g. progress 3 of total 12
		// gives 0.25 and then 25.0. A total of 0 yields Infinity, or NaN when progress is also 0,
		// rather than an exception.
		exerciseProgressView.setProgress((float) (1.0 * item.progress / item.total * 100.0));
	}

}
