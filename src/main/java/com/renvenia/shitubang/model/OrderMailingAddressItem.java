/*
 * Row model holding a single mailing address string, tagged with the order-mailing-address view
 * type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class OrderMailingAddressItem extends CommonItem {
    public String mailingAddress;

    public OrderMailingAddressItem(String mailingAddress) {
        this.mailingAddress = mailingAddress;
        this.viewType = ViewType.vt_order_mailing_address;
    }
}
