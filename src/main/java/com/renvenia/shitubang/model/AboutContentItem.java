/*
 * Row model pairing an icon resource id with text, tagged with view type 2.
 */
package com.renvenia.shitubang.model;

public class AboutContentItem extends CommonItem {
    public int icon;
    public String content;

    public AboutContentItem(int icon, String content) {
        this.icon = icon;
        this.content = content;
        this.viewType = 2;
    }
}
