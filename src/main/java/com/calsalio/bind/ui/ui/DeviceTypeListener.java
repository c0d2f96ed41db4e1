/*
 * Loading listener for the device type list: pull-to-refresh calls the activity's loadDeviceData,
 * and load-more only ends the load-more state after one second.
 */
package com.calsalio.bind.ui.ui;

import android.os.Handler;

import com.calsalio.recyclerview.XRecyclerView;

class DeviceTypeListener implements XRecyclerView.LoadingListener{
    final DeviceTypeInCategoryActivity activity;

    DeviceTypeListener(DeviceTypeInCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadDeviceData();
    }

    final void finishLoadMore() {
        activity.recyclerView.loadMoreComplete();
    }

    @Override
    public void onLoadMore() {
        // The no-argument Handler binds to the calling thread's Looper, so finishLoadMore runs on
        // that thread.
        new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishLoadMore();
                    }
                },
                1000L);
    }
}
