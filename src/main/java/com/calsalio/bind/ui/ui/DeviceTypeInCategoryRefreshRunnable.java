/*
 * Runnable that calls finishLoadMore on the DeviceTypeListener passed to create; each run makes
 * exactly that one call and keeps no other state.
 */
package com.calsalio.bind.ui.ui;

final class DeviceTypeInCategoryRefreshRunnable implements Runnable {
    private final DeviceTypeListener listener;

    private DeviceTypeInCategoryRefreshRunnable(DeviceTypeListener deviceTypeListener) {
        this.listener = deviceTypeListener;
    }

    public static Runnable create(DeviceTypeListener deviceTypeListener) {
        return new DeviceTypeInCategoryRefreshRunnable(deviceTypeListener);
    }

    @Override
    public void run() {
        this.listener.finishLoadMore();
    }
}
