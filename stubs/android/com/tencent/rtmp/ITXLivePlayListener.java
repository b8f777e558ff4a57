// Stand-in for the Tencent live player SDK's ITXLivePlayListener: the play event callback interface.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
