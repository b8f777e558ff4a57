/*
 * List row showing a MonthItem's month and price, with a grey background when the item is marked
 * selected.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.MonthItem;

public class MonthItemView implements CommonItemView {
    private RelativeLayout root;
    private TextView tv_month;
    private TextView tv_price;
    @Override
    public int getLayoutResId() {
        return R.layout.month_item;
    }

    @Override
    public void bindViews(View root) {
        // The layout root must be a RelativeLayout or this cast throws.
        this.root = (RelativeLayout)root;
        tv_month = (TextView)root.findViewById(R.id.tv_month);
        tv_price = (TextView)root.findViewById(R.id.tv_price);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        MonthItem monthItem = (MonthItem)t;
        // Selected items get a grey background and all others white, so reused rows are always
        // repainted.
        if (monthItem.slected)
            this.root.setBackgroundResource(R.color.md_grey_400);
        else
            this.root.setBackgroundResource(R.color.md_white);
        // The flag is cleared after drawing, so the grey shows only on this bind; the next bind of
        // the same item draws white unless the flag is set again.
        monthItem.slected = false;
        tv_month.setText(monthItem.month);
        tv_price.setText(monthItem.price);
    }
}
