/*
 * Row model for one course in a category list: id, title, date, price and sales strings, a
 * tutoring number, and the teachers as a JSONArray, tagged with the course-category view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

import org.json.JSONArray;

public class CourseCategoryItem extends CommonItem {
    public String courseId;
    public String title;
    public String date;
    public JSONArray teacher;
    public String price;
    public String sell;
    public int tutoring;

    public CourseCategoryItem(String courseId, String title, String date, JSONArray teacher, String price, String sell, int tutoring) {
        this.courseId = courseId;
        this.title = title;
        this.date = date;
        this.teacher = teacher;
        this.price = price;
        this.sell = sell;
        this.tutoring = tutoring;
        this.viewType = ViewType.vt_course_category;
    }
}
