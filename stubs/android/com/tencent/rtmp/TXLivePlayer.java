// Stand-in for the Tencent live player SDK's TXLivePlayer: accepts the calls and keeps the URL and the
// play state; it renders nothing and sends no events. startPlay accepts http(s) and rtmp URLs only.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    private static TXLivePlayer sLastPlayer;

    private Context mContext;
    private TXCloudVideoView mPlayerView;
    private ITXLivePlayListener mListener;
    private TXLivePlayConfig mConfig;
    private int mRenderRotation;
    private int mRenderMode;
    private String mUrl;
    private int mPlayType;
    private boolean mPlaying;
    private boolean mPaused;
    private int mLastSeek = -1;

    public TXLivePlayer(Context context) {
        mContext = context;
        sLastPlayer = this;
    }

    /** The player created last, or null. */
    public static TXLivePlayer getLastPlayer() {
        return sLastPlayer;
    }

    public void setPlayerView(TXCloudVideoView view) {
        mPlayerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setRenderRotation(int rotation) {
        mRenderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        mRenderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        mConfig = config;
    }

    /** 0 when the URL is http(s) or rtmp and playing starts, -1 otherwise. */
    public int startPlay(String url, int playType) {
        if (url == null) {
            return -1;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://") && !lower.startsWith("rtmp://")) {
            return -1;
        }
        mUrl = url;
        mPlayType = playType;
        mPlaying = true;
        mPaused = false;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlaying = false;
        mPaused = false;
        return 0;
    }

    public void pause() {
        if (mPlaying) {
            mPaused = true;
        }
    }

    public void resume() {
        mPaused = false;
    }

    /**
     * Only the position is kept. The real player moves playback to it.
     */
    public int seek(int seconds) {
        mLastSeek = seconds;
        return 0;
    }

    /** URL of the last successful startPlay, or null. */
    public String getPlayUrl() {
        return mUrl;
    }

    public int getPlayType() {
        return mPlayType;
    }

    /** True between a successful startPlay and stopPlay. */
    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Seconds of the last seek, -1 when none. */
    public int getLastSeek() {
        return mLastSeek;
    }

    /** The listener events would go to, null after setPlayListener(null). */
    public ITXLivePlayListener getPlayListener() {
        return mListener;
    }
}
