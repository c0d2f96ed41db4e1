// Stand-in for ViseBle (com.vise.baseble.ViseBle): entry point for scan settings and scans.
package com.vise.baseble;

import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.BleConfig;

public final class ViseBle {
    private static final ViseBle INSTANCE = new ViseBle();

    private ViseBle() {
    }

    public static ViseBle getInstance() {
        return INSTANCE;
    }

    public static BleConfig config() {
        return BleConfig.getInstance();
    }

    public void startScan(ScanCallback scanCallback) {
        // A null callback is skipped here, whereas ViseBle throws IllegalArgumentException.
        if (scanCallback != null) {
            scanCallback.scan();
        }
    }

    public void stopScan(ScanCallback scanCallback) {
        if (scanCallback != null) {
            scanCallback.stop();
        }
    }
}
