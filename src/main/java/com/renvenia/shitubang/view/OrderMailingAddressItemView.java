/*
 * List row that shows the order's mailing address, or a prompt to add one when the address is
 * empty.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.OrderMailingAddressItem;

public class OrderMailingAddressItemView implements CommonItemView {

    private TextView mMailingAddress;

    @Override
    public int getLayoutResId() {
        return R.layout.order_mailingadress_itemview;
    }

    @Override
    public void bindViews(View root) {
        mMailingAddress = (TextView)root.findViewById(R.id.mailing_address);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        OrderMailingAddressItem item = (OrderMailingAddressItem)t;
        // An empty address shows the add-address prompt; a null address throws on isEmpty.
        if (!item.mailingAddress.isEmpty()) {
            mMailingAddress.setText(item.mailingAddress);
        } else {
            mMailingAddress.setText("添加收货地址");
        }
    }
}
