/*
 * List item for a separator that stores its color and size and sets the separator view type the
 * list uses to choose its view.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class SeparatorItem extends CommonItem {

    public int color;
    public int width;
    public int height;

    public SeparatorItem(int color, int width, int height) {
        this.color = color;
        this.width = width;
        this.height = height;
        viewType = ViewType.vt_custom_separator;
    }
}
