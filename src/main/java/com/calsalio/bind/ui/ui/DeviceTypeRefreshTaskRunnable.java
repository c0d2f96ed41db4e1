/*
 * Runnable that, when run, calls finishLoadMore on the RefreshLoadListener passed to create; the
 * listener is held in a final field for the life of the instance.
 */
package com.calsalio.bind.ui.ui;

final class DeviceTypeRefreshTaskRunnable implements Runnable {
    private final RefreshLoadListener listener;

    private DeviceTypeRefreshTaskRunnable(RefreshLoadListener refreshLoadListener) {
        this.listener = refreshLoadListener;
    }

    public static Runnable create(RefreshLoadListener refreshLoadListener) {
        return new DeviceTypeRefreshTaskRunnable(refreshLoadListener);
    }

    @Override
    public void run() {
        this.listener.finishLoadMore();
    }
}
