/*
 * Row model summarising active downloads: how many are running, the current title and its progress
 * value, tagged with the download-progress view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class AboutDownloadProgressItem extends CommonItem {
    public int totalDownloading;
    public String downloadingTitle;
    public int progress;

    public AboutDownloadProgressItem(int totalDownloading, String downloadingTitle, int progress) {
        this.totalDownloading = totalDownloading;
        this.downloadingTitle = downloadingTitle;
        this.progress = progress;
        this.viewType = ViewType.vt_download_progress;
    }
}
