/*
 * Row model built from one VideoDownInfo, copying its tag, title, sizes in megabytes and progress,
 * and marking it as downloading when its current class matches
 * STBApplication.DOWNING_CURRENTCLASS; the source record is kept in info.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.STBApplication;
import com.renvenia.shitubang.view.ViewType;

public class DownloadDetailProgressItem extends CommonItem {
    public Boolean editStatus = false;
    public Boolean deleted = false;
    public boolean downloading;
    public String videoTag;
    public String videoTitle;
    public double videoSize;
    public double videoDownloaded;
    public int downloadProgress;
    public VideoDownInfo info;

    public DownloadDetailProgressItem(VideoDownInfo info) {
        this.info = info;
        videoTag = info.getCurrentClass();
        videoTitle = info.getName();
        downloading = STBApplication.DOWNING_CURRENTCLASS.equals(info.getCurrentClass());
        // Converted to megabytes.
        videoSize = info.getSize() / 1024.0 / 1024;
        // The 1024.0 literal makes the division floating-point, so 1572864 finished units give 1.5
        // instead of a truncated 1.
        videoDownloaded = info.getFinished() / 1024.0 / 1024;
        downloadProgress = info.getProgress();
        this.viewType = ViewType.vt_download_detail_progress;
    }
}
