/*
 * Row model for one order method option with an icon resource id, a name and a selected flag,
 * tagged with the order-method view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class OrderMethodItem extends CommonItem {
    public int iconId;
    public String methodName;
    public boolean selected;

    public OrderMethodItem(int iconId, String methodName, boolean selected) {
        this.iconId = iconId;
        this.methodName = methodName;
        this.selected = selected;
        this.viewType = ViewType.vt_order_method;
    }
}
