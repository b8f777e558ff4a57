/*
 * Binds a lesson cell for a VodItemNew: a DEFAULT item gets a white cell with "第N节", and any other
 * status gets a red cell with the play image and no number.
 */
package com.renvenia.shitubang.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.model.CommonItem;
import com.renvenia.shitubang.model.VodItemNew;

public class VodItemNewView implements CommonItemView{

    private View root;
    private TextView mVodNum;
    private ImageView mPlayDefault;

    @Override
    public int getLayoutResId() {
        return R.layout.view_vod_item_new;
    }

    @Override
    public void bindViews(View root) {
        this.root = root;
        // Must run before handleData, which uses root and these two views.
        mVodNum = (TextView) root.findViewById(R.id.tv_num);
        mPlayDefault = (ImageView) root.findViewById(R.id.iv_play_default);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(CommonItem t, int position) {

        VodItemNew vodItemNew = (VodItemNew) t;
        if(vodItemNew.mStatus == VodItemNew.DEFAULT){
            root.setBackgroundResource(R.drawable.vod_item_bg_white);
            mPlayDefault.setVisibility(View.GONE);

            mVodNum.setVisibility(View.VISIBLE);
            mVodNum.setText("第"+vodItemNew.mNo+"节");
        } else{
            root.setBackgroundResource(R.drawable.vod_item_bg_red);
            mPlayDefault.setVisibility(View.VISIBLE);

            // GONE removes the number from layout entirely, leaving only the play image.
            mVodNum.setVisibility(View.GONE);
        }
    }
}
