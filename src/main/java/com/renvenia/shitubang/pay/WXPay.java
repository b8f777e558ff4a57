/*
 * WeChat payment. startPay stores the course id and asks STBPay to post the body from
 * getClientOrder to the URL from getOrderUrl. parseServerOrder copies the order id and the signed
 * pay_info fields of a status-200 reply into mPayReq, then posts ORDER_FLAG so the handler sends
 * that request through the WeChat API. The order id is kept in the public static Order_id,
 * readable outside the instance. The three constructors differ only in whether an STBPay, a course
 * type and a count are stored.
 */
package com.renvenia.shitubang.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPay implements IPay, IOrder {

    /**
     * The only message code the handler acts on; it ignores all others.
     */
    private static final int ORDER_FLAG = 1;

    private String mId;
    private PayReq mPayReq;
    private IWXAPI mWxApi;
    private STBPay mStbPay;

    private Handler mHandler;

    private Activity mPayActivity;
    private String mCourseType;
    private int mCourseNum;

    /**
     * Static, so it holds the id of the most recent successful order across all instances.
     */
    public static String  Order_id;

    public WXPay(Activity activity) {
        mPayReq = new PayReq();

        mPayActivity = activity;
        mWxApi = WXAPIFactory.createWXAPI(mPayActivity, null);
        mWxApi.registerApp("YOUR_WX_APP_ID");
        // Sending waits for this handler, which is bound to the creating thread's looper, so
        // parsing can finish on any thread first.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ORDER_FLAG: {
                        mWxApi.sendReq(mPayReq);
                        break;
                    }
                }
            }
        };
    }

    public WXPay(STBPay stbPay, Activity activity){
        mPayReq = new PayReq();
        mStbPay = stbPay;
        mPayActivity = activity;
        mWxApi = WXAPIFactory.createWXAPI(mPayActivity, null);
        mWxApi.registerApp("YOUR_WX_APP_ID");
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ORDER_FLAG: {
                        mWxApi.sendReq(mPayReq);
                        break;
                    }
                }
            }
        };
    }

    public WXPay(STBPay stbPay, Activity activity, String type,int num){
        mPayReq = new PayReq();
        this.mStbPay = stbPay;
        this.mPayActivity = activity;
        this.mCourseType = type;
        this.mCourseNum = num;
        mWxApi = WXAPIFactory.createWXAPI(mPayActivity, null);
        mWxApi.registerApp("YOUR_WX_APP_ID");
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ORDER_FLAG: {
                        mWxApi.sendReq(mPayReq);
                        break;
                    }
                }
            }
        };
    }
    
    @Override
    public void startPay(String id) {
        mId = id;

       // The request itself goes through STBPay, which calls back getOrderUrl, getClientOrder and
       // parseServerOrder on this object.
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
            // Only the "system_course" type adds the count here and, in getOrderUrl, switches to
            // the tutoring order endpoint.
            if(mCourseType == "system_course"){
                olderJson.put("num", mCourseNum);
            }
            olderJson.put("token", STBPreference.getInstance().getString("token", ""));
            olderJson.put("id", mId); 
            olderJson.put("pay_platform", PayPlatform.WX);
            olderJson.put("source", Source.ANDROID);
            olderJson.put("pay_type", 1);
            order = olderJson.toString();
        } catch (Exception e) {
        }
        return order;
    }

    @Override
    public String getOrderUrl() {
        return mCourseType == "system_course" ?
            StbHttpRequest.getInstance().getUrl("tutoringorder")  :
            StbHttpRequest.getInstance().getUrl("order") ;
    }

    @Override
    public void parseServerOrder(String order) {

        try {
            JSONObject orderJson = new JSONObject(order);
            int status = orderJson.getInt("status");
            // pay_info supplies every signed PayReq field except appId, which is set here; a
            // missing field throws, and the failure dialog is shown.
            if ( status == 200 ) {
                Order_id = orderJson.getJSONObject("data").getJSONObject("order_info").getString("order_id");
                JSONObject reqJson = orderJson.getJSONObject("data").getJSONObject("pay_info");
                mPayReq.appId = "YOUR_WX_APP_ID";
                mPayReq.partnerId = reqJson.getString("partnerid");
                mPayReq.prepayId = reqJson.getString("prepayid");
                mPayReq.packageValue = reqJson.getString("package");
                mPayReq.nonceStr = reqJson.getString("noncestr");
                mPayReq.timeStamp = reqJson.getString("timestamp");
                mPayReq.sign = reqJson.getString("sign");

                Log.e("Order_id", Order_id);

                // Posted only after all fields are filled, so sendReq never sees a partly built
                // request.
                Message msg = new Message();
                msg.what = ORDER_FLAG;
                mHandler.sendMessage(msg);
            } else {
                // Non-200 statuses become messages or a login screen through STBPay.onError.
                mStbPay.onError(status);
            }
        } catch (Exception e) {
            mStbPay.showDialog("购买失败");
        }
    }
}
