/*
 * Row model describing a button by width, height and label text, tagged with the custom-button
 * view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class CustomButtonItem extends CommonItem {
    public int width;
    public int height;
    public String text;

    public CustomButtonItem(int width, int height, String text) {
        this.width = width;
        this.height = height;
        this.text = text;
        this.viewType = ViewType.vt_custom_button;
    }
}
