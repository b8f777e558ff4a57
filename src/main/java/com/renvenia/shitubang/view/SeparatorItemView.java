/*
 * List row used as a spacer, sized and coloured by the bound SeparatorItem.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.SeparatorItem;

public class SeparatorItemView implements CommonItemView {

    private RelativeLayout mRoot;

    @Override
    public int getLayoutResId() {
        return R.layout.seperator_itemview;
    }

    @Override
    public void bindViews(View root) {
        // The inflated root must be a RelativeLayout or this cast throws.
        mRoot = (RelativeLayout)root;
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        SeparatorItem item = (SeparatorItem) t;
        // Fresh RelativeLayout params are created on every bind from the item's width and height,
        // replacing whatever the row had before.
        mRoot.setLayoutParams(new RelativeLayout.LayoutParams(item.width, item.height));
        mRoot.setBackgroundColor(item.color);
    }
}
