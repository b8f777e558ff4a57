package com.renvenia.shitubang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenia.shitubang.R;

/**
 * Shows the page named by the "url" argument in a web view.
 */
public class CourseDetailWebViewFragment extends Fragment {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept, so the page is not loaded again when the view is created again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_course_detail_webview, container, false);
            WebView webView = (WebView) mRootView.findViewById(R.id.detail_webview);
            // Links open inside the web view, not in a browser.
            webView.setWebViewClient(new WebViewClient());
            // Read once, at the first view creation. getArguments() must be set, or this throws.
            webView.loadUrl(getArguments().getString("url"));
        }
        // Removed from the old container, as in BaseListFragment, because a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }
}
