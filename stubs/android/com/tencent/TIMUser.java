// Stand-in for the Tencent IM SDK's TIMUser: the account that logs in.
package com.tencent;

public class TIMUser {
    private String mAccountType = "";
    private String mAppIdAt3rd = "";
    private String mIdentifier = "";

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    public void setAppIdAt3rd(String appId) {
        mAppIdAt3rd = appId;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}
