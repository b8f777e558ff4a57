// Stand-in for the Tencent live player SDK's TXLivePlayConfig: keeps the cache settings it is given.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    private boolean mAutoAdjustCacheTime;
    private float mMaxAutoAdjustCacheTime;
    private float mMinAutoAdjustCacheTime;

    public void setAutoAdjustCacheTime(boolean auto) {
        mAutoAdjustCacheTime = auto;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        mMaxAutoAdjustCacheTime = seconds;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        mMinAutoAdjustCacheTime = seconds;
    }
}
