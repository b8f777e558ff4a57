/*
 * First step of the phone flow: enables the next button only while the typed number passes
 * TextValidator.isValidChinaPhone, then posts the number with the flow type to the capcha
 * endpoint. On status 200, parseResponse hands the number to the listener through setPhoneNo and
 * then calls onNext, so the host can pass it on to the following step. Other statuses and failures
 * show a dialog and leave the user on this screen. The title wording depends on mType, which
 * setType can change before or after the view exists.
 */
package com.renvenia.shitubang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.utils.StbHttpRequest.StbHttpRequestListener;
import com.renvenia.shitubang.utils.TextValidator;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.TitleView;

import org.json.JSONObject;

public class RegisterPhoneFragment extends Fragment {

	private final static String TAG = "RegisterPhoneFragment";
	
	private View mRootView = null;
	
	/**
	 * One-time setup guard: the view wiring below runs only on the first onViewCreated, because
	 * the root view is reused.
	 */
	private boolean mFrist = true;
	
	private EditText mPhoneNo = null;
	
	private TextView mNext = null, mTerms = null;
	
	private TitleView mTitleView = null;
	
	private IRegisterPhoneListener mListener = null;
	
	private int mType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_register_phoneno, container, false);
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
		if (mFrist) {
			mFrist = false;
			
			
			mTitleView = (TitleView)mRootView.findViewById(R.id.title);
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
						
			// next
			mNext = (TextView)mRootView.findViewById(R.id.next);
			// Starts disabled, and the phone watcher is the only code here that enables it.
			mNext.setEnabled(false);
			mNext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendCapcha();
				}
			});
			
			// phone no
			mPhoneNo = (EditText)mRootView.findViewById(R.id.phone_no);
			mPhoneNo.addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The enabled state and background drawable change together, so the button
					// looks disabled whenever it cannot be clicked.
					if (TextValidator.isValidChinaPhone(mPhoneNo.getText().toString())) {
						mNext.setEnabled(true);
						mNext.setBackgroundResource(R.drawable.shape_register_btn_bg);
					} else {
						mNext.setEnabled(false);
						mNext.setBackgroundResource(R.drawable.shape_register_btn_disabled_bg);
					}
				}
				
			});
			
			// terms
			mTerms = (TextView)mRootView.findViewById(R.id.terms);
			mTerms.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onCheckTerms();
					}
				}
				
			});
		}
	}
	
	public void setRegisterPhoneListener(IRegisterPhoneListener listener) {
		mListener = listener;
	}
	
	private void sendCapcha() {
		try {
    		JSONObject params = new JSONObject();
    		// The number is read from the field when the request is sent.
    		params.put("phone", mPhoneNo.getText().toString());
    		params.put("event", mType);
    		StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("capcha"), 
				params.toString(), new StbHttpRequestListener(){

					@Override
					public void onResponse(String response) {
						parseResponse(response);
					}

					@Override
					public void onError(String error) {
						// A transport failure shows a dialog and does not move to the next step.
						new CustomDialog(getActivity(), false).setMessage("\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5").show();
					}
    			
    		}, TAG);
    	} catch(Exception e) {
    		
    	}
	}
	
	private void parseResponse(String response) {
		try {
    		JSONObject resp = new JSONObject(response);
    		// setPhoneNo is called before onNext so the listener has the number before it
    		// advances; the number is read from the field again, not from the request.
    		if (resp.getInt("status") == 200) {
    			if (mListener != null) {
    				mListener.setPhoneNo(mPhoneNo.getText().toString());
    				mListener.onNext();
    			}
    		} else {
    			CustomDialog dialog = new CustomDialog(getActivity(), false);
    			dialog.setMessage(resp.getString("info"));
    			dialog.show();
    		}
    	} catch(Exception e) {
    		new CustomDialog(getActivity(), false).setMessage("\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5").show();
    	}
	}
	
	public void setType(int type) {
		// The stored value is used both for the event field of the request and for the title; the
		// title updates at once if the view is already built.
		mType = type;
		if (mTitleView != null) {
			if (1 == mType) {
				mTitleView.setTitle("\u6ce8\u518c");
			} else {
				mTitleView.setTitle("\u91cd\u7f6e\u5bc6\u7801");
			}
		}
	}
	
	public interface IRegisterPhoneListener {
		public void onCheckTerms();
		public void setPhoneNo(String phoneNo);
		public void onNext();
		public void onBack();
	}
}
