package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.AboutLogoutItem;
import com.renvenia.shitubang.model.CommonItem;

/**
 * Last row of the about list: log in, or log out.
 */
public class AboutLogoutItemView implements CommonItemView {

    private TextView content;

    @Override
    public int getLayoutResId() {
        return R.layout.about_logout_itemview;
    }

    @Override
    public void bindViews(View root) {
        content = (TextView) root.findViewById(R.id.content);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        AboutLogoutItem item = (AboutLogoutItem) t;
        content.setText(item.content);
    }
}
