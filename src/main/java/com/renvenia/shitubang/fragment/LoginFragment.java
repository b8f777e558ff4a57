/*
 * Presents a phone-number and password login form, keeps its submit button enabled only while both
 * fields meet length rules, and posts the credentials to the login endpoint. A submit click runs
 * isValidated, shows the progress indicator, then calls login. The network callback of login hands
 * the body to parseResponse, and both the response and error paths dismiss the progress indicator.
 * On success the returned token and the typed username are stored through STBPreference before
 * ILoginListener.onSuccess is called. Back, register and password retrieval are delegated to the
 * listener set by setLoginListener, which may be null.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.utils.MD5Utils;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.utils.StbHttpRequest.StbHttpRequestListener;
import com.renvenia.shitubang.utils.TextValidator;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.CustomProgress;
import com.renvenia.shitubang.view.TitleView;

import org.json.JSONObject;

public class LoginFragment extends Fragment {

	/**
	 * Passed as the request tag to StbHttpRequest.post.
	 */
	private final static String TAG = "LoginActivity";
	
	/**
	 * Shared by the button-enable watchers and isValidated; with 6, a five-character password
	 * keeps submit disabled and is rejected on submit.
	 */
	private static final int sPwdMinLength = 6;
	
	/**
	 * Inflated once and reused for the fragment's lifetime, so the same view object is returned
	 * each time the view is recreated.
	 */
	private View mRootView = null;
	
	/**
	 * Guards the one-time wiring in onViewCreated: listeners and the progress dialog are created
	 * for the first view only and stay attached to the reused mRootView.
	 */
	private boolean mFirst = true;
	
	private EditText mUsername;
	
	private EditText mPassword;
	
	private CustomProgress mProgress;
	
	private Button mSubmit;
	
	private ILoginListener mListener = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_login, container, false);
		}
		// A reused root may still be attached to an earlier container; detaching it first avoids
		// adding a view that already has a parent.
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
			
			TitleView titleView = (TitleView)mRootView.findViewById(R.id.title);
			titleView.setTitle("\u767b\u5f55");
			titleView.setOnBackListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onBack();
					}
				}
				
			});
			
			// user name
			mUsername = (EditText) mRootView.findViewById(R.id.login_username);
			mUsername.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Submit is enabled only when the username has exactly 11 characters and the
					// password reaches sPwdMinLength; e.g. 11 digits with a 6-character password
					// enables it, 10 digits does not.
					if (s.length() == 11 && mPassword.length() >= sPwdMinLength) {
						mSubmit.setEnabled(true);
					} else {
						mSubmit.setEnabled(false);
					}
				}
				
			});
			
			// password
			mPassword = (EditText) mRootView.findViewById(R.id.login_password);
			mPassword.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Mirrors the username watcher, so the button state is right whichever field
					// is edited last.
					if (s.length() >= sPwdMinLength && mUsername.length() == 11) {
						mSubmit.setEnabled(true);
					} else {
						mSubmit.setEnabled(false);
					}
				}
				
			});
			
			// login progress
			mProgress = new CustomProgress(getActivity());
			// Created once and reused for each attempt: shown by the submit handler, dismissed by
			// parseResponse or onError.
			mProgress.setMessage("\u767b\u9646\u4e2d...");
			
			// submit
			mSubmit = (Button) mRootView.findViewById(R.id.login_submit);
			mSubmit.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					String username = mUsername.getText().toString();
					String pwd = mPassword.getText().toString();
					
					// The watchers only check lengths; isValidated also checks the phone format
					// before any request is sent.
					if (isValidated(username, pwd)) {
						mProgress.show();
						login(username, pwd);
					}
				}
				
			});
			// Starts disabled because both fields are empty until a watcher enables it.
			mSubmit.setEnabled(false);
		    		    
			// retrieve password
			TextView retrieve = (TextView)mRootView.findViewById(R.id.login_retrieve);
			retrieve.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRetrievePwd();
					}
				}
				
			});
			
			// register
			TextView register = (TextView)mRootView.findViewById(R.id.login_register);
			register.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onRegister();
					}
				}
				
			});
		}
	}
	
	public void setLoginListener(ILoginListener listener) {
		mListener = listener;
	}
	
	/**
	 * Sends the username as typed and the password as an MD5 digest from MD5Utils, so the plain
	 * password is not put in the request body.
	 */
	private void login(String username, String pwd) {
		try {
    		JSONObject params = new JSONObject();
    		params.put("user", username);
    		params.put("passwd", MD5Utils.calcMd5(pwd));
    		
    		StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("login"), 
				params.toString(), new StbHttpRequestListener(){

					@Override
					public void onResponse(String response) {
						parseResponse(response);
					}

					@Override
					public void onError(String error) {
						// On a transport error parseResponse is not reached, so the progress
						// indicator has to be dismissed here.
						showDialog("\u767b\u5f55\u5f02\u5e38");
						mProgress.dismiss();
					}
    			
    		}, TAG);
    	} catch(Exception e) {
    		
    	}
	}
	
	/**
	 * Let's check whether the username and password are valid.
	 * 
	 * @param username
	 * @param password
	 * @return true - pass, false - failed.
	 */
	private boolean isValidated(String username, String password) {
		// Checks stop at the first failure and show exactly one dialog: empty username, then phone
		// format, then password length, where an empty password counts as too short.
		boolean validated = false;
		if (username.equals("")) {
			showDialog("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\uff01");
		} else if (!TextValidator.isValidChinaPhone(username)) {
			showDialog("\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef\uff01");
		} else if (password.equals("") || password.length() < sPwdMinLength) {
			showDialog(String.format("\u5bc6\u7801\u4e0d\u80fd\u5c11\u4e8e%d\u4f4d\uff01", sPwdMinLength));
		} else {
			validated = true;
		}
		return validated;
	}
	
	private void parseResponse(String response) {
		try {
    		JSONObject resp = new JSONObject(response);
    		
    		// Status 200 means success and the data field is stored as the token; any other status
    		// shows a dialog, and a malformed body or missing field falls to the catch.
    		if (resp.getInt("status") == 200) {
    			String token = resp.getString("data");
    			STBPreference.getInstance().putString("token", token);
    			// The username saved is read from the field when the response arrives, not taken
    			// from the request that was sent.
    			STBPreference.getInstance().putString("user", mUsername.getText().toString());
    			
    			if (mListener != null) {
    				mListener.onSuccess();
    			}
    		} else {
    			showDialog("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u3002");
    		}
    	} catch(Exception e) {
    		showDialog("\u767b\u5f55\u5f02\u5e38");
    	}
    	
		// Runs after every branch of the try, so the indicator closes on success, rejected login
		// and parse failure alike.
		mProgress.dismiss();
	}
	
	private void showDialog(String message) {
		// A new dialog is built for each message, bound to the hosting activity.
		CustomDialog dialog = new CustomDialog(getActivity(), false);
		dialog.setMessage(message);
		dialog.show();
	}
	
	/**
	 * Implemented by the host to react to a successful login and to the navigation actions on this
	 * screen.
	 */
	public interface ILoginListener {
		public void onSuccess();
		public void onFailure(String message);
		public void onBack();
		public void onRegister();
		public void onRetrievePwd();
	}

}
