// Stand-in for the WeChat SDK's BaseResp: WeChat's answer, errCode 0 success, -1 error, -2 cancel.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int mType;

    public BaseResp(int type, int errCode) {
        this.mType = type;
        this.errCode = errCode;
    }

    public int getType() {
        return mType;
    }
}
