/*
 * Base row model carrying a viewType, which stays TYPE_DEFAULT (-1) until a subclass or
 * setViewType changes it.
 */
package com.renvenia.shitubang.model;

public class CommonItem {
    public static final int TYPE_DEFAULT = -1;

    public int viewType = TYPE_DEFAULT;


    public void setViewType(int type) {
        viewType = type;
    }

    /**
     * Derives a view class name from this item's class, e.g.
     * com.renvenia.shitubang.model.CourseTagItem becomes
     * com.renvenia.shitubang.view.CourseTagItemView.
     */
    public String getItemView() {
        String item = getClass().getName();
        item = item.replace(".model.", ".view.");
        item += "View";
        return item;
    }
}
