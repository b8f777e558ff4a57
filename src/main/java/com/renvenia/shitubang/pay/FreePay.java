/*
 * Handles courses that need no payment. startPay stores the id and has STBPay post an order to the
 * regular order URL. parseServerOrder then turns the reply status into a RESULT_ code and sends it
 * to CourseDetailActivity's handler, with no payment SDK involved.
 */
package com.renvenia.shitubang.pay;

import android.app.Activity;
import android.os.Message;

import com.renvenia.shitubang.activity.CourseDetailActivity;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;

import org.json.JSONObject;

public class FreePay implements IPay, IOrder {

    public static final int RESULT_SUCC     = 0;
    public static final int RESULT_LOGIN    = 1;
    public static final int RESULT_ERROR    = 2;

    private String mId;

    private STBPay mStbPay; 
    private Activity mPayActivity;

    public FreePay(STBPay stbPay, Activity activity) {
        mStbPay = stbPay;
        mPayActivity = activity;
    }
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
        // The body has the same form as in the paid flows, with platform code WX and no course
        // count.
        String order = "";
        try {
            JSONObject olderJson = new JSONObject();
            olderJson.put("token", STBPreference.getInstance().getString("token", ""));
            olderJson.put("id", mId); 
            olderJson.put("pay_platform", IOrder.PayPlatform.WX);
            olderJson.put("source", IOrder.Source.ANDROID);
            olderJson.put("pay_type", 1);
            order = olderJson.toString();
        } catch (Exception e) {
        }
        return order;
    }

    @Override
    public String getOrderUrl() {
        return StbHttpRequest.getInstance().getUrl("order") ;
    }

    @Override
    public void parseServerOrder(String order) {
        // Starts as RESULT_ERROR, so a bad reply, a missing status or an unlisted code still sends
        // a message; for example, status 305 maps to RESULT_SUCC and 100 maps to RESULT_LOGIN. The
        // hosting screen must be a CourseDetailActivity for the send to work.
        Message msg = new Message();
        msg.what = RESULT_ERROR;
        try {
            JSONObject resp = new JSONObject(order);
            int status = resp.getInt("status");
            if (status == 200 || status == 305) {
                msg.what = RESULT_SUCC;
            }  else if (status == 102 || status == 100) {
                msg.what = RESULT_LOGIN; 
            }
        } catch (Exception e) {
        }
        ((CourseDetailActivity)mPayActivity).mHandler.sendMessage(msg);
    }
}
