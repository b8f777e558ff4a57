/*
 * List row that fills four text views from a MeCourseItem and picks the period background from its
 * finished flag.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.MeCourseItem;

public class MeCourseItemView implements CommonItemView {

    private TextView title;

    private TextView teacher;

    private TextView time;

    private TextView period;

    @Override
    public int getLayoutResId() {
        return R.layout.me_course_itemview;
    }

    @Override
    public void bindViews(View root) {
        title = (TextView)root.findViewById(R.id.title);
        teacher = (TextView)root.findViewById(R.id.teacher);
        time = (TextView)root.findViewById(R.id.time);
        period = (TextView)root.findViewById(R.id.period);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        MeCourseItem item = (MeCourseItem)t;
        title.setText(item.title);
        teacher.setText(item.teacher);
        time.setText(item.time);
        period.setText(item.period);
        // Both branches set a background, so a reused row never keeps the style from its previous
        // item.
        if(item.finished){
            period.setBackgroundResource(R.drawable.shape_period_black);
        } else {
            period.setBackgroundResource(R.drawable.shape_period);
        }
    }
}
