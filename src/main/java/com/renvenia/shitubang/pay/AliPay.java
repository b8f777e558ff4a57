/*
 * Alipay payment. startPay stores the course id and asks STBPay to post the body from
 * getClientOrder to the URL from getOrderUrl. parseServerOrder keeps the signed order string from
 * a status-200 reply and posts ORDER_FLAG to PayHandler. PayHandler starts a thread that runs the
 * Alipay SDK pay call, whose result string comes back as SDK_PAY_FLAG and opens the result screen.
 * mOrderInfo is shared between the handler and that thread and must be set before pay runs.
 */
package com.renvenia.shitubang.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renvenia.shitubang.activity.PayResultActivity;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AliPay implements IPay, IOrder {

    private String mId;
    private String mOrderInfo;
    private STBPay mStbPay;
    private Activity mPayActivity;
    private PayHandler mHandler; 

    /**
     * Message codes for PayHandler: ORDER_FLAG means the server order is ready, and SDK_PAY_FLAG
     * carries the SDK result string.
     */
    private static final int ORDER_FLAG = 2;
    private static final int SDK_PAY_FLAG = 1;
    private String mCourseType;
    private int mCourseNum;

    @Override
    public void startPay(String id) {
        mId = id;
        mStbPay.getServiceOrder();
    }

    @Override
    public void cancle() {

    }

    @Override
    public String getClientOrder() {
        String order = "";
        try {
            JSONObject olderJson = new JSONObject();
            // The count goes into the body only when mCourseType is the "system_course" string;
            // the same check in getOrderUrl picks the tutoring order endpoint.
            if(mCourseType == "system_course"){
                olderJson.put("num", mCourseNum);
            }
            olderJson.put("token", STBPreference.getInstance().getString("token", ""));
            olderJson.put("id", mId); 
            olderJson.put("pay_platform", IOrder.PayPlatform.ALI);
            olderJson.put("source", IOrder.Source.ANDROID);
            olderJson.put("pay_type", 1);
            order = olderJson.toString();
        } catch (Exception e) {
        }
        return order;
    }

    @Override
    public String getOrderUrl() {
        
        return mCourseType == "system_course" ?
                StbHttpRequest.getInstance().getUrl("tutoringorder") :
                StbHttpRequest.getInstance().getUrl("order");
    }

    @Override
    public void parseServerOrder(String order) {
        try {
            JSONObject respJson = new JSONObject(order);
            // Any status other than 200 goes to STBPay.onError for a status-specific message; a
            // reply that isn't JSON or has no status shows a generic failure dialog.
            int status = respJson.getInt("status");
            if ( status == 200 ) {
                // Only status 200 carries data.pay_info.appstr; a missing field throws and the
                // purchase is reported as failed.
                mOrderInfo = respJson.getJSONObject("data").getJSONObject("pay_info").getString("appstr");
                // Sending through the handler runs pay() on the thread that created the handler,
                // whichever thread delivered the response.
                Message msg = new Message();
                msg.what = ORDER_FLAG;
                mHandler.sendMessage(msg);
            } else {
                mStbPay.onError(status);
            }
        } catch (Exception e) {
            mStbPay.showDialog("购买失败");
        }
    }
    
    /**
     * Runs on its own thread because PayTask.pay blocks until the user finishes in the Alipay
     * screen; the true argument asks the SDK to show its loading indicator.
     */
    private Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(mPayActivity);
            String result = alipay.pay(mOrderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result; 
            mHandler.sendMessage(msg); 
        }
    };

    
    private void pay() {
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public AliPay(STBPay stbPay, Activity activity) {
        mStbPay = stbPay;
        mPayActivity = activity;
        mHandler = new PayHandler(this);
    }

    public AliPay(STBPay stbPay, Activity activity, String type, int num) {
        mStbPay = stbPay;
        mPayActivity = activity;
        mHandler = new PayHandler(this);
        mCourseType = type;
        mCourseNum = num;
    }

    public AliPay(Activity activity) {
        mPayActivity = activity;
        mHandler = new PayHandler(this);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the AliPay, or
     * through it the Activity, reachable.
     */
    public static class PayHandler extends Handler {
        WeakReference<AliPay> mPayInst;

        public PayHandler(AliPay payInst) {
            this.mPayInst = new WeakReference<AliPay>(payInst);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ORDER_FLAG: {
                    mPayInst.get().pay();
                    break;
                }
                case SDK_PAY_FLAG: {
                    // The status picks the outcome: 9000 opens the result screen as a success,
                    // 6001 opens nothing, and any other value opens it as a failure.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);

                    // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        mPayInst.get().startPayResultActivity(STBPay.RESULT_SECC);
                    } else if ( TextUtils.equals(resultStatus, "6001") ){
                    } else {
                        // 支付失败
                        mPayInst.get().startPayResultActivity(STBPay.RESULT_FAILURE);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Opens PayResultActivity from the paying screen, tagged with the Alipay method and an STBPay
     * RESULT_ code.
     */
    private void startPayResultActivity(int result) {
        Intent intent = new Intent(mPayActivity, PayResultActivity.class);
        intent.putExtra("pay_method", STBPay.PAY_ALI);

        intent.putExtra("result", result);
        mPayActivity.startActivity(intent);
    }
}
