// Stand-in for the Tencent IM SDK's TIMConversation, all in this process: a sent message is answered as
// sent by the logged-in user in this conversation (its peer is the group id), on the main thread.
package com.tencent;

public class TIMConversation {
    private TIMConversationType mType;
    private String mPeer;
    private TIMMessage mLastRead;

    TIMConversation(TIMConversationType type, String peer) {
        mType = type;
        mPeer = peer;
    }

    public TIMConversationType getType() {
        return mType;
    }

    public String getPeer() {
        return mPeer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        msg.sent(this, user, true);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(msg);
            }
        });
    }

    public void setReadMessage(TIMMessage msg) {
        mLastRead = msg;
    }
}
