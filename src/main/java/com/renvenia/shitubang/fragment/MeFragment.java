/*
 * Shows the purchased classes on the Me tab. Each time the view is created, the fragment asks
 * MainActivity.loadData for the purchased list with tag TAG_ME. handleData rebuilds mItems from a
 * reply and gives every live row the shared IM signature read from it. A tap reads the row's
 * MeCourseItem and starts the live activity with the chat group, signature, stream url and member
 * count. Other rows start the recorded-lesson activity with the instance id and finished flag. A
 * status of 100 or 102 empties the list and offers the login screen.
 */
package com.renvenia.shitubang.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.LVBActivity;
import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.MainActivity;
import com.renvenia.shitubang.activity.VodActivity;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.MeCourseItem;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

/**
 * Me tab: every purchased class. A live row opens the live room, any other the recorded lessons.
 */
public class MeFragment extends BaseListFragment
{
    /**
     * Set in onAttach and cast to MainActivity to call loadData, so the fragment works only when
     * attached to MainActivity.
     */
    private Context mContext;
    private boolean mFirst = true;
    /**
     * Tag sent with the purchased request so its reply can be told apart from other requests.
     */
    public static final String TAG_ME = "MeFragment";
    private List<CommonItem> mItems = new ArrayList<CommonItem>();
    private CommonRecyclerAdapter mAdapter = new CommonRecyclerAdapter(mItems);

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_me;
    }

    @Override
    protected void afterFragmentCreated(Bundle savedInstanceState)
    {
        if (mFirst)
        {
            mFirst = false;
            initTitleView();
            initRecyclerView();
        }
        // The list is asked for each time the tab is shown, so a login or a purchase made
        // meanwhile appears.
        ((MainActivity)mContext).loadData(StbHttpRequest.getInstance().getUrl("purchased"), getParams(), TAG_ME);
    }

    private void initTitleView()
    {
        TitleView title = (TitleView) getViewById(R.id.title_view);
        title.setTitle("我的课程");
        title.hideBackIcon();
    }

    private void initRecyclerView()
    {
        RecyclerViewManager.
                with(mAdapter, new LinearLayoutManager(getContext())).
                setMode(RecyclerMode.NONE).
                setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position)
                    {
                        // handleData adds only MeCourseItem rows, so this cast holds for every
                        // position.
                        MeCourseItem item = (MeCourseItem) mItems.get(position);
                        Intent intent;
                        // isLive is true only for rows whose liveing field was 1.
                        if (item.isLive)
                        {
                            intent = new Intent(getActivity(), LVBActivity.class);
                            intent.putExtra("groupId", item.imGroupId);
                            intent.putExtra("sig", item.LVBSig);
                            intent.putExtra("url", item.url);
                            intent.putExtra("title", item.title);
                            intent.putExtra("online_count", item.onlineCount);
                        }
                        else
                        {
                            intent = new Intent(getActivity(), VodActivity.class);
                            intent.putExtra("instance_id", item.instanceId);
                            // finished is true when the class status was 2.
                            intent.putExtra("isclassover", item.finished);
                        }
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }).
                into(getRecyclerView(), getContext());
    }

    /**
     * First page of 30 with source 1 and no status, so classes of every status are listed.
     */
    private String getParams()
    {
        String params = "";
        try
        {
            JSONObject p = new JSONObject();
            p.put("token", STBPreference.getInstance().getString("token", ""));
            p.put("page", 1);
            // With page fixed at 1 and size 30, the list holds at most the first 30 classes the
            // server returns.
            p.put("size", 30);
            p.put("source", 1);
            params = p.toString();
        }
        catch (Exception e)
        {

        }
        return params;
    }

    /**
     * The list is refilled on status 200 and emptied on 100 and 102, which ask the user to log in.
     * An empty or invalid reply leaves the rows shown; a 200 reply whose list fails to read shows
     * only the rows read before.
     */
    public void handleData(String tag, String data)
    {
        try
        {
            JSONObject jsonData = new JSONObject(data);
            int status = jsonData.getInt("status");
            if (status == 200)
            {
                mItems.clear();
                // Stays "" when data.im.sig is missing, and live rows then carry an empty
                // signature.
                String sig = "";
                try
                {
                    sig = jsonData.getJSONObject("data").getJSONObject("im").getString("sig");
                }
                catch (Exception e)
                {

                }

                // Read as text and parsed again, as ClassFragment does, so the list may come as an
                // array or as its JSON text.
                JSONArray list = new JSONArray(jsonData.getJSONObject("data").getString("list"));
                for (int i = 0; i < list.length(); i++)
                {
                    addItem(list.getJSONObject(i), sig);
                }
                mAdapter.notifyDataSetChanged();
            }
            else if (status == 100 || status == 102)
            {
                // Not logged in (any more): the classes of a former login are not shown.
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                startLogin();
            }
        }
        catch (Exception e)
        {
            // Any parse failure still notifies, so the list redraws whatever mItems holds at that
            // moment.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A row missing a key is skipped.
     */
    private void addItem(JSONObject data, String sig)
    {
        try
        {
            String instanceId = data.getString("instance_id");
            String title = data.getString("title");
            String teacher = data.getString("teacher");
            String time = data.getString("start_time");
            // For example, class_hour 12 gives "12课时"; getString also reads a numeric value as
            // text.
            String period = String.format("%s课时", data.getString("class_hour"));
            //status 2:已完课
            boolean finished = data.getInt("status") == 2;
            // optInt gives 0 when liveing is missing or not a number, so such a row becomes a
            // recorded row.
            if (data.optInt("liveing") == 1)
            {
                // A live row needs live.hls and ilvb_chat's group_id and group_member_num; if any
                // is missing, the catch drops the whole row.
                mItems.add(new MeCourseItem(instanceId, title, teacher, time, period, finished, true,
                        data.getJSONObject("live").getString("hls"),
                        data.getJSONObject("ilvb_chat").getString("group_id"),
                        data.getJSONObject("ilvb_chat").getString("group_member_num"),
                        sig));
            }
            else
            {
                // Recorded row: it keeps only the fields that VodActivity and the list need, with
                // no stream or chat data.
                mItems.add(new MeCourseItem(instanceId, title, teacher, time, period, finished));
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Called only for status 100 or 102; the dialog offers the login screen and changes nothing
     * else.
     */
    private void startLogin()
    {
        CustomDialog dialog = new CustomDialog(getActivity(), true);
        dialog.setMessage("请先登录");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        dialog.show();
    }
}
