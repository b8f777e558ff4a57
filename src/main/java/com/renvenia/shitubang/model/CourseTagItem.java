/*
 * Row model for a section tag with a moreParamKey and moreParamValue pair kept alongside it,
 * tagged with the course-tag view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class CourseTagItem extends CommonItem {
    public String tag;
    public String moreParamKey;
    public String moreParamValue;

    public CourseTagItem(String tag, String moreParamKey, String moreParamValue) {
        this.tag = tag;
        this.moreParamKey = moreParamKey;
        this.moreParamValue = moreParamValue;
        this.viewType = ViewType.vt_course_tag;
    }
}
