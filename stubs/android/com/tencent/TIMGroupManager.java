// Stand-in for the Tencent IM SDK's TIMGroupManager, all in this process: a group's members are the
// users logged in here who opened its conversation; answered on the main thread.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManager {
    private static final TIMGroupManager sInstance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return sInstance;
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                }
            });
            return;
        }
        final List<TIMGroupMemberInfo> members = new ArrayList<TIMGroupMemberInfo>();
        for (String user : TIMManager.getInstance().groupMembers(groupId)) {
            members.add(new TIMGroupMemberInfo(user));
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(members);
            }
        });
    }
}
