/*
 * Row model carrying a download count, tagged with the download-tag view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class AboutDownloadTagItem extends CommonItem {
    public int downloadTotal;

    public AboutDownloadTagItem(int downloadTotal) {
        this.downloadTotal = downloadTotal;
        this.viewType = ViewType.vt_download_tag;
    }
}
