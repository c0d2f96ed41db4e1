// Stand-in for the HF (Hi-Flying) SmartLink SDK (com.hiflying.smartlink.v7.MulticastSmartLinker): a plain stand-in for the Wi-Fi radio session. A session runs until
// stop() or until its window ends; no module ever answers here, so the window ends with onTimeOut().
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;

public class MulticastSmartLinker implements ISmartLinker {
    private static final long TIMEOUT_MILLIS = 60_000;
    private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile OnSmartLinkListener listener;
    private volatile boolean linking;

    private final Runnable timeout = () -> {
        if (linking) {
            linking = false;
            OnSmartLinkListener l = listener;
            if (l != null) {
                l.onTimeOut();
            }
        }
    };

    private MulticastSmartLinker() {
    }

    public static MulticastSmartLinker getInstance() {
        return INSTANCE;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the password and the context and only arms the timeout, unlike the HF SDK, which
     * sends the Wi-Fi credentials out for modules to receive.
     */
    @Override
    public void start(Context context, String password, String... ssid) throws Exception {
        if (ssid == null || ssid.length == 0 || ssid[0] == null) {
            throw new IllegalArgumentException("ssid is empty");
        }
        handler.removeCallbacks(timeout);
        linking = true;
        handler.postDelayed(timeout, TIMEOUT_MILLIS);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(timeout);
        linking = false;
    }

    @Override
    public boolean isSmartLinking() {
        return linking;
    }
}
