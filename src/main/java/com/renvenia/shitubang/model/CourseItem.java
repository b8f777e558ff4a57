/*
 * Plain record of a course for a user with an item count, plus constants naming the CourseItem
 * table and its id, course_name, user_id and item_num columns.
 */
package com.renvenia.shitubang.model;

public class CourseItem {
    public static final String TABLE = "CourseItem";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "course_name";
    public static final String KEY_USER = "user_id";
    public static final String KEY_NUM = "item_num";
    public String course_id;
    public String course_name;
    public String user_id;
    public int item_num;
}
