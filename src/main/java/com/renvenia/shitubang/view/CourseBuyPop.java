package com.renvenia.shitubang.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.adapter.CommonRecyclerAdapter;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.MonthItem;
import com.renvenia.shitubang.utils.DoShareAction;

import java.util.ArrayList;
import java.util.List;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

/**
 * Bottom popup for choosing how many months of a monthly course to buy. The host must implement
 * DoShareAction: initData gives the price range ("1:199,3:569" = months:price pairs) and makesure
 * receives the choice.
 */
public class CourseBuyPop extends PopupWindow {

    private Context context;
    private View view;

    private List<CommonItem> mItems = new ArrayList<>();
    private CommonRecyclerAdapter mAdapter = new CommonRecyclerAdapter(mItems);
    // Stays null until a row is tapped.
    private MonthItem mChosen;

    public CourseBuyPop(final Context context) {
        super();
        this.context = context;

        String priceRange = ((DoShareAction) context).initData();
        for (String pair : priceRange.split(",")) {
            String[] monthPrice = pair.split(":");
            mItems.add(new MonthItem(monthPrice[0], monthPrice[1]));
        }

        view = LayoutInflater.from(context).inflate(R.layout.course_buy_pop, null);

        RefreshRecyclerView recyclerView = (RefreshRecyclerView) view.findViewById(R.id.recycler_view);
        RecyclerViewManager.with(mAdapter, new LinearLayoutManager(context))
                .setMode(RecyclerMode.NONE)
                .setOnItemClickListener(new RefreshRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                        // MonthItemView clears slected after drawing it, so the choice is also
                        // kept here.
                        mChosen = (MonthItem) mItems.get(position);
                        mChosen.slected = true;
                        mAdapter.notifyDataSetChanged();
                    }
                })
                .into(recyclerView, context);

        TextView confirm = (TextView) view.findViewById(R.id.buy_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mChosen == null) {
                    ((DoShareAction) context).makesure(null, null);
                } else {
                    ((DoShareAction) context).makesure(mChosen.month, mChosen.price);
                }
            }
        });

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
}
