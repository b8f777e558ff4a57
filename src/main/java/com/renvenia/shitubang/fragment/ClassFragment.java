/*
 * Shows one of three lists of purchased classes, picked by the "flag" argument: "started",
 * "onair", or any other value for classes not yet begun. On each onActivityCreated the list is
 * emptied, and getData then posts a request for page 1 of up to 30 entries, with a status code
 * taken from the flag. parseResponse turns each entry of the reply into the matching item model
 * through addItem and refreshes the shared adapter. The flag also picks the click handler that
 * init installs, so the flag, the request status, the item class and the cast in the click handler
 * must stay in step.
 */
package com.renvenia.shitubang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.LVBActivity;
import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.VodActivity;
import com.renvenia.shitubang.adapter.CustomListAdapter;
import com.renvenia.shitubang.model.BaseListItem;
import com.renvenia.shitubang.model.ClassBegunListItem;
import com.renvenia.shitubang.model.ClassNotBeginListItem;
import com.renvenia.shitubang.model.ClassOnAirListItem;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassFragment extends Fragment {

	private static final String TAG = "ClassFragment";

	private ListView mClassListView = null;
	private View mRootView = null;
	private CustomListAdapter mAdapter = null;
	/**
	 * Backing list that the adapter holds by reference; it is cleared and refilled in place, never
	 * replaced, so the adapter always sees the same list.
	 */
	private List<BaseListItem> mItems = new ArrayList();

	private String mFlag;
	/**
	 * Checked together with the flag in startLogin before the prompt is shown.
	 */
	private boolean mNotifyLogoin = true;
	/**
	 * Makes init run only on the first onActivityCreated of this instance, so the listener and
	 * adapter are set up once.
	 */
	private boolean mFirst = true;
	/**
	 * Filled from data.im.sig of an on-air reply and passed to LVBActivity on a click; it stays
	 * the empty string if that field is missing.
	 */
	private String mLVBSig = "";

	public ClassFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getArguments must be non-null and carry a "flag" string; the flag is read again each
		// time the view is created.
		mFlag = getArguments().getString("flag");
		// The root view is inflated once and then reused when the fragment's view is created
		// again.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.activity_me_detail,
					container, false);
		}
		// A reused root may still be attached to its old parent, and Android rejects adding a view
		// that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mFirst) {
			mFirst = false;
			init();
		}
		// Clearing and notifying before the request keeps old rows off screen while the new reply
		// is pending.
		mItems.clear();
		mAdapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void init() {
		mClassListView = (ListView) mRootView.findViewById(R.id.class_list);
		// 设定onItemClick事件处理函数
		if ("started".equals(mFlag)) {
			// Rows on this tab are ClassBegunListItem; the cast fails if the adapter holds any
			// other type.
			mClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					ClassBegunListItem item = (ClassBegunListItem) adapterView.getAdapter().getItem(position);

					Intent intent = new Intent(getActivity(), VodActivity.class);
					intent.putExtra("instance_id", item.mInstanceId);
					intent.putExtra("type", mFlag);
					intent.putExtra("isclassover",item.mIsClassOver);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					return;
				}
			}
			);
		} else if ("onair".equals(mFlag)) {
			mClassListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					ClassOnAirListItem item = (ClassOnAirListItem) adapterView.getAdapter().getItem(position);
					// Only rows marked as living open the player; a tap on any other row does
					// nothing.
					if(item.mIsLiving){
						Intent intent = new Intent(getActivity(), LVBActivity.class);
						intent.putExtra("groupId", item.mIMGroupId);
						// mLVBSig comes from the latest reply, so it is still the empty string if
						// no reply with data.im.sig has arrived.
						intent.putExtra("sig", mLVBSig);
						intent.putExtra("url", item.mLVBUrl);
						intent.putExtra("title",item.mClassName);
						intent.putExtra("online_count",item.mOnlineCount);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
					return;
				}
			}
			);
		}

		// The adapter is made once around mItems and reused, so later clears and adds reach it
		// through notifyDataSetChanged.
		if (mAdapter == null) {
			mAdapter = new CustomListAdapter(getActivity(), mItems);
		}
		mClassListView.setAdapter(mAdapter);
	}

	/**
	 * Builds the request body from the stored token (the empty string if none), page 1, size 30,
	 * source 1 and a status taken from the flag; the reply comes back through the listener, which
	 * hands it to parseResponse.
	 */
	private void getData() {
		try {
			JSONObject jsonBody = new JSONObject();
			String token = STBPreference.getInstance().getString(
					"token", "");

			jsonBody.put("token", token);
			jsonBody.put("page", 1);
			jsonBody.put("size", 30);
			jsonBody.put("source", 1);
			// For example, the flag "onair" sends status 3, and any flag other than "started" or
			// "onair" sends 0.
			if ("started".equals(mFlag)) {
				jsonBody.put("status", 1);
			} else if ("onair".equals(mFlag)) {
				jsonBody.put("status", 3);
			} else {
				jsonBody.put("status", 0);
			}

			// Posts to the URL that getUrl returns for "purchased".
			StbHttpRequest.getInstance().post(
					StbHttpRequest.getInstance().getUrl("purchased"),
					jsonBody.toString(), new StbHttpRequest.StbHttpRequestListener() {
						@Override
						public void onResponse(String response) {
							parseResponse(response);
						}

						// Errors are dropped, so the list stays empty.
						@Override
						public void onError(String error) {

						}
					},
					"ClassFragment"
			);
		} catch (Exception e) {
		}
	}

	/**
	 * Refills the list on a 200 status; a reply that fails partway shows the rows read until then.
	 */
	private void parseResponse(String response) {
		try {
			JSONObject jsonResp = new JSONObject(response);
			int statusCode = jsonResp.getInt("status");
			if (statusCode == 200) {
				mItems.clear();
				// The signature is read only on the on-air tab, and its own try keeps a missing im
				// block from stopping the parsing of the list.
				if("onair".equals(mFlag)){
					try{
						mLVBSig = jsonResp.getJSONObject("data").getJSONObject("im").getString("sig");
					}catch(Exception e){
					}
				}

				// The list field is read as a string and parsed again as an array; for example,
				// three entries give three addItem calls and then one refresh.
				JSONArray classArray = new JSONArray(jsonResp.getJSONObject("data").getString("list"));
				for (int i = 0; i < classArray.length(); i++) {
					JSONObject detailJson = classArray.getJSONObject(i);
					addItem(detailJson);
				}
				// The adapter is refreshed once, after all rows are added.
				mAdapter.notifyDataSetChanged();
			} else if (statusCode == 100 || statusCode == 102) {
				startLogin();
			}
		} catch (Exception e) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Maps one JSON entry to the item class for the current flag; if any field is missing, that
	 * entry alone is skipped and the loop moves on to the next one.
	 */
	private void addItem(JSONObject data) {
		try {
			if ("started".equals(mFlag)) {
				// For example, a class_hour of "12" becomes the period text "12课时".
				mItems.add(new ClassBegunListItem(
						data.getString("instance_id"),
						data.getString("title"),
						data.getString("teacher"),
						data.getString("start_time"),
						String.format("%s课时", data.getString("class_hour")),
						//status 2:已完课
						data.getInt("status") == 2
				));
			} else if ("onair".equals(mFlag)) {
				// Both nested objects must exist; day and begin fill the item's begun-time and
				// period slots.
				JSONObject live = data.getJSONObject("live");
				JSONObject ilvbChat = data.getJSONObject("ilvb_chat");
				mItems.add(new ClassOnAirListItem(
						data.getString("instance_id"),
						data.getString("title"),
						data.getString("teacher"),
						data.getString("day"),
						data.getString("begin"),
						live.getString("hls"),
						ilvbChat.getString("group_id"),
						ilvbChat.getString("group_member_num"),
						data.getInt("liveing") == 1
				));
			} else {
				// Fields are passed by position: day goes to date, week to week, title to class
				// name, start_time to begin time and teacher to desc.
				mItems.add(new ClassNotBeginListItem(
						data.getString("instance_id"),
						data.getString("day"),
						data.getString("week"),
						data.getString("title"),
						data.getString("start_time"),
						data.getString("teacher")
				));
			}
		} catch (Exception e) {
		}
	}

	private void startLogin() {
		// The prompt appears only on the "started" tab; the other tabs show nothing on those
		// codes.
		if (mNotifyLogoin && "started".equals(mFlag)) {
			CustomDialog dialog = new CustomDialog(getActivity(), true);
			dialog.setMessage("请先登录");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// LoginActivity opens only after the positive button is tapped.
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
			dialog.show();
		}
	}
}
