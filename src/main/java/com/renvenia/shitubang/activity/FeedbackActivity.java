/*
 * Shows a web page in a WebView with its own client, at a URL built from the launching intent's
 * requestTag plus an encrypted token. The client loads ordinary links in the same view. It turns
 * links with a custom scheme prefix into commands: their encrypted JSON carries an operation, and
 * back closes the screen. The back key walks the page history before closing, and every resume
 * reloads the page.
 */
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
import com.renvenia.shitubang.utils.EncryptUtils;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {

    private WebView feedback_webview;
    private ImageView back_iv;
    private RelativeLayout request_failed_rl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viphtml);

        back_iv = (ImageView) findViewById(R.id.back);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        request_failed_rl = (RelativeLayout) findViewById(R.id.request_failed);

        feedback_webview = (WebView) findViewById(R.id.vip_webview);
        feedback_webview.setHorizontalScrollBarEnabled(false); //水平不显示
        feedback_webview.setVerticalScrollBarEnabled(false); //垂直不显示

        DisplayMetrics dm = getResources().getDisplayMetrics();
        try {
            JSONObject params = new JSONObject();
            params.put("token", STBPreference.getInstance().getString("token", ""));
            params.put("source", 1);
            // The token and source go as JSON text, encrypted with a fixed key. The result is
            // appended directly to the URL that StbHttpRequest gives for the tag.
            String query = params.toString();
            String sign = EncryptUtils.encrypt(query.getBytes(), "YWJjZEAyMDE1QHN3aWZ0QGRkYyNhZmdj");
            String feedback_url = StbHttpRequest.getInstance().getUrl(getIntent().getStringExtra("requestTag")) + sign;

            feedback_webview.loadUrl(feedback_url);
            feedback_webview.setWebViewClient(new MyWebViewClient());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        WebSettings webSettings = feedback_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // Uses a cached copy whenever one exists, even if expired, and goes to the network only
        // when none exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        int screenDensity = dm.densityDpi;//densityDpi  最理想的是直接获取像素点
        // High density gets FAR, medium gets MEDIUM, and every other density, including low and
        // extra high, gets CLOSE.
        if(screenDensity == DisplayMetrics.DENSITY_HIGH){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if(screenDensity == DisplayMetrics.DENSITY_MEDIUM){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else{
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode == KeyEvent.KEYCODE_BACK)){
            // Back steps through the page history first and closes the screen only at the first
            // page; other keys keep their default handling.
            if (feedback_webview.canGoBack()) {
                feedback_webview.goBack();
            } else {
                finish();
            }
        }else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, including the first one right after onCreate, so the
        // page is reloaded each time.
        feedback_webview.reload();
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.contains("bjdagong://bjdagong.com.cn?")) {
                // The part after the prefix is the encrypted payload. It is decrypted with the
                // same key as the outgoing sign and must be JSON with an operation field.
                String sign = url.replace("bjdagong://bjdagong.com.cn?","");
                try {
                    JSONObject param = new JSONObject(EncryptUtils.decrypt(sign, "YWJjZEAyMDE1QHN3aWZ0QGRkYyNhZmdj"));
                    // A missing operation or bad JSON throws JSONException, which is only printed;
                    // back is the only operation that acts.
                    switch (param.getString("operation")) {
                        case "back":
                            finish();
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Returning true keeps the WebView from navigating to the custom-scheme URL
                // itself.
                return true;
            } else if (url != null) {
                view.loadUrl(url);
                return true;
            }
            // A null URL returns false and is left to the WebView.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A load error of the page itself hides the page and shows the failure layout; a failed
            // part of it, such as an image, does not. The page is not shown again on a later success.
            if (request.isForMainFrame()) {
                request_failed_rl.setVisibility(View.VISIBLE);
                feedback_webview.setVisibility(View.GONE);
            }
        }
    }


}
