/*
 * Row model for a downloaded video, holding its class and id, title, percent, and size converted
 * from bytes to megabytes, with edit and deleted flags starting false.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class DownloadDetailFinishedItem extends CommonItem {
    public Boolean editStatus = false;
    public Boolean deleted = false;
    public String current_class;
    public String id;
    public String videoTitle;
    public double videoPercent;
    public double videoSize;


    public DownloadDetailFinishedItem(String current_class, String id, String videoTitle, double videoPercent, double videoSize) {
        this.current_class = current_class;
        this.id = id;
        this.videoTitle = videoTitle;
        this.videoPercent = videoPercent;
        // Dividing by 1024 twice turns 5242880 into 5.0; the parameter is a double, so no integer
        // truncation occurs.
        this.videoSize = videoSize / 1024 / 1024;
        this.viewType = ViewType.vt_download_detail_finished;
    }
}
