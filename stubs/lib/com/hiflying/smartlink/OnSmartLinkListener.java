// Stand-in for the HF (Hi-Flying) SmartLink SDK (com.hiflying.smartlink.OnSmartLinkListener).
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
