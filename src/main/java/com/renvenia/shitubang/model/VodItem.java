/*
 * List entry for one recorded video. The constructor stores its number, name, start time, video
 * sources, a download-click listener and a download status, and newView inflates the view_vod_item
 * layout to show it. The STATUS_DOWNLOAD_ constants give the three values mDownloadStatus is meant
 * to hold.
 */
package com.renvenia.shitubang.model;

import android.content.Context;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.Vod;

import java.util.List;

public class VodItem extends BaseListItem {

    public static final int STATUS_DOWNLOAD_NORMAL   = 0;
    public static final int STATUS_DOWNLOAD_DOWNLOADING   = 1;
    public static final int STATUS_DOWNLOAD_FINISH   = 2;

    public String mNo;
    public String mName;
    public String mStartTime;
    public List<VideoInfo> mVodInfo;
    public Vod.OnClickDownloadListener mClickDownloadListener;
    public int mDownloadStatus;

    public VodItem(String vodNo, String vodName, String vodStartTime, List<VideoInfo> vodInfo,
                   Vod.OnClickDownloadListener listener, int downloadStatus) {
        mNo = vodNo;
        mName = vodName;
        mStartTime = vodStartTime;
        mVodInfo = vodInfo;
        mClickDownloadListener = listener;
        mDownloadStatus = downloadStatus;
    }

    @Override
    public BaseListItemView newView(Context context, ViewGroup parent) {
        // Delegates to the base class helper and passes the parent, so the cell is built from the
        // XML layout.
        return createCellFromXml(context, R.layout.view_vod_item, parent);
    }

    @Override
    public String toString() {
        // Prints every field; the source list and the listener appear through their own toString
        // output.
        return "VodItem{" +
                "mNo='" + mNo + '\'' +
                ", mName='" + mName + '\'' +
                ", mStartTime='" + mStartTime + '\'' +
                ", mVodInfo=" + mVodInfo +
                ", mClickDownloadListener=" + mClickDownloadListener +
                ", mDownloadStatus=" + mDownloadStatus +
                '}';
    }
}
