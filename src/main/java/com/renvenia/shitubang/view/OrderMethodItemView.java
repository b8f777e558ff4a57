/*
 * List row for a payment or delivery method showing its icon, name and a check mark that follows
 * the item's selected flag.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.OrderMethodItem;

public class OrderMethodItemView implements CommonItemView {

    private ImageView mIcon;

    private TextView mMethodName;

    private ImageView mCheck;

    @Override
    public int getLayoutResId() {
        return R.layout.order_method_itemview;
    }

    @Override
    public void bindViews(View root) {
        mIcon = (ImageView)root.findViewById(R.id.icon);
        mMethodName = (TextView)root.findViewById(R.id.name);
        mCheck = (ImageView)root.findViewById(R.id.check);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        OrderMethodItem item = (OrderMethodItem)t;
        mIcon.setImageResource(item.iconId);
        mMethodName.setText(item.methodName);
        // The selected state is set on every bind, so a reused row drops the previous item's
        // check.
        mCheck.setSelected(item.selected);
    }
}
