/*
 * Shows VodActivity's download items as a five-column grid in a pop-up window. The constructor
 * builds the adapter from the activity's mDownloadItems, attaches it through RecyclerViewManager,
 * and sets the window's size, focus, background and animation. The activity later calls
 * RecycleRefresh to redraw the grid after its items change.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.VodActivity;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class VodDetailPop extends PopupWindow {

    private Context context;
    private View view;

    private CommonRecyclerAdapter mRecycleAdapter;
    private RefreshRecyclerView RecyclerView;

    public VodDetailPop(Context context) {
        super();
        this.context = context;
        // The context must be a VodActivity or this cast throws. RecycleRefresh only notifies this
        // adapter, so updates must reach the data it was given here.
        mRecycleAdapter = new CommonRecyclerAdapter(((VodActivity)context).mDownloadItems);

        view = LayoutInflater.from(context).inflate(R.layout.vod_detail_pop, null);

        RecyclerView = (RefreshRecyclerView) view.findViewById(R.id.recyc_all_vod);
        // Five columns, so 12 items fill two full rows and two cells of a third row.
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        // NONE is passed as the library's recycler mode, and the adapter and grid manager are
        // bound to the view found above.
        RecyclerViewManager.with(mRecycleAdapter,manager)
                .setMode(RecyclerMode.NONE)
                .into(RecyclerView,context);

        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置半透明背景和动画效果
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);
    }


    /**
     * Fetches nothing; it only makes the grid rebind from the adapter's current data.
     */
    public void RecycleRefresh(){
        mRecycleAdapter.notifyDataSetChanged();
    }
}
