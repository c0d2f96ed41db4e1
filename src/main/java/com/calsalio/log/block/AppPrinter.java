/*
 * Holds a single on/off flag; it is volatile, so a change made on one thread is seen at once by
 * reads on other threads.
 */
package com.calsalio.log.block;

/**
 * desc   : 卡顿/掉帧信息输出开关
 */
public class AppPrinter {

    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
