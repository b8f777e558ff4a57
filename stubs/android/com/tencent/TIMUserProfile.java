// Stand-in for the Tencent IM SDK's TIMUserProfile: the sender of a message; with no profile service
// the nickname is the user's identifier.
package com.tencent;

public class TIMUserProfile {
    private String mIdentifier;

    TIMUserProfile(String identifier) {
        mIdentifier = identifier;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public String getNickName() {
        return mIdentifier;
    }
}
