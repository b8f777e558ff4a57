/*
 * Row model pairing a label tag with address text, tagged with the mailing-address view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class MailingAddressItem extends CommonItem {
    public String tag;
    public String info;

    public MailingAddressItem(String tag, String info) {
        this.tag = tag;
        this.info = info;
        this.viewType = ViewType.vt_mailing_address;
    }
}
