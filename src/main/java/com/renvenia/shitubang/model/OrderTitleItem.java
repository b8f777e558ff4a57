/*
 * List item that carries one title string and marks itself disabled. Its row is inflated from the
 * order title layout through the base class's createCellFromXml helper.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;

public class OrderTitleItem extends BaseListItem {
	public String mTitle;
	
	public OrderTitleItem(String title){
		mTitle = title;
		// Sets the inherited enabled flag to false for every title row.
		this.enabled = false;
	}

	@Override
	public BaseListItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.view_order_item_title, parent);
	}

}
