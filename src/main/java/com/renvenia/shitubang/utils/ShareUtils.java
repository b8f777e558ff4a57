/*
 * Shares a course web page to WeChat chats, WeChat Moments, QQ, Qzone or Weibo from a
 * CourseDetailActivity. The constructor registers the app with each platform SDK once. doShare
 * then uses one of the five type constants to pick the target, and builds the message that
 * platform's SDK expects from the same title, description, image address and link. Results are
 * shown as toasts: Weibo reports through this class's WbShareCallback methods and QQ and Qzone
 * report through BaseUiListener, while WeChat requests are sent without a listener.
 */
package com.renvenia.shitubang.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.renvenia.shitubang.R;
import com.renvenia.shitubang.activity.CourseDetailActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 点评课程视频的分享
 */

public class ShareUtils implements WbShareCallback {
    /**
     * Activity上下文
     */
    private Context context;

    /**
     * 标记正在分享的类型
     */
    public static final String KEY_SHARE_TYPE = "key_share_type";
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;

    /**
     * 微信分享需要的参数
     */
    public static final String WX = "WX";
    public static final String WX_FRIEND = "WX_FRIEND";
    /**
     * Created and registered in the constructor, and used by both WeChat cases.
     */
    private IWXAPI iwxapi;
    private static final String APP_WX_ID = "YOUR_WX_APP_ID";

    /**
     * QQ分享需要的参数
     */
    public static final String QQ = "QQ";
    public static final String QQ_ZONE = "QQ_ZONE";
    private Tencent mTencent;

    /**
     * 新微博
     */
    public static final String WEIBO = "WEIBO";
    /**
     * Bound to the CourseDetailActivity and registered in the constructor, before any Weibo share.
     */
    private WbShareHandler shareHandler;

    /**
     * 构造函数,用来进行一些全局的注册初始化
     * @param context
     * 上下文
     */
    public ShareUtils(Context context){
        // context must be a CourseDetailActivity, because the Weibo handler and the QQ and Qzone
        // share calls cast it; any other Context throws ClassCastException.
        this.context = context;
        //微信
        iwxapi = WXAPIFactory.createWXAPI(context,APP_WX_ID,true);
        iwxapi.registerApp(APP_WX_ID);

        //QQ
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        //新微博
        WbSdk.install(context,new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        shareHandler = new WbShareHandler((CourseDetailActivity) context);
        shareHandler.registerApp();

    }

    /**
     * 按分享类型分享网页
     * @param share
     * 分享类型
     * @param title
     * 标题
     * @param msg
     * 描述
     * @param logo
     * 图片地址
     * @param shareUrl
     * 分享的链接
     */
    public void doShare(String share,String title,String msg,String logo,String shareUrl){
        // share must not be null, since switching on a null String throws. An unknown type matches
        // no case and shares nothing.
        switch (share){
            case WX:
                //分享至微信好友
                WXWebpageObject WebpageObj_WX = new WXWebpageObject();
                WebpageObj_WX.webpageUrl = shareUrl;
                WXMediaMessage msg_wx = new WXMediaMessage(WebpageObj_WX);
                msg_wx.title = title;
                msg_wx.description = msg;
                SendMessageToWX.Req req_wx = new SendMessageToWX.Req();
                // The current time in milliseconds gives each request its own transaction id.
                req_wx.transaction = String.valueOf(System.currentTimeMillis());
                req_wx.message = msg_wx;
                // No scene is set, so the request uses the SDK's default chat scene; the WX_FRIEND
                // case below sets the Moments timeline instead.
                iwxapi.sendReq(req_wx);
                break;
            case WX_FRIEND:
                //分享到朋友圈
                WXWebpageObject WebpageObj_WX_FRIEND = new WXWebpageObject();
                WebpageObj_WX_FRIEND.webpageUrl = shareUrl;
                WXMediaMessage msg_wx_friend = new WXMediaMessage(WebpageObj_WX_FRIEND);
                msg_wx_friend.title = title;
                msg_wx_friend.description = msg;
                SendMessageToWX.Req req_wx_friend = new SendMessageToWX.Req();
                req_wx_friend.transaction = String.valueOf(System.currentTimeMillis());
                req_wx_friend.message = msg_wx_friend;
                req_wx_friend.scene = SendMessageToWX.Req.WXSceneTimeline;
                iwxapi.sendReq(req_wx_friend);
                break;
            case QQ:
                //分享到QQ

                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", msg);
                params.putString("targetUrl", shareUrl);
                // QQ takes the logo address as a single string, while Qzone below wraps it in a
                // one-item list.
                params.putString("imageUrl", logo);
                params.putString("appName", "仕途帮YOUR_QQ_APP_ID");
                params.putInt("cflag", 2);
                mTencent.shareToQQ((CourseDetailActivity) context, params, new BaseUiListener());
                break;
            case QQ_ZONE:
                //分享到空间
                Bundle params_zone = new Bundle();
                params_zone.putString("title", title);//必填
                params_zone.putString("summary", msg);//选填
                params_zone.putString("targetUrl", shareUrl);//必填
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(logo);
                params_zone.putStringArrayList("imageUrl", arrayList);
                mTencent.shareToQzone((CourseDetailActivity) context, params_zone, new BaseUiListener());
                break;
            case WEIBO:
                //分享到微博

                WebpageObject mediaObject = new WebpageObject();
                // A fresh GUID identifies each Weibo web page object.
                mediaObject.identify = Utility.generateGUID();
                mediaObject.title = title;
                mediaObject.description = msg;
                // 设置 Bitmap 类型的图片到网页对象里
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                mediaObject.setThumbImage(bitmap);
                mediaObject.actionUrl = shareUrl;

                TextObject textObject = new TextObject();
                // The text part carries only the title, and the description goes in the web page
                // object.
                textObject.text = title;

                // 初始化微博的分享消息
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.mediaObject = mediaObject;
                weiboMessage.textObject = textObject;

                shareHandler.shareMessage(weiboMessage, false);

                break;
        }
    }

    @Override
    public void onWbShareSuccess() {
        // Runs when the Weibo SDK reports a result through WbShareCallback.
        Toast.makeText(context, "分享成功!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWbShareCancel() {
        Toast.makeText(context, "取消分享!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWbShareFail() {
        Toast.makeText(context, "分享错误!", Toast.LENGTH_SHORT).show();
    }

    /**
     * QQ分享需要的基本监听类
     */
    private class BaseUiListener implements IUiListener {
        /**
         * An inner, non-static class, so its toasts can use the outer context; each QQ or Qzone
         * share passes a new instance.
         */
        @Override
        public void onComplete(Object o) {
            //分享成功回调函数
            Toast.makeText(context, "分享成功!", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onError(UiError uiError) {
            // The toast shows the SDK's error code and message after the fixed text.
            Toast.makeText(context, "分享错误!"+uiError.errorCode+"aaaaaa"+uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享!", Toast.LENGTH_SHORT).show();
        }
    }
}
