/*
 * Builds a full-width pop-up of share buttons for the course detail screen. The constructor copies
 * title, content, picture and url from the hosting activity and wires each platform button to this
 * class's onClick. onClick closes the pop-up, checks the url, and then passes a platform key and
 * the four copied values to ShareUtils.doShare. The values are read once, so later changes on the
 * activity are not seen by a pop-up that is already built.
 */
package com.renvenia.shitubang.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.CourseDetailActivity;
import com.renvenia.shitubang.utils.ShareUtils;

public class ShareFriendPop extends PopupWindow implements View.OnClickListener{

    private View view;
    private Context context;
    private ShareUtils utils;

    private Button btn_wx;
    private Button btn_weibo;
    private Button btn_wx_friend;
    private Button btn_qq;
    private Button btn_qqzone;

    private TextView btn_cancle;

    private String url;
    private String title;
    private String content;
    private String pic;

    /**
     * The context must be a CourseDetailActivity, or the first cast below throws a
     * ClassCastException.
     */
    public ShareFriendPop(final Context context) {
        super();
        this.context = context;
        utils = new ShareUtils(context);

        title = ((CourseDetailActivity)context).title;
        content = ((CourseDetailActivity)context).content;
        pic = ((CourseDetailActivity)context).pic;
        url = ((CourseDetailActivity)context).url;

        view = LayoutInflater.from(context).inflate(R.layout.share_friend_pop, null);

        btn_wx = (Button) view.findViewById(R.id.btn_wx);
        btn_wx.setOnClickListener(this);

        btn_weibo = (Button) view.findViewById(R.id.btn_weibo);
        btn_weibo.setOnClickListener(this);

        btn_wx_friend = (Button) view.findViewById(R.id.btn_wx_friend);
        btn_wx_friend.setOnClickListener(this);

        btn_qq = (Button) view.findViewById(R.id.btn_qq);
        btn_qq.setOnClickListener(this);

        btn_qqzone = (Button) view.findViewById(R.id.btn_qqzone);
        btn_qqzone.setOnClickListener(this);

        btn_cancle = (TextView) view.findViewById(R.id.btn_cancle);
        // Cancel has its own listener rather than this, so it only closes the window and never
        // reaches the url check or the share switch.
        btn_cancle.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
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
        // With focusable set and a background drawable present, a touch outside the window or the
        // back key dismisses it.
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.take_photo_anim);
    }

    @Override
    public void onClick(View v) {

        // Dismissing first means the pop-up closes even when the url check below stops the share.
        dismiss();
        // A missing or empty url stops every share option with a toast.
        if(url == null || url.isEmpty()) {
            Toast.makeText(context, "分享数据有误!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The cases differ only in the type string given to doShare; for example, tapping
        // btn_qqzone sends "QQ_ZONE" with the stored title, content, pic and url. An id matching
        // no case does nothing beyond the dismiss.
        switch (v.getId()) {
            case R.id.btn_wx: {

                String type = "WX";
                utils.doShare(type,title,content,pic,url);

                break;
            }
            case R.id.btn_weibo: {

                String type = "WEIBO";
                utils.doShare(type,title,content,pic,url);

                break;
            }
            case R.id.btn_wx_friend: {

                String type = "WX_FRIEND";
                utils.doShare(type,title,content,pic,url);

                break;
            }
            case R.id.btn_qq: {

                String type = "QQ";
                utils.doShare(type,title,content,pic,url);

                break;
            }
            case R.id.btn_qqzone: {

                String type = "QQ_ZONE";
                utils.doShare(type,title,content,pic,url);

                break;
            }
        }
    }
}
