/*
 * Row model holding a version string, tagged with view type 1.
 */
package com.renvenia.shitubang.model;

public class AboutHeaderItem extends CommonItem {
    public String version;

    public AboutHeaderItem(String version) {
        this.version = version;
        this.viewType = 1;
    }
}
