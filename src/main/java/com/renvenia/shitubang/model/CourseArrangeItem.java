/*
 * Row model for one scheduled course entry with order, title and three time strings; it sets no
 * viewType, so viewType stays -1 unless setViewType is called.
 */
package com.renvenia.shitubang.model;

public class CourseArrangeItem extends CommonItem {

    public String order;
    public String titleName;
    public String startTime;
    public String beginTime;
    public String endTime;

    public CourseArrangeItem(String order, String titleName, String startTime, String beginTime, String endTime) {
        this.order = order;
        this.titleName = titleName;
        this.startTime = startTime;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
