/*
 * Lets the user edit a recipient name, phone number and mailing address in a list, then saves them
 * to the server. The activity reads a RecipientInfo from the launching intent and builds three
 * address rows, a separator and a save button from it. If the recipient name is missing or empty,
 * it also asks the server for a saved address to fill the rows. Tapping the button copies the row
 * values back into the shared RecipientInfo, checks each one, and posts them. handleData routes
 * each response by its tag, and after a successful save the dialog's button returns the updated
 * RecipientInfo as the activity result.
 */
package com.renvenia.shitubang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CustomButtonItem;
import com.renvenia.shitubang.model.MailingAddressItem;
import com.renvenia.shitubang.model.SeparatorItem;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.CustomProgress;
import com.renvenia.shitubang.view.TitleView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class MailingAddressActivity extends BaseFragmentActivity {
	private static final String TAG = "MailingAddressActivity";
	/**
	 * Tag for the saved-address fetch, so handleData can tell its response apart from the save
	 * response, which uses TAG.
	 */
	private static final String TAG_SAVED_ADDRESS = "SAVED_ADDRESS";
	private List<CommonItem> mItems = new ArrayList<CommonItem>();
	private CommonRecyclerAdapter mAdapter = new CommonRecyclerAdapter(mItems);
	private RecipientInfo mRecipientInfo;
	/**
	 * Indexes into mItems of the three address rows, recorded in initRecyclerView as each row is
	 * appended; with the current order they are 0, 1 and 2.
	 */
	private static int POSITION_RECIPIENT;
	private static int POSITION_PHONE;
	private static int POSITION_ADDRESS;
	private CustomProgress mProgress;
	
	/**
	 * Parcelable holder passed in and handed back under the "recipient_info" extra; a null field
	 * stays null through a parcel round trip.
	 */
	public static class RecipientInfo implements Parcelable {
	   	public String recipient;
	   	public String phone;
	   	public String address;
	   	
	   	public static final Creator<RecipientInfo> CREATOR = new Creator<MailingAddressActivity.RecipientInfo>() {
			
			@Override
			public RecipientInfo[] newArray(int size) {
				return new RecipientInfo[size];
			}
			
			@Override
			public RecipientInfo createFromParcel(Parcel source) {
				// Reads must follow the order writeToParcel writes in (recipient, phone, address),
				// or the values land in the wrong fields.
				RecipientInfo info = new RecipientInfo();
				info.recipient = source.readString();
				info.phone = source.readString();
				info.address = source.readString();
				return info;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(recipient);
			dest.writeString(phone);
			dest.writeString(address);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_mailing_address;
	}

	@Override
	protected void afterActivityCreated(Bundle savedInstanceState) {
		// This is null when the caller gave no such extra, and then initRecyclerView adds no rows.
		mRecipientInfo = getIntent().getParcelableExtra("recipient_info");
		initTitle();
		initRecyclerView();
		// A name that is missing or empty triggers a server fetch to prefill the rows; the reply
		// comes back through handleData under TAG_SAVED_ADDRESS.
		if (mRecipientInfo == null ||
				mRecipientInfo.recipient == null ||
				mRecipientInfo.recipient.isEmpty()) {
			getSavedAddress();
		}
	}
	
	@Override
	public void handleData(String tag, String data) {
		// Save reply: success is true only when the body parses and status is 200; a parse error
		// or missing key leaves it false, so the failure message shows.
		if (tag == TAG) {
			boolean success = false;
			String msg_success = "保存成功";
			String msg_fail = "保存失败";
			String msg;
			try {
				JSONObject resp = new JSONObject(data);
				success = resp.getInt("status") == 200 ? true : false;
			} catch (Exception e) {
			}
			msg = success ? msg_success : msg_fail;
			// The progress indicator is created by the save click, and it is dismissed before the
			// result dialog appears.
			if (mProgress != null) {
				mProgress.dismiss();
			}
			showDialog(success, msg);
		} else if (tag == TAG_SAVED_ADDRESS) {
			try {
				JSONObject resp = new JSONObject(data);
				// Takes the first entry of the data array and writes each value both into
				// mRecipientInfo and into its row, then refreshes the list. A missing key or an
				// empty array throws and is swallowed, so fields set before the failure keep their
				// new values.
				if (resp.getInt("status") == 200) {
					JSONObject item = resp.getJSONArray("data").getJSONObject(0);
					mRecipientInfo.recipient = item.getString("recipient");
					((MailingAddressItem) mItems.get(POSITION_RECIPIENT)).info = mRecipientInfo.recipient;
					mRecipientInfo.phone = item.getString("phone");
					((MailingAddressItem) mItems.get(POSITION_PHONE)).info = mRecipientInfo.phone;
					mRecipientInfo.address = item.getString("address");
					((MailingAddressItem) mItems.get(POSITION_ADDRESS)).info = mRecipientInfo.address;
					mAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
		}
	}
	
	private void initTitle() {
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setOnBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		titleView.setTitle("收货地址");
	}

	private void initRecyclerView() {
		if (mRecipientInfo != null) {
			// Each position is captured before its add, so it equals the index of the row added
			// next.
			POSITION_RECIPIENT = mItems.size();
			mItems.add(new MailingAddressItem("收件人：", mRecipientInfo.recipient));
			POSITION_PHONE = mItems.size();
			mItems.add(new MailingAddressItem("手机号：", mRecipientInfo.phone));
			POSITION_ADDRESS = mItems.size();
			mItems.add(new MailingAddressItem("收货地址：", mRecipientInfo.address));
			mItems.add(new SeparatorItem(getResources().getColor(R.color.bg_default), ViewGroup.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.md_measure_16)));
			mItems.add(new CustomButtonItem(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.md_measure_48), "保存"));
			RecyclerViewManager.with(mAdapter, new LinearLayoutManager(this))
			.setMode(RecyclerMode.NONE)
			.setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
				
				@Override
				public void onItemClick(RecyclerView.ViewHolder holder, int position) {
					// Only the button acts on a click. Each row's current info is copied back and
					// checked in turn, and the first empty one stops the save with its own prompt.
					if (mItems.get(position) instanceof CustomButtonItem) {
						mRecipientInfo.recipient = ((MailingAddressItem) mItems.get(POSITION_RECIPIENT)).info;
						if (mRecipientInfo.recipient.isEmpty()) {
							showDialog(false, "请添加收件人信息");
							return;
						}
						mRecipientInfo.phone = ((MailingAddressItem) mItems.get(POSITION_PHONE)).info;
						if (mRecipientInfo.phone.isEmpty()) {
							showDialog(false, "请添加联系电话信息");
							return;
						}
						mRecipientInfo.address = ((MailingAddressItem) mItems.get(POSITION_ADDRESS)).info;
						if (mRecipientInfo.address.isEmpty()) {
							showDialog(false, "请添加收货地址信息");
							return;
						}
						// The request goes out first and the progress indicator shows after it;
						// the reply reaches handleData under TAG.
						loadData(StbHttpRequest.getInstance().getUrl("add_address"), getAddAddressParams(), TAG);
						mProgress = new CustomProgress(MailingAddressActivity.this);
						mProgress.show();
					}
				}
			}).into(getRecyclerView(), this);;
			
			getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
			.color(getResources().getColor(R.color.bg_default)).sizeResId(R.dimen.divider_size_1)
			.build());
		}
	}
	
	private void getSavedAddress() {
		// Sends the stored token, or an empty string if none is stored; if building the JSON
		// fails, params stays empty and the request is still sent.
		String params = "";
		try {
	    	JSONObject object = new JSONObject();
		    object.put("token", STBPreference.getInstance().getString("token", ""));
		    params = object.toString();
		} catch (Exception e) {
		}
		loadData(StbHttpRequest.getInstance().getUrl("obtain_address"), params, TAG_SAVED_ADDRESS);
	}
	
	private String getAddAddressParams() {
		String params = "";
		try {
	    	JSONObject object = new JSONObject();
		    object.put("token", STBPreference.getInstance().getString("token", ""));
		    // areaid is always sent as 0; the other values come from mRecipientInfo as just
		    // validated by the click handler.
		    object.put("areaid", 0);
		    object.put("phone", mRecipientInfo.phone);
		    object.put("address", mRecipientInfo.address);
		    object.put("recipient", mRecipientInfo.recipient);
		    params = object.toString();
		} catch (Exception e) {
		}
		return params;
	}
	
	/**
	 * Only a successful save gets a positive button, which returns the result and closes the
	 * screen; validation and failure messages show without one.
	 */
	private void showDialog(boolean success, String msg) {
		CustomDialog dialog = new CustomDialog(this, false);
		dialog.setMessage(msg);
		if (success) {
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent data = new Intent();
					// The result uses the same extra key the intent was read from, so the caller
					// can read it the same way.
					data.putExtra("recipient_info", mRecipientInfo);
					setResult(RESULT_OK, data);
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			});
		}
		dialog.show();
	}
}
