/*
 * Process-wide holder for the host's optional user-location provider.
 * AppJavaScriptsBridge.userLocation reads it on every request and uses an IP lookup whenever it is
 * null.
 */
package com.calsalio.h5.sdk.manager;

import com.calsalio.h5.sdk.callback.IUserLocationInterface;

/**
 * App交互JS原生方法统一管理器
 */
public class AppJsNativeManager {
    private static AppJsNativeManager instance;
    private IUserLocationInterface userLocationInterface;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static AppJsNativeManager getInstance() {
        if (instance == null) {
            synchronized (AppJsNativeManager.class) {
                if (instance == null) {
                    instance = new AppJsNativeManager();
                }
            }
        }
        return instance;
    }

    public IUserLocationInterface getUserLocationInterface() {
        return userLocationInterface;
    }

    /**
     * Passing null sends later location requests back to the IP lookup path.
     */
    public void setUserLocationInterface(IUserLocationInterface userLocationInterface) {
        this.userLocationInterface = userLocationInterface;
    }
}
