/*
 * A user's course entry with instance id, title, teacher, time, period and finished flag, plus
 * live-session fields; it never sets viewType, so it stays -1.
 */
package com.renvenia.shitubang.model;

public class MeCourseItem extends CommonItem {

    public String instanceId;
    public String title;
    public String teacher;
    public String time;
    public String period;
    public boolean finished;
    public boolean isLive;
    public String url;
    public String imGroupId;
    public String onlineCount;
    public String LVBSig;//流承载sig

    /**
     * Full constructor for live entries, taking the URL, group id, online count and stream
     * signature as given.
     */
    public MeCourseItem(String instanceId, String title, String teacher, String time, String period, boolean finished, boolean isLive, String url, String imGroupId, String onlineCount, String LVBSig) {
        this.instanceId = instanceId;
        this.title = title;
        this.teacher = teacher;
        this.time = time;
        this.period = period;
        this.finished = finished;
        this.isLive = isLive;
        this.url = url;
        this.imGroupId = imGroupId;
        this.onlineCount = onlineCount;
        this.LVBSig = LVBSig;
    }

    /**
     * Non-live variant: isLive is false and the four live fields become empty strings rather than
     * null, so callers can read them without null checks.
     */
    public MeCourseItem(String instanceId, String title, String teacher, String time, String period, boolean finished) {
        this.instanceId = instanceId;
        this.title = title;
        this.teacher = teacher;
        this.time = time;
        this.period = period;
        this.finished = finished;
        this.isLive =false;
        this.url = "";
        this.imGroupId = "";
        this.onlineCount = "";
        this.LVBSig = "";
    }
}
