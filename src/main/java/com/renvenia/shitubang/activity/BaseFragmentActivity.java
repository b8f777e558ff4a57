package com.renvenia.shitubang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.utils.StbHttpRequest;

import space.sye.z.library.RefreshRecyclerView;

/**
 * Base of the screens that show one layout and load their data by tag: the layout is set as
 * content before afterActivityCreated runs, and every reply of loadData comes back to handleData.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		afterActivityCreated(savedInstanceState);
	}

	protected abstract int getLayoutId();

	protected abstract void afterActivityCreated(Bundle savedInstanceState);

	/**
	 * Posts params to url. The reply reaches handleData on the main thread with the same tag object,
	 * so callers may compare tags with ==; a failed request delivers "" as data.
	 */
	public void loadData(String url, String params, final String tag) {
		// The same tag object is handed to the post and to both callbacks.
		StbHttpRequest.getInstance().post(url, params, new StbHttpRequest.StbHttpRequestListener() {
			@Override
			public void onResponse(String response) {
				handleData(tag, response);
			}

			@Override
			public void onError(String error) {
				// An empty string makes new JSONObject throw, so subclasses that parse data end up
				// in their catch on a failure.
				handleData(tag, "");
			}
		}, tag);
	}

	/**
	 * Screens that never call loadData keep this empty body.
	 */
	public void handleData(String tag, String data) {

	}

	/**
	 * The list of the layouts that have one; null for a layout without it.
	 */
	protected RefreshRecyclerView getRecyclerView() {
		return (RefreshRecyclerView) findViewById(R.id.recycler_view);
	}
}
