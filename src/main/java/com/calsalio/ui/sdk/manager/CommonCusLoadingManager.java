/*
 * Process-wide holder of one optional loading controller. A lazily created singleton stores
 * whatever setCustomLoading receives, and all four getters return that same reference, which is
 * null until set or after null is set.
 */
package com.calsalio.ui.sdk.manager;

import com.calsalio.ui.sdk.LoadingController;

/**
 * Holds the app's own loading view. Screens ask for it before showing a loading state; with none
 * registered (null) they fall back to their default dialog. showLoading's result is passed back
 * to hideLoading.
 */
public class CommonCusLoadingManager {

    private static volatile CommonCusLoadingManager instance;

    private LoadingController<Object> customLoading;

    private CommonCusLoadingManager() {
    }

    public static CommonCusLoadingManager getInstance() {
        // Double-checked locking; volatile on instance makes the fully built object visible to
        // other threads.
        if (instance == null) {
            synchronized (CommonCusLoadingManager.class) {
                if (instance == null) {
                    instance = new CommonCusLoadingManager();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public void setCustomLoading(LoadingController<?> loading) {
        // Unchecked cast: the controller's type argument is erased at run time, so any controller
        // is stored as handling Object handles; showLoading's result must still go back to the
        // same controller.
        this.customLoading = (LoadingController<Object>) loading;
    }

    public LoadingController<Object> getCustomLoading() {
        return customLoading;
    }

    public LoadingController<Object> getCusLoading() {
        return customLoading;
    }

    public LoadingController<Object> getLoadingHandler() {
        return customLoading;
    }

    public LoadingController<Object> getLoadingListener() {
        return customLoading;
    }
}
