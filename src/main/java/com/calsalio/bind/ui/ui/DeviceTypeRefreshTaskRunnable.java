package com.calsalio.bind.ui.ui;

/**
 * Deferred task that ends load-more on the RefreshLoadListener it holds, so it can be posted after
 * the data arrives.
 */
final class DeviceTypeRefreshTaskRunnable implements Runnable {
    private final DeviceTypeActivity.RefreshLoadListener listener;

    private DeviceTypeRefreshTaskRunnable(DeviceTypeActivity.RefreshLoadListener refreshLoadListener) {
        this.listener = refreshLoadListener;
    }

    public static Runnable create(DeviceTypeActivity.RefreshLoadListener refreshLoadListener) {
        return new DeviceTypeRefreshTaskRunnable(refreshLoadListener);
    }

    @Override
    public void run() {
        this.listener.finishLoadMore();
    }
}
