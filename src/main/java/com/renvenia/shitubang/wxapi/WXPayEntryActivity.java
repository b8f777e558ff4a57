/*
 * Receives the outcome of a WeChat Pay request and sends the user to PayResultActivity. onCreate
 * and onNewIntent hand the launching intent to the SDK's handleIntent, which calls back onResp. On
 * success, the order in WXPay.Order_id is checked against the server's "ordercheck" endpoint, with
 * the saved token. The result extra is 1 when the server confirms the payment and 2 otherwise. An
 * SDK error skips the server check and reports 2, and a cancel just closes the activity.
 */
package com.renvenia.shitubang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.renvenia.shitubang.activity.PayResultActivity;
import com.renvenia.shitubang.pay.WXPay;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * Passed as the last argument of the post request this activity makes.
     */
    private final String TAG = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI mWxApi;
    /**
     * These are the errCode values that onResp acts on; any other code leaves the activity open
     * with nothing started.
     */
    private static final int WX_PAY_SUCCESS = 0;
    private static final int WX_PAY_ERROR = -1;
    private static final int WX_PAY_CANCEL = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The instance is created only here and reused by onNewIntent, which relies on onCreate
        // having run first.
        mWxApi = WXAPIFactory.createWXAPI(this, com.renvenia.shitubang.wxapi.Constants.APP_ID);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest callback rather than the intent that first
        // launched the activity.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("tag",req.openId);
        Log.e("tag",req.transaction);

    }

    @Override
    public void onResp(BaseResp resp) {

        // Only pay responses are handled; responses of other types fall through with no action.
        if (resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
            if (resp.errCode==WX_PAY_SUCCESS || resp.errCode==WX_PAY_ERROR) {
                if (resp.errCode == WX_PAY_SUCCESS){
                    try {
                        JSONObject params = new JSONObject();
                        // An empty string is sent if no token has been saved.
                        params.put("token", STBPreference.getInstance().getString("token", ""));
                        params.put("order_id", WXPay.Order_id);
                        StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("ordercheck"), params.toString(), new StbHttpRequest.StbHttpRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The result starts as 2 and becomes 1 only when the outer
                                    // status is 200 and data.status is 2; for example,
                                    // {"status":200,"data":{"status":1}} still gives 2.
                                    int result = 2;
                                    if (jsonObject.getInt("status") == 200 && jsonObject.getJSONObject("data").getInt("status") == 2) {
                                        result = 1;
                                    }
                                    Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                                    intent.putExtra("pay_method", "WX");
                                    intent.putExtra("result", result);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A reply that is not the expected JSON takes the same failure
                                    // path, which shows result 2 and finishes.
                                    onError(response);
                                }
                                // Closes this callback screen so that only the result screen stays
                                // on the back stack.
                                finish();
                            }

                            // On a network error, or a reply that is not the expected JSON, the
                            // result screen shows the payment as not confirmed.
                            @Override
                            public void onError(String error) {
                                Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                                intent.putExtra("pay_method", "WX");
                                intent.putExtra("result", 2);
                                startActivity(intent);
                                finish();
                            }
                        },TAG);
                    } catch (Exception e) {
                    }
                }
                else {
                    // An SDK error report skips the server check and shows result 2 at once.
                    int result = 2;
                    Intent intent = new Intent(WXPayEntryActivity.this, PayResultActivity.class);
                    intent.putExtra("pay_method", "WX");
                    intent.putExtra("result",result);
                    startActivity(intent);
                    finish();
                }
            }
            // A cancelled payment closes the activity without opening the result screen.
            if (resp.errCode==WX_PAY_CANCEL){
                finish();
            }

        }
    }
}
