package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseArrangeItem;

/**
 * Timetable row of a course: the lesson's number, its title and when it takes place.
 */
public class CourseArrangeItemView implements CommonItemView {

    private TextView order;
    private TextView title;
    private TextView time;

    @Override
    public int getLayoutResId() {
        return R.layout.course_arrange_itemview;
    }

    @Override
    public void bindViews(View root) {
        order = (TextView) root.findViewById(R.id.order);
        title = (TextView) root.findViewById(R.id.title);
        time = (TextView) root.findViewById(R.id.time);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        CourseArrangeItem item = (CourseArrangeItem) t;
        order.setText(item.order);
        title.setText(item.titleName);
        // The day, then the lesson's hours, e.g. "2017-03-01 19:00-21:00".
        time.setText(item.startTime + " " + item.beginTime + "-" + item.endTime);
    }
}
