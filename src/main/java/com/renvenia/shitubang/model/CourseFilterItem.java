/*
 * Row model for one filter option: the filter key and id, a display name, the selection state, and
 * a click callback of type CourseCategoryActivity.OnFilterItemClick stored per item.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.activity.CourseCategoryActivity;
import com.renvenia.shitubang.view.ViewType;

public class CourseFilterItem extends CommonItem {
    public String key;
    public String id;
    public String filterName;
    public CourseCategoryActivity.OnFilterItemClick clickListener;
    public boolean isSelected;

    public CourseFilterItem(String key, String id, String filterName, CourseCategoryActivity.OnFilterItemClick listener, boolean isSelected) {
        this.key = key;
        this.id = id;
        this.filterName = filterName;
        this.clickListener = listener;
        this.isSelected = isSelected;
        this.viewType = ViewType.vt_course_filter;
    }

}
