// Stand-in for the Tencent cloud player SDK's VideoInfo: one definition of a video to play.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
    public enum VideoType {
        HLS, MP4, FLV, RTMP
    }

    public VideoType type;
    public String description;
    public String url;
}
