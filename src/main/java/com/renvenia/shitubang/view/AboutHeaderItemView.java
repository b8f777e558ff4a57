package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.AboutHeaderItem;
import com.renvenia.shitubang.model.CommonItem;

/**
 * Top row of the about list: the logo and the version name.
 */
public class AboutHeaderItemView implements CommonItemView {

    private TextView version;

    @Override
    public int getLayoutResId() {
        return R.layout.about_header_itemview;
    }

    @Override
    public void bindViews(View root) {
        version = (TextView) root.findViewById(R.id.version);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        AboutHeaderItem item = (AboutHeaderItem) t;
        version.setText("版本 " + item.version);
    }
}
