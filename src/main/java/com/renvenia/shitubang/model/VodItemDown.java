/*
 * Download-list entry for one video: holds its number, name, download status (one of the three
 * STATUS_DOWNLOAD_ values), whether it is playing, its video sources and a download-click listener
 * from the video screen.
 */
package com.renvenia.shitubang.model;

import com.renvenia.shitubang.activity.VodActivity;

import java.util.List;

public class VodItemDown extends CommonItem {
    
    public static final int STATUS_DOWNLOAD_NORMAL = 0;
    public static final int STATUS_DOWNLOAD_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_FINISH = 2;

    public String mNo;
    public String mName;
    public List<VideoInfo> mVodInfo;
    public VodActivity.OnClickDownloadListener mClickDownloadListener;
    public int mStatus;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    public Boolean isPlaying;

    public VodItemDown(String No, String Name, int Status, Boolean isPlaying, List<VideoInfo> VodInfo, VodActivity.OnClickDownloadListener listener) {
        mNo = No;
        mName = Name;
        mStatus = Status;
        this.isPlaying = isPlaying;
        mVodInfo = VodInfo;
        mClickDownloadListener = listener;
    }

}
