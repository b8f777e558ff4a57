// Stand-in for the Alipay SDK's PayTask and the Alipay app behind it: pay answers unpaid (4000) unless
// a test set another status with setResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String sResultStatus = "4000";

    private Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** resultStatus of the following payments: "4000" (unpaid) until a test sets "9000" (paid) or another. */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    /**
     * Ignores orderInfo and returns at once, unlike the SDK, which carries out the payment before
     * returning.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + sResultStatus + "};memo={};result={}";
    }
}
