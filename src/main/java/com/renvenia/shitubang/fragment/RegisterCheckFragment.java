/*
 * Second step of a phone-based flow: collects a verification code and a password for the number
 * given through setPhoneNo, and submits them to the register endpoint with the flow type from
 * setType. On the first view creation it starts a 60-second countdown on the timer view. When the
 * countdown finishes the timer becomes clickable, and a click restarts it and requests a new code
 * from the capcha endpoint. The submit handler validates input, register posts it, and
 * parseResponse stores a token only when mType is 1 before notifying the listener. onDestroyView
 * stops the countdown and cancels requests tagged with TAG.
 */
package com.renvenia.shitubang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.utils.CountDownTimerUtils;
import com.renvenia.shitubang.utils.MD5Utils;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.utils.StbHttpRequest.StbHttpRequestListener;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.TitleView;

import org.json.JSONObject;

public class RegisterCheckFragment extends Fragment {

	private final static String TAG = "RegisterNextFragment";
	
	private EditText mCapcha;
	
	private EditText mPwd;
	
	private CountDownTimerUtils mCountDownTimerUtils;
	
	/**
	 * mSubmit is bound in submit(); the other two are bound in onViewCreated.
	 */
	private TextView mDownTimer, mRegisterHint, mSubmit;
	
	/**
	 * Defaults to empty so the hint and both requests have a value before setPhoneNo is called.
	 */
	private String mPhoneNo = "";
	
	private boolean mFirst = true;
	
	private View mRootView = null;
	
	private TitleView mTitleView = null;
	
	/**
	 * Sent as the event field in both requests; 1 selects the first title and token storage, and
	 * any other value selects the alternate title.
	 */
	private int mType;
	
	/**
	 * Marks that the countdown exists and was started, so onDestroyView cancels it only when
	 * onViewCreated created it.
	 */
	private boolean mIsStarted = false;
	
	private IRegisterCheckListener mListener = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_register_check, container, false);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mFirst) {
			mFirst = false;
			
			mTitleView = (TitleView)mRootView.findViewById(R.id.title);
			// mType is read here, so setType should run before the first onViewCreated; if it runs
			// later it updates the title itself.
			if (1 == this.mType) {
				mTitleView.setTitle("\u6ce8\u518c");
			} else {
				mTitleView.setTitle("\u91cd\u7f6e\u5bc6\u7801");
			}
			mTitleView.setOnBackListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onBack();
					}
				}
				
			});
			
			// capcha
			mCapcha = (EditText)mRootView.findViewById(R.id.capcha);
			
			// count down
			mDownTimer = (TextView) mRootView.findViewById(R.id.timer);
			// Stays disabled during the initial countdown; onFinish re-enables it.
			mDownTimer.setEnabled(false);
			mDownTimer.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Cancelling before starting resets the countdown to the full 60 seconds, and
					// the view stays disabled until the next onFinish.
					mCountDownTimerUtils.cancel();
					mCountDownTimerUtils.start();
					
					mDownTimer.setEnabled(false);
					try {
						JSONObject params = new JSONObject();
						params.put("phone", mPhoneNo);
						params.put("event", mType);
						StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("capcha"),
								params.toString(), new StbHttpRequestListener(){

									// The response body is not inspected; only a transport error
									// produces a dialog.
									@Override
									public void onResponse(String response) {
									}

									@Override
									public void onError(String error) {
										showDialog("\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
									}

						}, TAG);
					} catch(Exception e) {
						
					}
				}
				
			});
			
			// register hint
			mRegisterHint = (TextView)mRootView.findViewById(R.id.register_hint);
			mRegisterHint.setText(String.format("\u5df2\u5411\u624b\u673a%s\u53d1\u9001\u9a8c\u8bc1\u7801", mPhoneNo));
			
			// 60000 ms in 1000 ms steps; onTick shows whole seconds left, e.g. 42500 ms remaining
			// displays 42.
			mCountDownTimerUtils = new CountDownTimerUtils(60000L, 1000L) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					mDownTimer.setText(String.valueOf(millisUntilFinished / 1000L));
				}
				
				@Override
				public void onFinish() {
					mDownTimer.setText("\u91cd\u65b0\u53d1\u9001");
					mDownTimer.setEnabled(true);
				}
			};
			mCountDownTimerUtils.start();
			mIsStarted = true;
			
			// pwd
			mPwd = (EditText)mRootView.findViewById(R.id.pwd);
			
			// The submit handler reads mCapcha and mPwd, which are bound above.
			submit();
		}
	}
	
	@Override
	public void onDestroyView() {
		// Cancels only a timer that was started and clears the flag; StbHttpRequest.cancel(TAG)
		// drops requests this fragment posted.
		if (mIsStarted) {
			mIsStarted = false;
			mCountDownTimerUtils.cancel();
		}
		StbHttpRequest.getInstance().cancel(TAG);
		super.onDestroyView();
	}
	
	public void setRegisterCheckListener(IRegisterCheckListener listener) {
		mListener = listener;
	}
	
	public void setPhoneNo(String phoneNo) {
		// Can be called before or after the view exists; before, onViewCreated formats the hint
		// from mPhoneNo, after, the hint is refreshed here.
		mPhoneNo = phoneNo;
		if (mRegisterHint != null) {
			mRegisterHint.setText(String.format("\u5df2\u5411\u624b\u673a%s\u53d1\u9001\u9a8c\u8bc1\u7801", mPhoneNo));
		}
	}
	
	public void setType(int type) {
		mType = type;
		if (mTitleView != null) {
			if (1 == mType) {
				mTitleView.setTitle("\u6ce8\u518c");
			} else {
				mTitleView.setTitle("\u91cd\u7f6e\u5bc6\u7801");
			}
		}
	}
	
	private void submit() {
		mSubmit = (TextView)mRootView.findViewById(R.id.submit);
		mSubmit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				String capcha = mCapcha.getText().toString();
				String pwd = mPwd.getText().toString();
				// An empty code is reported first, then a password under 6 characters; register is
				// called only when both pass.
				if (capcha.isEmpty()) {
					showDialog("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
				} else if (pwd.length() < 6) {
					showDialog("\u8bf7\u8f93\u5165\u5bc6\u7801\uff0c\u5bc6\u7801\u4e0d\u5c11\u4e8e6\u4f4d");
				} else {
					register(mPhoneNo, capcha, pwd);
				}
			}
			
		});
	}
	
	/**
	 * Sends the code, an MD5 digest of the password, mType as event and a fixed source of 1.
	 */
	private void register(String phoneNo, String capcha, String pwd) {
		try {
    		JSONObject params = new JSONObject();
    		params.put("user", phoneNo);
    		params.put("code", capcha);
    		params.put("passwd", MD5Utils.calcMd5(pwd));
    		params.put("event", mType);
    		params.put("source", 1);
    		StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("register"), 
				params.toString(), new StbHttpRequestListener(){

					@Override
					public void onResponse(String response) {
						parseResponse(response);
					}

					@Override
					public void onError(String error) {
						showDialog("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
					}
    			
    		}, TAG);
    	} catch(Exception e) {
    		
    	}
	}
	
	private void parseResponse(String response) {
		try {
    		JSONObject resp = new JSONObject(response);
    		if (resp.getInt("status") == 200) {
    			// Only when mType is 1 are a token from data and the phone number saved; other
    			// types go straight to onSuccess.
    			if (mType == 1) {
    				String token = resp.getString("data");
        			STBPreference.getInstance().putString("token", token);
        			STBPreference.getInstance().putString("user", mPhoneNo);
    			}
    			
    			if (mListener != null) {
    				mListener.onSuccess();
    			}
    		} else {
    			CustomDialog dialog = new CustomDialog(getActivity(), false);
    			// A non-200 status shows the server's info text; a missing info field or
    			// unparsable body falls to the catch instead.
    			dialog.setMessage(resp.getString("info"));
    			dialog.show();
    		}
    	} catch(Exception e) {
    		showDialog("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    	}
	}
	
	private void showDialog(String message) {
		CustomDialog dialog = new CustomDialog(getActivity(), false);
		dialog.setMessage(message);
		dialog.show();
	}
	
	public interface IRegisterCheckListener {
		public void onSuccess();
		public void onFailure();
		public void onBack();
	}
}
