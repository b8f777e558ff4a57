package com.renvenia.shitubang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.ALipayBean;
import com.renvenia.shitubang.model.WXpayBean;
import com.renvenia.shitubang.pay.AliPay;
import com.renvenia.shitubang.pay.WXPay;
import com.renvenia.shitubang.utils.EncryptUtils;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VipHtmlActivity extends Activity {

    private ImageView back_iv;
    private WebView vip_webview;
    private RelativeLayout request_failed_rl ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viphtml);

        back_iv = (ImageView) findViewById(R.id.back);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        request_failed_rl = (RelativeLayout) findViewById(R.id.request_failed);


        vip_webview = (WebView) findViewById(R.id.vip_webview);
        vip_webview.setHorizontalScrollBarEnabled(false);
        vip_webview.setVerticalScrollBarEnabled(false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        try {
            JSONObject queryObject = new JSONObject();
            queryObject.put("token", STBPreference.getInstance().getString("token", ""));
            queryObject.put("source",1);
            String params = queryObject.toString();
            // The encrypted parameters are appended directly to the endpoint; the same key
            // decrypts the bridge messages in MyWebViewClient, so the two uses must change
            // together.
            String url =StbHttpRequest.getInstance().getUrl("pagevip") + EncryptUtils.encrypt(params.getBytes(), "YWJjZEAyMDE1QHN3aWZ0QGRkYyNhZmdj");
            vip_webview.loadUrl(url);
            // If building the JSON throws, no page is loaded and the custom client is never set.
            vip_webview.setWebViewClient(new MyWebViewClient());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebSettings webSettings = vip_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        // Uses a cached copy whenever one exists and goes to the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // High density maps to FAR and medium to MEDIUM; every other density, e.g. a 320 dpi
        // screen, gets CLOSE.
        switch (dm.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            default:
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vip_webview.canGoBack()) {
                vip_webview.goBack();
            }else{
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity resumes, including right after onCreate.
        vip_webview.reload();
    }

    private class MyWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The marker may appear anywhere in the URL and replace removes every occurrence; the
            // remainder must decrypt to JSON with an "operation" field.
            if (url !=null && url.contains("stbapp://bridge.example?")) {
                url = url.replace("stbapp://bridge.example?","");
                try {
                    JSONObject rp = new JSONObject(EncryptUtils.decrypt(url,"YWJjZEAyMDE1QHN3aWZ0QGRkYyNhZmdj"));
                    String operation = rp.getString("operation");
                    switch (operation){
                        case "member":
                            // Platform "1" is WeChat: appid, partnerid, prepayid, package,
                            // noncestr, timestamp and sign are copied from pay.wx, order_sn
                            // becomes the order id, and the bean's toString output is what
                            // parseServerOrder receives.
                            if (rp.getString("pay_platform").equals("1")){
                                JSONObject pay_info = rp.getJSONObject("pay");
                                JSONObject payreq = pay_info.getJSONObject("wx");
                                //微信
                                WXpayBean wxpaybean = new WXpayBean(200);
                                WXpayBean.DataBean.PayInfoBean payinfobean = new WXpayBean.DataBean.PayInfoBean();
                                payinfobean.setAppid(payreq.getString("appid"));
                                payinfobean.setPartnerid(payreq.getString("partnerid"));
                                payinfobean.setPrepayid(payreq.getString("prepayid"));
                                payinfobean.setPackageX(payreq.getString("package"));
                                payinfobean.setNoncestr(payreq.getString("noncestr"));
                                payinfobean.setTimestamp(payreq.getString("timestamp"));
                                payinfobean.setSign(payreq.getString("sign"));
                                WXpayBean.DataBean.InfoBean infoBean = new WXpayBean.DataBean.InfoBean();
                                infoBean.setOrder_id(rp.getString("order_sn"));
                                WXpayBean.DataBean dataBean = new WXpayBean.DataBean();
                                dataBean.setOrder_info(infoBean);
                                dataBean.setPay_info(payinfobean);
                                wxpaybean.setData(dataBean);
                                WXPay mPay = new WXPay(VipHtmlActivity.this);
                                mPay.parseServerOrder(wxpaybean.toString());
                            }
                            // Platform "2" is Alipay, which needs only the "appstr" field from
                            // pay.alipay.
                            if (rp.getString("pay_platform").equals("2")){
                                JSONObject pay_info = rp.getJSONObject("pay");
                                JSONObject payreq = pay_info.getJSONObject("alipay");
                                ALipayBean alipaybean = new ALipayBean(200);
                                ALipayBean.DataEntity.PayInfoEntity payinfobean = new ALipayBean.DataEntity.PayInfoEntity();
                                payinfobean.setAppstr(payreq.getString("appstr"));
                                ALipayBean.DataEntity data_entity = new ALipayBean.DataEntity();
                                data_entity.setPay_info(payinfobean);
                                alipaybean.setData(data_entity);
                                AliPay mPay = new AliPay(VipHtmlActivity.this);
                                mPay.parseServerOrder(alipaybean.toString());
                            }
                            // After handing off the payment, the WebView steps back one page when
                            // it has history.
                            if (vip_webview.canGoBack()) {
                                vip_webview.goBack();
                            }
                            break;
                        // Unknown operations are ignored; a JSON error is only printed, and the
                        // URL is still reported as handled.
                        case "back":
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }
            // Every other non-null URL is loaded in this same WebView instead of an external
            // browser.
            if (url != null) {
                view.loadUrl(url);
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a failure of the main page hides the WebView; errors for images or scripts
            // leave it visible.
            if (request.isForMainFrame()) {
                request_failed_rl.setVisibility(View.VISIBLE);
                vip_webview.setVisibility(View.GONE);
            }
        }
    }
}
