/*
 * Hosts the app's three bottom tabs and checks the server for a newer app version.
 * afterActivityCreated builds one tab per entry of three parallel arrays, then runs an automatic
 * update check. onAttachFragment captures fragment references and hooks up the about fragment's
 * listener, whose update action sets mCheckUpdate and repeats the check in manual mode. handleData
 * forwards network replies to the fragment named by the tag, and onNewIntent switches to the tab
 * given by the "index" extra.
 */
package com.renvenia.shitubang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.UpdateManager;
import com.renvenia.shitubang.fragment.AboutFragment;
import com.renvenia.shitubang.fragment.CourseFragment;
import com.renvenia.shitubang.fragment.ExerciseFragment;
import com.renvenia.shitubang.fragment.MeFragment;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.utils.StbUtils;
import com.renvenia.shitubang.view.CustomDialog;

import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
	
	/**
	 * Callbacks from the about fragment: login opens LoginActivity, logout removes the stored
	 * token, and update runs a manual check.
	 */
	class AboutListener implements AboutFragment.IAboutListener {
		@Override
		public void login() {
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}

		@Override
		public void logout() {
			STBPreference.getInstance().remove("token");
		}

		@Override
		public void update() {
			mCheckUpdate = true;
			checkUpdate();
		}
	}
	
	private static final String TAG = "MainActivity";
	
	/**
	 * These three arrays are parallel, so index i gives tab i its label, icon and fragment class;
	 * they must stay the same length, since the loop is bounded by mTabFragment.length.
	 */
	private int[] mTabsText = {R.string.tab_course, R.string.tab_me, R.string.tab_about};
	private int[] mTabsImage = {R.drawable.selector_tab_course, R.drawable.selector_tab_me, R.drawable.selector_tab_setting};
	private Class<?>[] mTabFragment = { CourseFragment.class, MeFragment.class, AboutFragment.class};
	private FragmentTabHost mTabHost = null;
	private CourseFragment mCourseFragment;
	private MeFragment mMeFragment;
	/**
	 * Not one of the tabs; it is set only if an ExerciseFragment attaches to this activity.
	 */
	private ExerciseFragment mExerciseFragment;
	
	/**
	 * False for the automatic check at startup; the about listener sets it to true, and nothing
	 * resets it.
	 */
	private boolean mCheckUpdate = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
	
	@Override
	protected void afterActivityCreated(Bundle savedInstanceState) {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(getApplicationContext(), getSupportFragmentManager(), android.R.id.tabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
		mTabHost.getTabWidget().setBackgroundColor(getResources().getColor(R.color.white));
		for (int i = 0; i < mTabFragment.length; ++i) {
			// Each tab's tag is its label text.
			TabHost.TabSpec ts = mTabHost.newTabSpec(this.getResources().getString(mTabsText[i]))
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(ts, mTabFragment[i], null);
		}
		checkUpdate();
	}
	
	@Override
	public void handleData(String tag, String data) {
		// Replies for fragments arrive at the activity and are forwarded by tag, so the target
		// fragment must already be attached.
		if (tag == "COURSE" || tag == "BANNER") {
			mCourseFragment.handleData(tag, data);
		} else if (tag == "MeFragment") {
			mMeFragment.handleData(tag, data);
		} else if (tag == "ExerciseFragment") {
			mExerciseFragment.handleData(tag, data);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A missing extra falls back to 0, the first tab, and switchTab ignores out-of-range
		// values.
		int index = intent.getIntExtra("index", 0);
		switchTab(index);
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof AboutFragment) {
			((AboutFragment) fragment).setAboutListener(new AboutListener());
		} else if (fragment instanceof CourseFragment) {
			mCourseFragment = (CourseFragment) fragment;
		} else if (fragment instanceof MeFragment) {
			mMeFragment = (MeFragment) fragment;
		} else if (fragment instanceof ExerciseFragment) {
			mExerciseFragment = (ExerciseFragment) fragment;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTabHost = null;
	}
	
	private View getTabItemView(int index) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_item_image);
		imageView.setImageResource(mTabsImage[index]);
		
		TextView textView = (TextView) view.findViewById(R.id.tab_item_text);
		textView.setText(mTabsText[index]);
		
		return view;
	}
	
	public void switchTab(int index) {
		// With three tabs, only 0 to 2 switch the tab; for example, 3 or -1 is ignored.
		if (mTabHost != null && index >= 0 && index < mTabFragment.length) mTabHost.setCurrentTab(index);
	}
	
	private void checkUpdate() {
		try {
            final JSONObject json = new JSONObject();
            // Sends the current version name with type 1; the reply goes to parseResonse, and
            // request errors are ignored.
            json.put("ver", StbUtils.getVersionName(this));
            json.put("type", 1);
            StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("check_update"), json.toString(), new StbHttpRequest.StbHttpRequestListener() {
                @Override
                public void onResponse(String response) {
                	parseResonse(response);
                }

                @Override
                public void onError(String failMessage) {
                }
            }, TAG);
        } catch (Exception e) {
        }
	}
	
	private void parseResonse(String response) {
		try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("status") == 200) {

                String data = json.getString("data");
                // Empty data means no newer version, and only a manual check reports it. An
                // automatic check falls through to parsing the empty string, which throws and is
                // caught, so nothing is shown.
                if (mCheckUpdate && data.length() <= 0) {
        			CustomDialog dialog = new CustomDialog(this, false);
        			dialog.setMessage("当前版本已是最新版本");
        			dialog.show();
                    return;
                }
                
                // data is itself JSON holding md5, path, compel and ver; a compel of 1 marks a
                // forced update.
                json = new JSONObject(data);
                
                final UpdateManager.UpdateInfo info = new UpdateManager.UpdateInfo();
                info.mMd5 = json.getString("md5");
                info.mUrl = json.getString("path");
                info.mCompel = json.getInt("compel") == 1? true : false;
                info.mVersion = json.getString("ver");
                showUpdateDialog(info);
            }
        } catch (Exception ex) {
        }
	}
	
	private void showUpdateDialog(final UpdateManager.UpdateInfo info) {
		String ignoreVersion = STBPreference.getInstance().getString("ignore_version", "");
		// Automatic checks skip a version the user chose to ignore
		if (!mCheckUpdate) {
			// Only exact string equality suppresses the dialog: with "1.2" ignored, an offered
			// "1.2" returns here, while "1.3" is shown.
			int result = ignoreVersion.compareTo(info.mVersion);
			if (result == 0) {
				return;
			}
		}
		// The second argument is !mCompel, so a forced update passes false.
		CustomDialog dialog = new CustomDialog(this, !info.mCompel);
		dialog.setMessage("有新版本更新");
		dialog.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UpdateManager updateMgr = new UpdateManager(MainActivity.this, info);
				updateMgr.update();
			}
		});
		dialog.setNegativeButton("忽略", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the offered version, so later automatic checks skip that version.
				STBPreference.getInstance().putString("ignore_version", info.mVersion);
			}
		});
		dialog.show();
	}
}
