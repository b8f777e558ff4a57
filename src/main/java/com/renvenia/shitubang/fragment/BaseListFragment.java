package com.renvenia.shitubang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;

import space.sye.z.library.RefreshRecyclerView;

/**
 * Base of the list tabs. The layout is inflated once and kept, so the views set up in the first
 * afterFragmentCreated stay the ones shown when the tab's view is created again.
 */
public abstract class BaseListFragment extends Fragment {

    /**
     * Lives as long as the fragment object, across destroyed views, and holds the views of the
     * first inflate.
     */
    private View mRootView;

    protected abstract int getLayoutId();

    /**
     * Runs each time the fragment's view is created, after the layout is inflated.
     */
    protected abstract void afterFragmentCreated(Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // container only supplies layout params; the fragment manager attaches the view
            // itself, hence false.
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        // A kept root may still hang in the previous container; a view can have only one parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        afterFragmentCreated(savedInstanceState);
        return mRootView;
    }

    protected View getViewById(int id) {
        // Usable only once onCreateView has run the first time; before that mRootView is null.
        return mRootView.findViewById(id);
    }

    protected RefreshRecyclerView getRecyclerView() {
        return (RefreshRecyclerView) getViewById(R.id.recycler_view);
    }
}
