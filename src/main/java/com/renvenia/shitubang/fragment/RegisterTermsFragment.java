/*
 * Shows a scrollable terms text under a title whose wording depends on mType, and forwards the
 * back action to IRegisterTermsListener. The view is inflated once and reused when the view is
 * recreated, and setup runs only on the first onViewCreated.
 */
package com.renvenia.shitubang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.view.TitleView;

public class RegisterTermsFragment extends Fragment {

	private View mRootView = null;
	
	private boolean mFirst = true;
	
	private TitleView mTitleView;
	
	private int mType;
	
	private IRegisterTermsListener mListener = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_register_terms, container, false);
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
			mTitleView = (TitleView)mRootView.findViewById(R.id.title_view);
			if (1 == this.mType) {
				mTitleView.setTitle("\u6ce8\u518c");
			} else {
				mTitleView.setTitle("\u91cd\u7f6e\u5bc6\u7801");
			}
			mTitleView.setOnBackListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					// Calls mListener directly, so setRegisterTermsListener must be called before
					// the back button can be pressed.
					mListener.onBack();
				}
				
			});
			
			TextView terms = (TextView)mRootView.findViewById(R.id.terms);
			// ScrollingMovementMethod lets the TextView scroll its own content without an
			// enclosing ScrollView.
			terms.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
	}
	
	public void setRegisterTermsListener(IRegisterTermsListener listener) {
		mListener = listener;
	}
	
	public void setType(int type) {
		// If the view exists the title updates here; otherwise onViewCreated reads mType.
		mType = type;
		if (mTitleView != null) {
			if (1 == type) {
				mTitleView.setTitle("\u6ce8\u518c");
			} else {
				mTitleView.setTitle("\u91cd\u7f6e\u5bc6\u7801");
			}
		}
	}
	
	public interface IRegisterTermsListener {
		public void onBack();
	}
}
