// Stands in for RecyclerViewManager of the RefreshRecyclerView library (space.sye.z.library.manager).
package space.sye.z.library.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;

/** Collects an adapter, a layout manager, header views and a click listener, and puts them on a RefreshRecyclerView. */
public class RecyclerViewManager {

    private final RecyclerView.Adapter mAdapter;
    private final RecyclerView.LayoutManager mLayoutManager;
    private final List<View> mHeaders = new ArrayList<>();
    private RecyclerMode mMode = RecyclerMode.NONE;
    private RefreshRecyclerViewAdapter.OnItemClickListener mListener;

    private RecyclerViewManager(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        mAdapter = adapter;
        mLayoutManager = layoutManager;
    }

    public static RecyclerViewManager with(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        return new RecyclerViewManager(adapter, layoutManager);
    }

    public RecyclerViewManager setMode(RecyclerMode mode) {
        // Kept but never applied here; in the library the mode switches pull-to-refresh and
        // load-more on.
        mMode = mode;
        return this;
    }

    public RecyclerViewManager addHeaderView(View header) {
        mHeaders.add(header);
        return this;
    }

    public RecyclerViewManager setOnItemClickListener(RefreshRecyclerViewAdapter.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public RecyclerViewManager into(RefreshRecyclerView view, Context context) {
        view.setLayoutManager(mLayoutManager);
        view.setAdapter(new RefreshRecyclerViewAdapter(mAdapter, mHeaders, mListener));
        return this;
    }
}
