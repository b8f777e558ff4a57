/*
 * Carries the id, title and description of a course type and sets its view type to vt_course_type
 * when it is built.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class CourseTypeItem extends CommonItem {
    public String id;
    public String title;
    public String desc;

    public CourseTypeItem(String id, String title, String desc) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        viewType = ViewType.vt_course_type;
    }
}
