/*
 * Row model holding a section title, tagged with the order-title view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class OrderTagItem extends CommonItem {
    public String title;

    public OrderTagItem(String title) {
        this.title = title;
        this.viewType = ViewType.vt_order_title;
    }
}
