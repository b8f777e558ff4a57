package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.AboutContentItem;
import com.renvenia.shitubang.model.CommonItem;

/**
 * Entry row of the about list: an icon and its text.
 */
public class AboutContentItemView implements CommonItemView {

    private ImageView icon;
    private TextView content;

    @Override
    public int getLayoutResId() {
        return R.layout.about_content_itemview;
    }

    @Override
    public void bindViews(View root) {
        icon = (ImageView) root.findViewById(R.id.icon);
        content = (TextView) root.findViewById(R.id.content);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        AboutContentItem item = (AboutContentItem) t;
        icon.setImageResource(item.icon);
        content.setText(item.content);
    }
}
