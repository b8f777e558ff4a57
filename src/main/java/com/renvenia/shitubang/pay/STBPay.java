/*
 * Coordinates a purchase. getPay picks the Alipay, WeChat or free payment object for a method name
 * and keeps it as both IPay and IOrder. That object's startPay calls back into getServiceOrder,
 * which posts the object's order body to its URL and hands the reply back to it. onError and
 * showDialog turn server status codes and failures into dialogs or a login screen. getPay must run
 * before getServiceOrder, because mOrder stays null until then.
 */
package com.renvenia.shitubang.pay;

import android.app.Activity;

import com.renvenia.shitubang.activity.OrderActivity;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.view.CustomDialog;

public class STBPay {

    public static final String PAY_ALI  = "ALI";
    public static final String PAY_WX   = "WX";
    public static final String PAY_FREE = "FREE";
    public static final String PAY_NONE   = "";

    public static final int RESULT_SECC         = 1;
    public static final int RESULT_FAILURE      = 2;
    public static final int RESULT_UNKNOWN      = 0;

    private static final String TAG = "STBPay";

    private Activity mActivity;
    private IPay mPay = null;
    private IOrder mOrder = null;
    private String mMethod;
    private String mCourse_type;
    private int mCourse_num;
    private String mCourseId;
    public STBPay(Activity activity, String id) {
        mActivity = activity;
        mCourseId = id;
    }

    public STBPay(Activity activity, String id, String type, int num){
        mActivity = activity;
        mCourseId = id;
        this.mCourse_type = type;
        this.mCourse_num = num;
    }
    
    public IPay getPay(String method) {

        mMethod = method;
        // A null course type chooses the plain order flow; the exact type "system_course" also
        // passes the course count on to the payment object.
        if ( method.equalsIgnoreCase(STBPay.PAY_ALI) && mCourse_type == null) {
            mPay = new AliPay(this, mActivity);
        }else if (method.equalsIgnoreCase(STBPay.PAY_ALI) && "system_course".equals(mCourse_type)){
            mPay = new AliPay(this, mActivity, "system_course", mCourse_num);
        } else if (method.equalsIgnoreCase(STBPay.PAY_WX) && mCourse_type == null) {
            mPay = new WXPay(this, mActivity);
        }else if (method.equalsIgnoreCase(STBPay.PAY_WX)&& "system_course".equals(mCourse_type)){
            mPay = new WXPay(this, mActivity, "system_course", mCourse_num);

        } else if (method.equalsIgnoreCase(STBPay.PAY_FREE)) {
            mPay = new FreePay(this, mActivity);
        }
        mOrder = (IOrder) mPay;
        return mPay;
    }

    public void getServiceOrder() {
        StbHttpRequest.getInstance().post(mOrder.getOrderUrl(),
                                          mOrder.getClientOrder(),
                                          new StbHttpRequest.StbHttpRequestListener() {

            @Override
            public void onResponse(String response) {

                // The reply goes to the same object that built the request, so each payment type
                // parses its own reply format.
                mOrder.parseServerOrder(response);
            }

            @Override
            public void onError(String error) {
                showDialog("购买失败");
            }
        }, TAG);
    }

    /**
     * Maps order statuses to outcomes: 100 or 102 open the login flow of the hosting order screen;
     * 302, 304 and 305 give specific messages; any other code gives a general failure message.
     */
    public void onError(int status) {
        if ( status == 102 || status == 100 ) {
            ((OrderActivity) mActivity).startLogin();
        } else if ( status == 302 ) {
            showDialog("课程已下架");
        } else if ( status == 304 ) {
            showDialog("该课程报名人数已满");
        } else if ( status == 305 ) {
            showDialog("您已经购买过该课程");
        } else {
            showDialog("购买失败");
        }
    }

    void showDialog(String message) {
        CustomDialog dialog = new CustomDialog(mActivity, false); 
        dialog.setMessage(message);
        dialog.show();
    }
}
