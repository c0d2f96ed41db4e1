// Stand-in for the HF (Hi-Flying) SmartLink SDK (com.hiflying.smartlink.ISmartLinker).
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String... ssid) throws Exception;

    void stop();

    boolean isSmartLinking();
}
