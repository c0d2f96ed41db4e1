// Stand-in for ViseBle (com.vise.baseble.common.BleConfig): scan settings.
package com.vise.baseble.common;

public final class BleConfig {
    private static final BleConfig INSTANCE = new BleConfig();
    private int scanTimeout = 10000;

    private BleConfig() {
    }

    public static BleConfig getInstance() {
        return INSTANCE;
    }

    /** Scan window in milliseconds; zero or less scans until stopped. */
    public BleConfig setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }
}
