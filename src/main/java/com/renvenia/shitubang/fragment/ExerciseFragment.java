/*
 * Shows the exercise tab: a six-column grid with a progress row followed by one tile per question
 * category. On the first afterFragmentCreated it sets up the grid and asks MainActivity.loadData
 * for the exercise endpoint under TAG_EXERCISE. handleData parses the reply, records is_login,
 * appends the items and notifies the adapter. Tapping a category opens ExerciseActivity only when
 * a token is stored and the last reply reported a login; otherwise a dialog leads to
 * LoginActivity.
 */
package com.renvenia.shitubang.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.ExerciseActivity;
import com.renvenia.shitubang.activity.LoginActivity;
import com.renvenia.shitubang.activity.MainActivity;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.ExerciseCategoryItem;
import com.renvenia.shitubang.model.ExerciseProgressItem;
import com.renvenia.shitubang.utils.STBPreference;
import com.renvenia.shitubang.utils.StbHttpRequest;
import com.renvenia.shitubang.utils.StbUtils;
import com.renvenia.shitubang.view.CustomDialog;
import com.renvenia.shitubang.view.ViewType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class ExerciseFragment extends BaseListFragment
{
    private Context mContext;
    private boolean mFirst = true;
    /**
     * Set from the is_login field of the latest successful reply, and false until one arrives.
     */
    private boolean mIsLogin = false;
    public static final String TAG_EXERCISE = "ExerciseFragment";
    private List<CommonItem> mItems = new ArrayList<CommonItem>();
    private CommonRecyclerAdapter mAdapter = new CommonRecyclerAdapter(mItems);
    /**
     * Maps category ids 1 to 5 to their tile drawables; any other id gets null from this map.
     */
    private Map<Integer, Integer> mResMap = new HashMap<Integer, Integer>()
    {{
        put(1, R.drawable.exercisecategory_1);
        put(2, R.drawable.exercisecategory_2);
        put(3, R.drawable.exercisecategory_3);
        put(4, R.drawable.exercisecategory_4);
        put(5, R.drawable.exercisecategory_5);
    }};

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_exercise;
    }

    @Override
    protected void afterFragmentCreated(Bundle savedInstanceState)
    {
        // Guards setup and the first request so they run once per fragment instance.
        if (mFirst)
        {
            mFirst = false;
            initRecyclerView();

            String url = StbHttpRequest.getInstance().getUrl("exercise");
            String params = getParams();
            ((MainActivity)mContext).loadData(url, params, TAG_EXERCISE);
        }
    }

    private void initRecyclerView()
    {
        // Six columns let rows hold either three tiles of span 2 or two tiles of span 3 with no
        // gap.
        GridLayoutManager layoutManage = new GridLayoutManager(getContext(), 6);

        RecyclerViewManager.
                with(mAdapter, layoutManage).
                setMode(RecyclerMode.NONE).
                setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position)
                    {
                        if(mItems.get(position) instanceof ExerciseCategoryItem)
                        {
                            // Both checks must pass. An empty stored token or a reply with
                            // is_login not equal to 1 sends the user to the login dialog instead.
                            if("".equals(STBPreference.getInstance().getString("token", "")) || !mIsLogin)
                            {
                                startLogin();
                            }
                            else
                            {
                                ExerciseCategoryItem item = (ExerciseCategoryItem) mItems.get(position);
                                Intent intent = new Intent(getActivity(), ExerciseActivity.class);
                                intent.putExtra("category", item.title);
                                intent.putExtra("id", item.id);
                                startActivity(intent);
                            }
                        }
                    }
                }).into(getRecyclerView(), getContext());

        layoutManage.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                // Worked example with a progress row and five categories: position 0 spans 6;
                // positions 1 to 3 take 2 each and fill one row; positions 4 and 5 take 3 each and
                // fill the next row.
                if(mItems.get(position).viewType == ViewType.vt_exercise_progress)
                    return 6;
                else
                    return position > 3 ? 3 : 2;
            }
        });
    }

    /**
     * Request body with source, int_ver and the stored token; if building it throws, an empty
     * string is returned.
     */
    private String getParams()
    {
        String params = "";
        try
        {
            JSONObject p = new JSONObject();
            p.put("source", StbUtils.getClientIdentity());
            p.put("int_ver", StbUtils.getServerVersion());
            p.put("token", STBPreference.getInstance().getString("token", ""));
            params = p.toString();
        }
        catch(Exception e)
        {

        }
        return params;
    }

    public void handleData(String tag, String data)
    {
        try
        {
            JSONObject jsonData = new JSONObject(data);
            if(jsonData.getInt("status") == 200)
            {
                JSONObject exerciseData = jsonData.getJSONObject("data");

                // Stored before the items are built, so the login state is updated even if a later
                // field is missing.
                this.mIsLogin = (exerciseData.getInt("is_login") == 1);
                // Added first, so it sits at position 0, the row the span lookup widens to the
                // full six columns.
                mItems.add(new ExerciseProgressItem(exerciseData.getInt("question_count"), exerciseData.getInt("user_count")));

                JSONArray exerciseCategory = exerciseData.getJSONArray("question_type");
                for(int i = 0; i < exerciseCategory.length(); i++)
                {
                    JSONObject item = exerciseCategory.getJSONObject(i);
                    mItems.add(new ExerciseCategoryItem(item.getInt("id"),
                                                        item.getString("title"),
                                                        item.getInt("level"),
                                                        item.getInt("parentid"),
                                                        item.getInt("count"),
                                                        item.getInt("already"),
                                                        mResMap.get(item.getInt("id"))));
                }

                mAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {
            // Any parse failure shows the exception text as a short toast, and the adapter is not
            // notified.
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dialog asking the user to log in; its positive button opens LoginActivity with the
     * slide-in transition.
     */
    private void startLogin()
    {
        CustomDialog dialog = new CustomDialog(getActivity(), true);
        dialog.setMessage("开始做题前，请先登录");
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
