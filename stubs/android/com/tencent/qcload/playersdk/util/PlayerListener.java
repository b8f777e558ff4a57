// Stand-in for the Tencent cloud player SDK's PlayerListener: error and state callbacks.
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {
    void onError(Exception e);

    void onStateChanged(int state);
}
