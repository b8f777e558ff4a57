/*
 * Shows the schedule of one course instance as a list. When the view is created, it binds a
 * CommonRecyclerAdapter over mItems to the RefreshRecyclerView, then posts the instance_id from
 * the fragment arguments to the course_arrange endpoint. The response callback rebuilds mItems in
 * place and notifies the adapter, so the fragment and the adapter share one list object. The
 * inflated root view is kept across view re-creation, and init and getData run again on every
 * onViewCreated.
 */
package com.renvenia.shitubang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.CourseArrangeItem;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class CourseArrangeFragment extends Fragment
{
    /**
     * Passed as the last argument of each post call made by this fragment.
     */
    private static final String TAG = "CourseArrangeFragment";
    /**
     * Inflated once and returned again whenever the fragment's view is re-created, so list state
     * held in its views survives.
     */
    private View mRootView;
    private RefreshRecyclerView mRecyclerView;
    private List<CommonItem> mItems = new ArrayList<CommonItem>();
    private CommonRecyclerAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if(mRootView == null)
        {
            mRootView = inflater.inflate(R.layout.fragment_course_arrange, container, false);
        }

        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if(parent != null)
        {
            // A view can have only one parent, and adding the cached root to a new container while
            // it is still attached to the old one throws IllegalStateException, so it is detached
            // first.
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        init();
        getData();
    }

    private void init()
    {
        // The kept root view keeps its list, and with it the divider added the first time.
        boolean firstView = mRecyclerView == null;
        // A fresh adapter is created on each call, but it wraps the same mItems list, so rows
        // loaded earlier appear again at once.
        mAdapter = new CommonRecyclerAdapter(mItems);
        mRecyclerView = (RefreshRecyclerView) mRootView.findViewById(R.id.course_arrange);
        RecyclerViewManager.with(mAdapter, new LinearLayoutManager(getContext()))
                .setMode(RecyclerMode.NONE).into(mRecyclerView, getContext());

        // 添加分隔线
        if(firstView)
        {
            mRecyclerView.addItemDecoration(
                    new HorizontalDividerItemDecoration.Builder(getContext())
                            .color(getResources().getColor(R.color.md_grey_300))
                            .sizeResId(R.dimen.divider_size_2)
                            .build());
        }
    }

    private void getData()
    {
        try
        {
            // If the arguments are absent, the exception is thrown inside this try and swallowed,
            // and no request is sent.
            String id = getArguments().getString("instance_id");

            JSONObject params = new JSONObject();
            params.put("instance_id", id);
            params.put("sort_type", 0);
            params.put("show_type", 2);

            StbHttpRequest.getInstance().post(StbHttpRequest.getInstance().getUrl("course_arrange"), params.toString(), new StbHttpRequest.StbHttpRequestListener()
            {
                @Override
                public void onResponse(String response)
                {
                    // Only a response reaches parsing; onError leaves the current rows untouched.
                    parseResponse(response);
                }

                @Override
                public void onError(String error)
                {

                }
            }, TAG);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Replaces the rows with one per entry of data.list, numbered "01", "02", … from its position.
     * For example, the third entry is labelled "03", and an index of 100 or more gives three digits.
     */
    private void parseResponse(String response)
    {
        try
        {
            JSONObject resp = new JSONObject(response);
            // A status other than 200 leaves mItems exactly as it was.
            if(resp.getInt("status") == 200)
            {
                JSONArray courseData = resp.getJSONObject("data").getJSONArray("list");
                // Cleared only after the status check passes; a parse error partway through the
                // loop still leaves only the entries added before it.
                mItems.clear();

                for(int i = 0; i < courseData.length(); i++)
                {
                    JSONObject rawData = courseData.getJSONObject(i);
                    CourseArrangeItem item = new CourseArrangeItem(String.format("%02d", i + 1),
                            rawData.getString("title"),
                            rawData.getString("start_time"),
                            rawData.getString("begin_time"),
                            rawData.getString("end_time"));
                    mItems.add(item);
                }
            }
        }
        catch (Exception e)
        {

        }

        // Runs after the catch as well, so the adapter always redraws whatever state mItems
        // reached.
        mAdapter.notifyDataSetChanged();
    }

}
