// Stand-in for the Tencent cloud player SDK's UiChangeInterface: called when the user toggles full screen.
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {
    void OnChange();
}
