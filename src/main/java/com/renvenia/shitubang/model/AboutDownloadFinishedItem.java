/*
 * Row model for one finished download entry, holding its id, title, finished and total counts, and
 * edit and deleted flags, tagged with the finished-download view type.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.view.ViewType;

public class AboutDownloadFinishedItem extends CommonItem {
    public String id;
    public String title;
    public int total;
    public int finished;
    public boolean editStatus;
    public boolean deleted;

    public AboutDownloadFinishedItem(String id, String title, int total, int finished, boolean editStatus, boolean deleted) {
        this.id = id;
        this.title = title;
        this.total = total;
        this.finished = finished;
        this.editStatus = editStatus;
        this.deleted = deleted;
        this.viewType = ViewType.vt_download_finished;
    }
}
