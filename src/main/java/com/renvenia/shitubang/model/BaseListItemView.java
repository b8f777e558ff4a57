/*
 * Contract for a row view that receives its item through setObject and readies itself in
 * prepareItemView.
 */
package com.renvenia.shitubang.model;

public interface BaseListItemView {
	public void setObject(BaseListItem item);
	
	public void prepareItemView();

}
