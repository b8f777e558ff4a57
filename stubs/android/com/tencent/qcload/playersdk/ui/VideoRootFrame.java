// Stand-in for the Tencent cloud player SDK's VideoRootFrame: an empty view that accepts the calls and
// keeps the videos, the URL played and the full-screen state; it renders nothing. A list whose first
// URL is not http(s) or rtmp is reported to the listener's onError and not played.
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {
    private PlayerListener mListener;
    private UiChangeInterface mToggleHandler;
    private boolean mFullScreen;
    private List<VideoInfo> mVideos;
    private String mUrl;
    private boolean mReleased;

    public VideoRootFrame(Context context) {
        super(context);
    }

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        mToggleHandler = handler;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void play(List<VideoInfo> videos) {
        mVideos = videos;
        mUrl = null;
        String url = videos.isEmpty() ? null : videos.get(0).url;
        String lower = url == null ? "" : url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtmp://")) {
            mUrl = url;
        } else if (mListener != null) {
            mListener.onError(new IllegalArgumentException("bad video url: " + url));
        }
    }

    public void release() {
        mReleased = true;
        mUrl = null;
    }

    /** What the player's full-screen button does: calls the handler, then flips the state. */
    public void toggleFullScreen() {
        if (mToggleHandler != null) {
            mToggleHandler.OnChange();
        }
        mFullScreen = !mFullScreen;
    }

    public List<VideoInfo> getVideos() {
        return mVideos;
    }

    /** URL being played, null when none or after release. */
    public String getPlayUrl() {
        return mUrl;
    }

    public boolean isReleased() {
        return mReleased;
    }
}
