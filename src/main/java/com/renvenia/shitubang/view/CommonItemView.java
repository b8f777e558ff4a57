package com.renvenia.shitubang.view;

import android.view.View;

import com.renvenia.shitubang.model.CommonItem;

/**
 * A row view of CommonRecyclerAdapter. The adapter creates one instance per view holder through
 * its public no-argument constructor, inflates getLayoutResId(), calls bindViews and setViews
 * once, then handleData on every bind.
 */
public interface CommonItemView {

	int getLayoutResId();

	void bindViews(View root);

	void setViews();

	void handleData(CommonItem item, int position);
}
