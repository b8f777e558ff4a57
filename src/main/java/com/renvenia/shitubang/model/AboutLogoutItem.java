/*
 * Row model holding one text string, tagged with view type 3.
 */
package com.renvenia.shitubang.model;

public class AboutLogoutItem extends CommonItem {
    public String content;

    public AboutLogoutItem(String content) {
        this.content = content;
        this.viewType = 3;
    }
}
