/*
 * getInstance lazily creates one cached instance under a class-level lock and returns it. The
 * class holds no other state.
 */
package com.calsalio.bind.ui;

/**
 * 绑定UI界面模块SDK
 *
 */
public class HeTBindSDK {

    private static HeTBindSDK instance;

    public static HeTBindSDK getInstance() {
        if (instance == null) {
            synchronized (HeTBindSDK.class) {
                if (instance == null) {
                    instance = new HeTBindSDK();
                }
            }
        }

        return instance;
    }
}
