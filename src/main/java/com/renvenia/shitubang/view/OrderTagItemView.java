/*
 * List row that shows an OrderTagItem's title in a single text view.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.OrderTagItem;

public class OrderTagItemView implements CommonItemView {

    private TextView mTag;

    @Override
    public int getLayoutResId() {
        return R.layout.order_tag_itemview;
    }

    @Override
    public void bindViews(View root) {
        mTag = (TextView)root.findViewById(R.id.tag);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        // The adapter must pass an OrderTagItem or the cast throws.
        OrderTagItem item = (OrderTagItem)t;
        mTag.setText(item.title);
    }
}
