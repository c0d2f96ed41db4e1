/*
 * Connects XRecyclerView's pull events to DeviceTypeActivity: a refresh reloads the hot device
 * list, and a load-more ends after one second and disables pull-to-refresh.
 */
package com.calsalio.bind.ui.ui;

import android.os.Handler;

import com.calsalio.recyclerview.XRecyclerView;

class RefreshLoadListener implements XRecyclerView.LoadingListener {

    final DeviceTypeActivity activity;

    RefreshLoadListener(DeviceTypeActivity activity) {
        this.activity = activity;
    }

    final void finishLoadMore() {
        activity.recyclerView.loadMoreComplete();
    }

    @Override
    public void onLoadMore() {
        Handler handler = new Handler();
        handler.postDelayed(this::finishLoadMore, 1000);//延迟1000ms
        activity.recyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void onRefresh() {
        activity.loadHotDevices();
    }
}
