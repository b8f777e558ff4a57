// Stand-in for the Tencent IM SDK's TIMManager, all in this process: login succeeds for a non-empty
// identifier and fails otherwise; opening a group conversation while logged in puts the user in that
// group until logout. Callbacks are delivered on the main thread.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_LOGIN = 6011;

    private static final TIMManager sInstance = new TIMManager();

    private Context mContext;
    private final List<TIMMessageListener> mMessageListeners = new ArrayList<TIMMessageListener>();
    private TIMConnListener mConnListener;
    private String mLoginUser = "";
    private String mLoginSig;
    private final Map<String, List<String>> mGroups = new HashMap<String, List<String>>();

    public static TIMManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        mMessageListeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    public void setConnectionListener(TIMConnListener listener) {
        mConnListener = listener;
    }

    /**
     * sdkAppId and userSig are never checked in this stub, so any non-empty identifier logs in
     * whatever signature it gives; the real SDK has the IM server verify the signature for that
     * app id and reports an error when it does not match.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        final String identifier = user == null ? null : user.getIdentifier();
        if (identifier == null || identifier.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(ERR_LOGIN, "empty identifier");
                }
            });
            return;
        }
        synchronized (this) {
            if (!identifier.equals(mLoginUser)) {
                leaveGroups();
            }
            mLoginUser = identifier;
            mLoginSig = userSig;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
            }
        });
    }

    /** The identifier logged in, "" when none. */
    public synchronized String getLoginUser() {
        return mLoginUser;
    }

    /** The signature the logged-in user gave, null when none. */
    public synchronized String getLoginSig() {
        return mLoginSig;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        if (type == TIMConversationType.Group && !mLoginUser.isEmpty()) {
            List<String> members = mGroups.get(peer);
            if (members == null) {
                members = new ArrayList<String>();
                mGroups.put(peer, members);
            }
            if (!members.contains(mLoginUser)) {
                members.add(mLoginUser);
            }
        }
        return new TIMConversation(type, peer);
    }

    public synchronized void logout() {
        leaveGroups();
        mLoginUser = "";
        mLoginSig = null;
    }

    /** Users logged in here who opened the group's conversation. */
    synchronized List<String> groupMembers(String groupId) {
        List<String> members = mGroups.get(groupId);
        return members == null ? new ArrayList<String>() : new ArrayList<String>(members);
    }

    private void leaveGroups() {
        for (List<String> members : mGroups.values()) {
            members.remove(mLoginUser);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
