/*
 * Hosts login plus a multi-step flow for registration or password retrieval in one container. The
 * steps are fragments created on first use, kept in fields, and switched by show and hide. Each
 * fragment reports to an inner listener class. mType records which flow is running and is passed
 * to each step. mPhoneNo carries the number from the phone step to the check step. Successful
 * login or registration calls startMainActivity, which rebuilds the pending download list and
 * opens MainActivity. A successful retrieval shows a dialog and then returns to the login step.
 */
package com.renvenia.shitubang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.aspsine.multithreaddownload.DownloadInfo;
import com.aspsine.multithreaddownload.DownloadManager;
import com.renvenia.shitubang.R;
import com.renvenia.shitubang.fragment.LoginFragment;
import com.renvenia.shitubang.fragment.RegisterCheckFragment;
import com.renvenia.shitubang.fragment.RegisterPhoneFragment;
import com.renvenia.shitubang.fragment.RegisterTermsFragment;
import com.renvenia.shitubang.model.DataSource;
import com.renvenia.shitubang.model.VideoDownInfo;
import com.renvenia.shitubang.utils.DownloadService;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.view.CustomDialog;

import java.util.List;

public class LoginActivity extends FragmentActivity {
	
	/**
	 * Values of mType, passed to the phone, check and terms fragments through setType.
	 */
	public static final int TYPE_REGISTER = 1;
	public static final int TYPE_RETRIEVE = 2;
	
	private LoginFragment         mLoginFragment          = null;
	
	private RegisterPhoneFragment mRegisterPhoneFragment  = null;
	
	private RegisterCheckFragment mRegisterCheckFragment  = null;
	
	private RegisterTermsFragment mRegisterTermsFragment = null;
	
	
	/**
	 * Set by the phone step through setPhoneNo and read when the check step is shown.
	 */
	private String                mPhoneNo                = "";
	
	
	private int                   mType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored from saved state: they need the listeners set here, so a
		// recreated screen starts again at the login step.
		super.onCreate(null);
		setContentView(R.layout.activity_login);
		
		if(mLoginFragment == null) {
			mLoginFragment = new LoginFragment();
			mLoginFragment.setLoginListener(new LoginListener());
		}
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.container, mLoginFragment);
		// commitAllowingStateLoss lets the transaction commit without throwing even after the
		// activity state has been saved.
		transaction.commitAllowingStateLoss();
	}



	private class LoginListener implements LoginFragment.ILoginListener {

		@Override
		public void onSuccess() {
			startMainActivity();
		}

		@Override
		public void onFailure(String error) {
			
		}

		@Override
		public void onBack() {
			LoginActivity.this.finish();
			LoginActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}

		@Override
		public void onRegister() {
			// Identical to onRetrievePwd except for the type. The phone fragment is added only on
			// first use and merely shown after that. setType runs every time, so a reused fragment
			// reflects the flow just chosen.
			mType = TYPE_REGISTER;
			FragmentManager fragmentManager = getSupportFragmentManager();     
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(mRegisterPhoneFragment == null) {
				mRegisterPhoneFragment = new RegisterPhoneFragment();
				mRegisterPhoneFragment.setRegisterPhoneListener(new RegisterPhoneListener());
				transaction.add(R.id.container, mRegisterPhoneFragment);
			}
			mRegisterPhoneFragment.setType(mType);
			transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
			transaction.show(mRegisterPhoneFragment);
			transaction.hide(mLoginFragment);
			transaction.commitAllowingStateLoss();
		}
		
		@Override
		public void onRetrievePwd() {
			mType = TYPE_RETRIEVE;
			FragmentManager fragmentManager = getSupportFragmentManager();     
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(mRegisterPhoneFragment == null) {
				mRegisterPhoneFragment = new RegisterPhoneFragment();
				mRegisterPhoneFragment.setRegisterPhoneListener(new RegisterPhoneListener());
				transaction.add(R.id.container, mRegisterPhoneFragment);
			}
			mRegisterPhoneFragment.setType(mType);
			transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
			transaction.show(mRegisterPhoneFragment);
			transaction.hide(mLoginFragment);
			transaction.commitAllowingStateLoss();
		}
	}
	
	
	private void startMainActivity() {
		// 初始化上次离开时记录下的未续传完的下载列表
		final String user = STBPreference.getInstance().getString("user","");
		// Downloads are restored only when a user is stored in preferences.
		if(!user.isEmpty()){
			DataSource ds = new DataSource(LoginActivity.this);
			List<VideoDownInfo> videoDownInfoL = ds.getData();
			for(VideoDownInfo videoDownInfo : videoDownInfoL){
				// A record is kept only if DownloadManager still has info for its class id and its
				// stored user, with every occurrence of the class id removed, equals the current
				// user. For example, a user of "u1c7" with class "c7" becomes "u1".
				DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(videoDownInfo.getCurrentClass());
				if(info != null && user.equals(videoDownInfo.getUser().replace(videoDownInfo.getCurrentClass(),""))){
					// Records are appended to the static DownloadService.down_list.
					DownloadService.down_list.add(videoDownInfo);
				}
			}
		}
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing this activity stops Back from returning to login.
		LoginActivity.this.finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
	
	private class RegisterPhoneListener implements RegisterPhoneFragment.IRegisterPhoneListener {

		@Override
		public void onNext() {
			FragmentManager fragmentManager = getSupportFragmentManager();     
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(mRegisterCheckFragment == null) {
				mRegisterCheckFragment = new RegisterCheckFragment();
				mRegisterCheckFragment.setRegisterCheckListener(new RegisterCheckListener());
				transaction.add(R.id.container, mRegisterCheckFragment);
			}
			// Passes the number the phone step reported through setPhoneNo.
			mRegisterCheckFragment.setPhoneNo(mPhoneNo);
			mRegisterCheckFragment.setType(mType);
			transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
			transaction.show(mRegisterCheckFragment);
			transaction.hide(mRegisterPhoneFragment);
			transaction.commitAllowingStateLoss();
		}

		@Override
		public void onCheckTerms() {
			FragmentManager fragmentManager = getSupportFragmentManager();     
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if(mRegisterTermsFragment == null) {
				mRegisterTermsFragment = new RegisterTermsFragment();
				mRegisterTermsFragment.setRegisterTermsListener(new RegisterTermsListener());
				transaction.add(R.id.container, mRegisterTermsFragment);
			}
			mRegisterTermsFragment.setType(mType);
			transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
			transaction.show(mRegisterTermsFragment);
			transaction.hide(mRegisterPhoneFragment);
			transaction.commitAllowingStateLoss();
		}
		
		@Override
		public void onBack() {
			// Returns from the phone step to the login fragment, using the reverse slide
			// animation.
			FragmentManager fragmentManager = getSupportFragmentManager();     
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
			transaction.show(mLoginFragment);
			transaction.hide(mRegisterPhoneFragment);
			transaction.commitAllowingStateLoss();
		}
		
		
		@Override
		public void setPhoneNo(String phoneNo) {
			mPhoneNo = phoneNo;
		}
		
	}
	
	
	private class RegisterCheckListener implements RegisterCheckFragment.IRegisterCheckListener {

		@Override
		public void onSuccess() {
			// Retrieval shows a dialog whose button returns to the login fragment, since the phone
			// fragment is already hidden. Registration goes straight to the main screen.
			if(mType == TYPE_RETRIEVE) {
				CustomDialog customDialog = new CustomDialog(LoginActivity.this, false);
				customDialog.setMessage("重置密码成功");
				String positiveButtonText = "确定";
				customDialog.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FragmentManager fragmentManager = getSupportFragmentManager();     
						FragmentTransaction transaction = fragmentManager.beginTransaction();
						transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
						transaction.show(mLoginFragment);
						transaction.hide(mRegisterCheckFragment);
						transaction.commitAllowingStateLoss();
					}
					
				});
				
				customDialog.show();
			}else {
				startMainActivity();
			}
		
		}

		@Override
		public void onFailure() {
			
		}

		@Override
		public void onBack() {
			FragmentManager fragmentManager = getSupportFragmentManager();     
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
			transaction.show(mRegisterPhoneFragment);
			transaction.hide(mRegisterCheckFragment);
			transaction.commitAllowingStateLoss();
		}		
	}
	
	
	
	/**
	 * Its only action returns from the terms page to the phone step.
	 */
	class RegisterTermsListener implements RegisterTermsFragment.IRegisterTermsListener {

		@Override
		public void onBack() {
			FragmentManager fragmentManager = getSupportFragmentManager();     
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
			transaction.show(mRegisterPhoneFragment);
			transaction.hide(mRegisterTermsFragment);
			transaction.commitAllowingStateLoss();
		}
		
	}

}
