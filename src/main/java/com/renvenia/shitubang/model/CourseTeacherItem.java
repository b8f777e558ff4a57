package com.renvenia.shitubang.model;

/**
 * A teacher of a class: name and photo URL, shown by CourseTeacherItemView.
 */
public class CourseTeacherItem extends CommonItem {

    public String id;
    public String name;
    public String photo;

    public CourseTeacherItem(String id, String name, String photo) {
        this.id = id;
        this.name = name;
        this.photo = photo;
    }
}
