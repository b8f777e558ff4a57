/*
 * Holds one course chapter as public fields, with string constants naming a table and one key per
 * field; each key's text equals its field's name, so values can be stored or read by key.
 */
package com.renvenia.shitubang.model;

/**
 * 课程的章节信息表
 */
public class PeriodItem {

    public static final String TABLE = "PeriodItem";
    public static final String KEY_CURRENT = "current_class";
    public static final String KEY_URL = "period_url";
    public static final String KEY_NAME = "period_name";
    public static final String KEY_SIZE = "current_size";
    public static final String KEY_LENGTH= "current_length";
    /**
     * The only key with no matching field in this class.
     */
    public static final String KEY_USER = "current_user";
    public static final String KEY_NUM  = "period_num";
    public static final String KEY_COURSE_ID = "course_id";
    public static final String KEY_COURSE_NAME = "course_name";

    public String current_class;// 课程
    public String period_url;   // 章节url
    public String period_name;  // 章节名
    public double current_size; // list大小
    public int current_length;  // list数量
    public String period_num;   // 序号
    public String course_id;    // 课程序号
    public String course_name;  // 课程名
}
