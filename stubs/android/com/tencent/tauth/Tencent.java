// Stand-in for the QQ SDK's Tencent and the QQ app behind it: keeps the last share for a test to read;
// no result comes back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static final String TARGET_QQ = "QQ";
    public static final String TARGET_QZONE = "QZONE";

    private static Bundle sLastShare;
    private static String sLastShareTarget;

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Unlike the SDK, no QQ share screen opens; the activity is ignored.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sLastShare = params;
        sLastShareTarget = TARGET_QQ;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        sLastShare = params;
        sLastShareTarget = TARGET_QZONE;
    }

    /** Params of the last share, or null. */
    public static Bundle getLastShare() {
        return sLastShare;
    }

    /** TARGET_QQ or TARGET_QZONE for the last share, or null. */
    public static String getLastShareTarget() {
        return sLastShareTarget;
    }
}
