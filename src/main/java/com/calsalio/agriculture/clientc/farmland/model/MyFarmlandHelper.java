/*
 * Lazily created, process-wide single instance that holds no state; getInstance returns the same
 * object on every call.
 */
package com.calsalio.agriculture.clientc.farmland.model;

/**
 * 我的农田 helper
 */
public class MyFarmlandHelper {

    private volatile static MyFarmlandHelper instance;

    private MyFarmlandHelper() {
    }

    public static MyFarmlandHelper getInstance() {
        if (instance == null) {
            synchronized (MyFarmlandHelper.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new MyFarmlandHelper();
                }
            }
        }
        return instance;
    }
}
