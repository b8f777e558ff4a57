// Stand-in for the Tencent IM SDK's TIMGroupMemberInfo: one member of a group.
package com.tencent;

public class TIMGroupMemberInfo {
    private String mUser;

    TIMGroupMemberInfo(String user) {
        mUser = user;
    }

    public String getUser() {
        return mUser;
    }
}
