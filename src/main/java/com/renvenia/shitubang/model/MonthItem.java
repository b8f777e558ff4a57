/*
 * Row model for one month option with its price string and a selection flag that starts false;
 * viewType stays -1.
 */
package com.renvenia.shitubang.model;

public class MonthItem extends CommonItem {
    public String month;
    public String price;
    public Boolean slected = false;

    public MonthItem(String month, String price) {
        this.month = month;
        this.price = price;
    }
}
