/*
 * Disabled list item whose row layout is picked by the caller. The base class inflates the layout
 * resource id given at construction.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

public class SeperatorItem extends BaseListItem {
	private int mLayoutId;
	public SeperatorItem(int layoutid){
		// Kept so newView can inflate it later.
		mLayoutId = layoutid;
		this.enabled = false;
	}

	@Override
	public BaseListItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, mLayoutId, parent);
	}

}
