/*
 * Binds one lesson cell for a VodItemDown, showing "第N节" with a colour for the playing state and a
 * status icon. bindViews must run before handleData, because it caches the root and both child
 * views. handleData resets the text, click handler, colour and backgrounds on each call, so a
 * reused cell shows its new item.
 */
package com.renvenia.shitubang.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.VodItemDown;

public class VodItemDownView implements CommonItemView{

    private View root;
    private TextView mVodDownNum;
    private ImageView mDownStatus;

    @Override
    public int getLayoutResId() {
        return R.layout.view_vod_item_down;
    }

    @Override
    public void bindViews(View root) {
        this.root = root;

        mVodDownNum = (TextView) root.findViewById(R.id.tv_down_num);
        mDownStatus = (ImageView) root.findViewById(R.id.iv_down_status);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {
        final VodItemDown vodItemDown = (VodItemDown) t;

        // An mNo of 3 gives "第3节".
        mVodDownNum.setText("第"+vodItemDown.mNo+"节");

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read from the item at click time, so each item must carry a
                // non-null mClickDownloadListener.
                vodItemDown.mClickDownloadListener.onClickItem(vodItemDown);
            }
        });

        // The playing colour, or the layout's text colour for the other lessons.
        if(vodItemDown.isPlaying){
            mVodDownNum.setTextColor(Color.parseColor("#4A90E2"));
        } else {
            mVodDownNum.setTextColor(Color.parseColor("#212121"));
        }

        // These are three separate checks; a status matching none of them leaves both backgrounds
        // as the cell's previous item set them.
        if(VodItemDown.STATUS_DOWNLOAD_NORMAL == vodItemDown.mStatus){
            // Clearing the background removes the status icon in the normal state.
            mDownStatus.setBackground(null);
            mVodDownNum.setBackgroundResource(R.drawable.vod_item_bg_white);
        }
        if(VodItemDown.STATUS_DOWNLOAD_DOWNLOADING == vodItemDown.mStatus){
            mDownStatus.setBackgroundResource(R.drawable.downing_status);
            mVodDownNum.setBackgroundResource(R.drawable.vod_item_bg_palered);
        }
        if(VodItemDown.STATUS_DOWNLOAD_FINISH == vodItemDown.mStatus){
            mDownStatus.setBackgroundResource(R.drawable.complete_status);
            mVodDownNum.setBackgroundResource(R.drawable.vod_item_bg_white);
        }


    }

}
