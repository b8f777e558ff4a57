/*
 * Row model holding one banner URL, tagged with the banner view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class CourseBannerItem extends CommonItem {
    public String url;

    public CourseBannerItem(String url) {
        this.url = url;
        this.viewType = ViewType.vt_banner;
    }
}
