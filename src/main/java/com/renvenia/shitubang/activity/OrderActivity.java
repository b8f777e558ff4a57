/*
 * Builds a checkout screen as one list of rows, records the index of each clickable row in the
 * POSITION_ fields, and routes every tap by comparing the tapped position against them. On
 * creation it reads the product extras, registers a local receiver for "stb.pay.result", builds
 * the rows, then requests the saved address, whose response fills the address row through
 * handleData. Submitting needs a stored token and a non-empty address before the order id is
 * handed to an STBPay payment object chosen by the selected method and the tutoring mode. A
 * result-1 broadcast sets ERROR_CODE_OK with the result data and closes the screen, and onDestroy
 * unregisters the receiver.
 */
package com.renvenia.shitubang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CustomButtonItem;
import com.renvenia.shitubang.model.OrderDetailItem;
import com.renvenia.shitubang.model.OrderMailingAddressItem;
import com.renvenia.shitubang.model.OrderMethodItem;
import com.renvenia.shitubang.model.OrderTagItem;
import com.renvenia.shitubang.model.SeparatorItem;
import com.renvenia.shitubang.pay.IPay;
import com.renvenia.shitubang.pay.STBPay;
import com.renvenia.shitubang.utils.DoShareAction;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.view.CourseBuyPop;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.TitleView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class OrderActivity extends BaseFragmentActivity implements DoShareAction{

  private final static String TAG = "OrderActivity";

  private PayResultReceiver mReceiver;

  /**
   * Row indices into mItems, each captured in initRecyclerView just before its row is appended;
   * inserting a row ahead of one shifts its index, so the capture order must follow the add order.
   */
  private int POSITION_MAILING_ADDRESS;
  private int POSITION_MONTH_NUM;
  private int POSITION_CHECKED_ALI;
  private int POSITION_CHECKED_WX;
  private int POSITION_SUBMIT;

  private String mId;
  private String mPrice;
  private String mName;
  /**
   * Mode flag from the intent: submit starts a payment only for 1 or 2, and only 2 enables the
   * month quantity row, month_num and price_range.
   */
  private int tutoring;
  private int mmonthNum;
  private String price_range;
  /**
   * Holds the row index of the tapped payment row (POSITION_CHECKED_ALI or POSITION_CHECKED_WX),
   * not a method code; -1 matches neither, so submit shows the "choose a payment method" dialog
   * until a method row is tapped.
   */
  private int mSelectedPayMethod = -1;
  private int mPayResult = 0;

  /**
   * Result code given to setResult after a payment broadcast reports result 1.
   */
  public static final int ERROR_CODE_OK = 100;

  private MailingAddressActivity.RecipientInfo mRecipientInfo =
      new MailingAddressActivity.RecipientInfo();

  /**
   * The adapter is built on this same list, so rows are changed in place and then announced with
   * notifyDataSetChanged.
   */
  private List<CommonItem> mItems = new ArrayList<>();
  private CommonRecyclerAdapter mAdapter = new CommonRecyclerAdapter(mItems);

  @Override
  protected int getLayoutId() {
    return R.layout.activity_order;
  }

  @Override
  protected void afterActivityCreated(Bundle savedInstanceState) {
    mId = getIntent().getStringExtra("id");
    mPrice = getIntent().getStringExtra("price");
    mName = getIntent().getStringExtra("name");
    tutoring = getIntent().getIntExtra("tutoring", 0);
    // These extras are read only in mode 2; otherwise mmonthNum stays 0 and price_range stays
    // null, which is what initData then returns.
    if (tutoring == 2) {
      mmonthNum = getIntent().getIntExtra("month_num", 1);
      price_range = getIntent().getStringExtra("price_range");
    }
    // Registered before any payment can start so the broadcast sent by PayResultActivity reaches
    // this screen; onDestroy removes it.
    mReceiver = new PayResultReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("stb.pay.result");
    LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    initTitle();
    initRecyclerView();

    // The response comes back through handleData with TAG as its tag.
    loadData(StbHttpRequest.getInstance().getUrl("obtain_address"),getAddressQueryParams(),TAG);
  }

  @Override
  public void handleData(String tag, String data) {
    try {
      JSONObject resp = new JSONObject(data);
      int status = resp.getInt("status");
      if (status == 200) {
        JSONObject tempData = resp.getJSONArray("data").getJSONObject(0);
        mRecipientInfo.phone = tempData.getString("phone");
        mRecipientInfo.address = tempData.getString("address");
        mRecipientInfo.recipient = tempData.getString("recipient");
        updateMailingAddress();
      }
    } catch (Exception e) {
    }
  }

  @Override
  protected void onDestroy() {
    LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    super.onDestroy();
  }

  private void initTitle() {
    TitleView title = (TitleView) findViewById(R.id.title_view);
    title.setOnBackListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    });
    title.setTitle("支付订单");
  }

  private void initRecyclerView() {
    // With the adds below the rows are address 0, title 1, quantity 2, amount 3, method heading 4,
    // Alipay 5, WeChat 6, separator 7 and submit 8.
    POSITION_MAILING_ADDRESS = mItems.size();
    /**
     * 收货地址
     */
    mItems.add(new OrderMailingAddressItem(""));
    /**
     * 标题
     */
    mItems.add(new OrderTagItem(mName));
    /**
     * 数量
     */
    POSITION_MONTH_NUM = mItems.size();
    // Mode 2 shows the month count, e.g. 3 becomes "3月"; other modes show a fixed "1".
    if(tutoring==2){
      mItems.add(new OrderDetailItem("数量", ""+mmonthNum+"月"));
    }else{
      mItems.add(new OrderDetailItem("数量", "1"));
    }

    /**
     * 付款金额
     */
    mItems.add(new OrderDetailItem("付款金额", mPrice));
    /**
     * 支付方式
     */
    mItems.add(new OrderTagItem("支付方式"));

    POSITION_CHECKED_ALI = mItems.size();
    // Both method rows start unselected, matching mSelectedPayMethod = -1.
    mItems.add(new OrderMethodItem(R.drawable.ali, "支付宝支付", false));

    POSITION_CHECKED_WX = mItems.size();
    mItems.add(new OrderMethodItem(R.drawable.wx, "微信支付", false));
    /**
     * 分隔符
     */
    mItems.add(new SeparatorItem(getResources().getColor(R.color.bg_default), ViewGroup.LayoutParams.MATCH_PARENT,
        (int) getResources().getDimension(R.dimen.md_measure_16)));
    /**
     * 确定支付
     */
    POSITION_SUBMIT = mItems.size();
    mItems.add(new CustomButtonItem(ViewGroup.LayoutParams.MATCH_PARENT,
        (int) getResources().getDimension(R.dimen.md_measure_48), "确定支付"));

    // One listener serves all rows; positions not matched by any branch, such as the title or
    // separator, do nothing.
    RecyclerViewManager
        .with(mAdapter, new LinearLayoutManager(this))
        .setMode(RecyclerMode.NONE)
        .setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            if (position == POSITION_MAILING_ADDRESS) {
              startMailingAddressActivity();
            } else if (position == POSITION_CHECKED_ALI || position == POSITION_CHECKED_WX) {
              // Both method rows are cleared before the tapped one is set, so at most one shows as
              // selected.
              mSelectedPayMethod = position;
              ((OrderMethodItem) mItems.get(POSITION_CHECKED_WX)).selected = false;
              ((OrderMethodItem) mItems.get(POSITION_CHECKED_ALI)).selected = false;
              ((OrderMethodItem) mItems.get(position)).selected = true;
              mAdapter.notifyDataSetChanged();
            } else if (position == POSITION_SUBMIT) {
              // Checks run in order: login token, then address, then payment method.
              String token =
                  STBPreference.getInstance().getString("token",
                      "");
              if (token.length() <= 0) {
                startLogin();
                return;
              }
              // Without an address, confirming the dialog opens the address editor instead of
              // paying.
              if (mRecipientInfo.address == null || mRecipientInfo.address.isEmpty()) {
                CustomDialog customDialog = new CustomDialog(OrderActivity.this, true);
                customDialog.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialogInterface, int i) {
                    startMailingAddressActivity();
                  }
                });
                customDialog.setMessage("请添加收货地址");
                customDialog.show();
              } else {
                // Four branches cover method by mode; mode 2 also passes "system_course" and the
                // month count. Any other combination, including a selected method in a mode other
                // than 1 or 2, falls to the dialog.
                if (mSelectedPayMethod == POSITION_CHECKED_WX&&tutoring==1) {
                  IPay wxPay = new STBPay(OrderActivity.this, mId).getPay("WX");
                  wxPay.startPay(mId);
                }else if(mSelectedPayMethod == POSITION_CHECKED_WX&&tutoring==2){
                  IPay wxPay = new STBPay(OrderActivity.this, mId,"system_course",mmonthNum).getPay("WX");
                  wxPay.startPay(mId);
                }else if (mSelectedPayMethod == POSITION_CHECKED_ALI&&tutoring==1) {
                  IPay aliPay = new STBPay(OrderActivity.this, mId).getPay("ALI");
                  aliPay.startPay(mId);
                }else if(mSelectedPayMethod == POSITION_CHECKED_ALI&&tutoring==2){
                  IPay aliPay = new STBPay(OrderActivity.this, mId,"system_course",mmonthNum).getPay("ALI");
                  aliPay.startPay(mId);
                } else {
                    CustomDialog customDialog = new CustomDialog(OrderActivity.this, false);
                    customDialog.setMessage("请选择支付方式");
                    customDialog.show();
                }
              }
            }else if(position == POSITION_MONTH_NUM&&tutoring==2){
              // Opened only in mode 2; ADJUST_RESIZE lets the popup resize when the soft keyboard
              // appears, and the tapped row's view supplies the window it is shown at the bottom
              // of.
              CourseBuyPop buy_pop = new CourseBuyPop(OrderActivity.this);
              buy_pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
              buy_pop.showAtLocation(holder.itemView,Gravity.BOTTOM,0,0);
            }
          }
        })
        .into(getRecyclerView(), this);

    getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
        .color(getResources().getColor(R.color.bg_default))
        .sizeResId(R.dimen.divider_size_1).build());

    // One refresh after all rows exist, so the list first draws complete.
    mAdapter.notifyDataSetChanged();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK replaces the recipient with the parcelable returned by the address editor;
    // any other result keeps the current info.
    if (resultCode == RESULT_OK) {
      mRecipientInfo =
          data.getParcelableExtra("recipient_info");
      updateMailingAddress();
    }
  }

  /**
   * Builds {"token": stored token}; if building fails the empty string is returned.
   */
  private String getAddressQueryParams() {

    String params = "";

    try {
      JSONObject queryObject = new JSONObject();
      queryObject.put("token", STBPreference.getInstance().getString("token", ""));

      params = queryObject.toString();
    } catch (Exception e) {
    }
    return params;
  }

  /**
   * Joins recipient, address and phone with spaces behind the "收货地址：" prefix in the address row.
   */
  private void updateMailingAddress() {
    ((OrderMailingAddressItem) mItems.get(POSITION_MAILING_ADDRESS)).mailingAddress =
        "收货地址：" + mRecipientInfo.recipient + " " + mRecipientInfo.address + " "
            + mRecipientInfo.phone;

    mAdapter.notifyDataSetChanged();
  }

  private void startMailingAddressActivity() {
    // The current info travels under "recipient_info", the same key onActivityResult reads back.
    Intent intent = new Intent(this, MailingAddressActivity.class);
    intent.putExtra("recipient_info", mRecipientInfo);
    startActivityForResult(intent, 0);
    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
  }

  public void startLogin() {
    // Confirming opens LoginActivity with from=order_activity while this screen stays on the
    // stack.
    CustomDialog customDialog = new CustomDialog(this, true);
    customDialog.setMessage("请先登录");
    customDialog.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(OrderActivity.this, LoginActivity.class);
        intent.putExtra("from", "order_activity");
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
      }
    });
    customDialog.show();
  }

  @Override
  public void makesure(String month_num, String price) {
    // A null month leaves everything unchanged. The amount row is read as POSITION_MONTH_NUM+1,
    // which holds because it is added right after the quantity row. For "3" and "300" the rows
    // become "3月" and "300" and mmonthNum becomes 3; non-numeric text makes Integer.valueOf throw
    // after the rows have been changed.
    if(month_num!=null){
      ((OrderDetailItem)mItems.get(POSITION_MONTH_NUM)).quantity = month_num+"月";
      ((OrderDetailItem)mItems.get(POSITION_MONTH_NUM+1)).quantity = price;
      mmonthNum = Integer.valueOf(month_num);
      mAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public String initData() {
    return price_range;
  }

  /**
   * Only result 1 acts, setting ERROR_CODE_OK with pay_result (and month_num in mode 2) before
   * finishing; any other result leaves the screen open.
   */
  public class PayResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("stb.pay.result")) {
        intent.getStringExtra("pay_method");
        mPayResult = intent.getIntExtra("result", 0);
        if (mPayResult == 1) {
          Intent result = new Intent();
          result.putExtra("pay_result", mPayResult);
          if(tutoring==2){
              result.putExtra("month_num",mmonthNum);
          }
          OrderActivity.this.setResult(ERROR_CODE_OK, result);
          finish();
        }
      }
    }
  }
}
