/*
 * Shows the outcome of a payment and relays it to the order screen. On creation it rebroadcasts
 * the "pay_method" and "result" extras as a local "stb.pay.result" broadcast, which
 * OrderActivity's receiver listens for, then fills the views. Result 1 shows success and anything
 * else failure; "ALI" shows Alipay and any other method shows WeChat.
 */
package com.renvenia.shitubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.view.TitleView;

public class PayResultActivity extends Activity {

  private int mResult;
  private String mPayMethod;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pay_result);

    Intent intent = getIntent();
    mPayMethod = intent.getStringExtra("pay_method");
    mResult = intent.getIntExtra("result", 0);

    // Sent before the views are set up, so the order screen receives the outcome whatever the user
    // does here; a missing result extra defaults to 0 and counts as a failure.
    Intent broadcastIntent = new Intent();
    broadcastIntent.putExtra("pay_method", mPayMethod);
    broadcastIntent.putExtra("result", mResult);
    broadcastIntent.setAction("stb.pay.result");
    LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

    TitleView title = (TitleView) findViewById(R.id.title);
    title.setTitle("支付详情");
    title.setOnBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    });
    if (mResult == 1) {
      ((ImageView) findViewById(R.id.result_icon)).setImageResource(R.drawable.pay_success);
      ((TextView) findViewById(R.id.result_desc)).setText("支付成功");
    } else {
      ((ImageView) findViewById(R.id.result_icon)).setImageResource(R.drawable.pay_failed);
      ((TextView) findViewById(R.id.result_desc)).setText("支付失败");
    }
    // Every method other than "ALI" is labelled as WeChat.
    if (mPayMethod.equals("ALI")) {
      ((TextView) findViewById(R.id.pay_method_desc)).setText("支付宝支付");
      ((ImageView) findViewById(R.id.pay_method_icon)).setImageResource(R.drawable.pay_result_ali);
    } else {
      ((TextView) findViewById(R.id.pay_method_desc)).setText("微信支付");
      ((ImageView) findViewById(R.id.pay_method_icon)).setImageResource(R.drawable.pay_result_wx);
    }
  }
}
