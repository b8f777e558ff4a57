/*
 * Binds a CourseTypeItem to the course_type_itemview layout: bindViews finds the title and desc
 * text views under the given root, and handleData copies the item's title and description into
 * them. bindViews must run before handleData, or the text views are still null.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseTypeItem;

public class CourseTypeItemView implements CommonItemView {
    private TextView mTitle;
    private TextView mDesc;

    @Override
    public int getLayoutResId() {
        return R.layout.course_type_itemview;
    }

    @Override
    public void bindViews(View root) {
        mTitle = (TextView) root.findViewById(R.id.title);
        mDesc = (TextView) root.findViewById(R.id.desc);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem item, int position) {
        // The item must be a CourseTypeItem; the position argument is not used.
        CourseTypeItem myItem = (CourseTypeItem) item;
        mTitle.setText(myItem.title);
        mDesc.setText(myItem.desc);
    }
}
