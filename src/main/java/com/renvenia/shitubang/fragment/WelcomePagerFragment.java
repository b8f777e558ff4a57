/*
 * One page of the welcome pager: its background is the drawable given in the pager_view argument,
 * with the first page image as the default. Only the page showing welcome_pager_3 reveals a start
 * button, which opens SplashActivity and finishes the hosting activity.
 */
package com.renvenia.shitubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.SplashActivity;

public class WelcomePagerFragment extends Fragment {

	private View mRootView;
	
	public static WelcomePagerFragment newInstance() {
	    return new WelcomePagerFragment();
	  }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// getArguments() is dereferenced, so each instance needs a Bundle set through
    	// setArguments; newInstance does not set one.
    	int pager = getArguments().getInt("pager_view", R.drawable.welcome_pager_1);
    	
		// Inflated fresh on every call, unlike the other fragments, which reuse one root view.
		mRootView = inflater.inflate(R.layout.activity_pager, container, false);
		mRootView.setBackgroundResource(pager);
		
		if (pager == R.drawable.welcome_pager_3) {
			// start
			TextView start = (TextView)mRootView.findViewById(R.id.start);
			start.setVisibility(View.VISIBLE);
			start.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SplashActivity.class);
					startActivity(intent);
					// Finishing the host removes the welcome screens from the task, so Back from
					// the splash screen does not return to them.
					getActivity().finish();
				}
				
			});
		}
		return mRootView;
    }
}
