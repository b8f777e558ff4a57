/*
 * List row that shows an OrderDetailItem's tag and quantity in two text views.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.OrderDetailItem;

public class OrderDetailItemView implements CommonItemView {

    private TextView mTag;

    private TextView mQuantity;

    @Override
    public int getLayoutResId() {
        return R.layout.order_detail_itemview;
    }

    @Override
    public void bindViews(View root) {
        mTag = (TextView) root.findViewById(R.id.tag);
        mQuantity = (TextView) root.findViewById(R.id.quantity);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        // Assumes the adapter passes an OrderDetailItem; any other CommonItem makes the cast
        // throw.
        OrderDetailItem item = (OrderDetailItem) t;

        mTag.setText(item.tag);
        mQuantity.setText(item.quantity);
    }
}
