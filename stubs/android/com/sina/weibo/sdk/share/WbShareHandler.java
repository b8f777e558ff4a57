// Stand-in for the Weibo SDK's WbShareHandler and the Weibo app behind it: keeps the last post for a
// test to read; no result comes back.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static WeiboMultiMessage sLastMessage;

    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
        sLastMessage = message;
    }

    /** The last post shared, or null. */
    public static WeiboMultiMessage getLastMessage() {
        return sLastMessage;
    }
}
