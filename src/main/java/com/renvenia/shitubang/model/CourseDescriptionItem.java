/*
 * Row model describing a course with id, title, picture, current and original price strings, a
 * span flag and a tutoring number, tagged with the course-description view type; prices stay
 * strings, so no formatting or arithmetic happens here.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class CourseDescriptionItem extends CommonItem {
    public String id;
    public String title;
    public String picture;
    public String currentPrice;
    public String originalPrice;
    public boolean span;
    public int tutoring;

    public CourseDescriptionItem(String id, String title, String picture, String currentPrice, String originalPrice, boolean span, int tutoring) {
        this.id = id;
        this.title = title;
        this.picture = picture;
        this.currentPrice = currentPrice;
        this.originalPrice = originalPrice;
        this.span = span;
        this.tutoring = tutoring;
        this.viewType = ViewType.vt_course_description;
    }

}
