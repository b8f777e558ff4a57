/*
 * Row model pairing a label tag with a quantity string, tagged with the order-detail view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class OrderDetailItem extends CommonItem {
    public String tag;
    public String quantity;

    public OrderDetailItem(String tag, String quantity) {
        this.tag = tag;
        this.quantity = quantity;
        this.viewType = ViewType.vt_order_detail;
    }
}
