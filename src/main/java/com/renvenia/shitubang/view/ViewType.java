/*
 * Integer view-type codes laid out in blocks of ten above vt_base, each block counting up by one
 * from its start. For example, vt_course_description is 1000 + 5 = 1005 and vt_order_title is
 * 1010. The fields are static but not final and are computed in declaration order, so reassigning
 * vt_base after class initialisation moves none of the others.
 */
package com.renvenia.shitubang.view;

public class ViewType {
    public static int vt_base = 1000;

    /**
     * Course types take 1000 to 1005. A block that grows past ten entries would reach the first
     * code of the next block.
     */
    public static int vt_course_tag = vt_base + 0;

    public static int vt_course_type = vt_course_tag + 1;

    public static int vt_course_category = vt_course_type + 1;

    public static int vt_course_filter = vt_course_category + 1;

    public static int vt_course_details = vt_course_filter + 1;

    public static int vt_course_description = vt_course_details + 1;


    public static int vt_order_title = vt_base + 10 + 0;

    public static int vt_order_detail = vt_order_title +  1;

    public static int vt_order_method = vt_order_detail + 1;

    public static int vt_order_mailing_address = vt_order_method + 1;


    public static int vt_custom_button = vt_base + 20 + 0;

    public static int vt_custom_separator = vt_custom_button + 1;

    public static int vt_mailing_address = vt_base + 30 + 0;

    public static int vt_banner = vt_base + 40 + 0;


    /**
     * Download types take 1050 to 1054.
     */
    public static int vt_download_finished = vt_base + 50 + 0;
    public static int vt_download_progress = vt_download_finished + 1;
    public static int vt_download_tag = vt_download_progress + 1;
    public static int vt_download_detail_finished = vt_download_tag + 1;
    public static int vt_download_detail_progress = vt_download_detail_finished + 1;


    /**
     * Exercise types take 1060 and 1061.
     */
    public static int vt_exercise_progress = vt_base + 60 + 0;
    public static int vt_exercise_category = vt_exercise_progress + 1;

}
