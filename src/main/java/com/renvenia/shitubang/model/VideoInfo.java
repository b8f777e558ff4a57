/*
 * One playable video source: its address, its stream format and a description.
 */
package com.renvenia.shitubang.model;

public class VideoInfo {

    public enum VideoType {
        HLS,
        MP4,
        RTMP
    }

    public String url;
    public VideoType type;
    public String description;
}
