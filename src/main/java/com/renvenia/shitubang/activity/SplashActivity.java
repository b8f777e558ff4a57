package com.renvenia.shitubang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.fragment.WelcomePagerFragment;
import com.renvenia.shitubang.utils.STBPreference;

/**
 * Launcher. The first launch shows the welcome pages, whose last page reopens this activity;
 * every other launch opens MainActivity after a short pause.
 */
public class SplashActivity extends FragmentActivity {

	private static final String KEY_WELCOME_SHOWN = "welcome_shown";
	/**
	 * In milliseconds, as postDelayed expects.
	 */
	private static final int SPLASH_DELAY = 1500;

	private int[] mPages = {R.drawable.welcome_pager_1, R.drawable.welcome_pager_2, R.drawable.welcome_pager_3};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Any non-empty stored value counts as shown.
		if (STBPreference.getInstance().getString(KEY_WELCOME_SHOWN, "").length() <= 0) {
			// Stored at once: the start button of the last page reopens this activity, which must
			// then go on to MainActivity.
			STBPreference.getInstance().putString(KEY_WELCOME_SHOWN, "1");
			ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
			pager.setVisibility(View.VISIBLE);
			pager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager()));
		} else {
			// Posts to the main thread. finish() removes the splash, so back does not return to
			// it.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}, SPLASH_DELAY);
		}
	}

	class WelcomePagerAdapter extends FragmentPagerAdapter {

		public WelcomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = WelcomePagerFragment.newInstance();
			Bundle args = new Bundle();
			// position runs from 0 to getCount() - 1, so it stays inside mPages. The page receives
			// a drawable id.
			args.putInt("pager_view", mPages[position]);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return mPages.length;
		}
	}
}
