/*
 * List entry for one video with its sources and a play flag; DEFAULT (false) and PLAYING (true)
 * name the two flag values.
 */
package com.renvenia.shitubang.model;

import java.util.List;

public class VodItemNew extends CommonItem {

    public static Boolean DEFAULT = false;
    public static Boolean PLAYING = true;
    public String mNo;
    public List<VideoInfo> mVodInfo;
    public Boolean mStatus;

    public VodItemNew(String No, Boolean Status, List<VideoInfo> VodInfo) {
        mNo = No;
        mStatus = Status;
        mVodInfo = VodInfo;
    }

}
