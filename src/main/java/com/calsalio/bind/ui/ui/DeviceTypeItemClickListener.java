/*
 * Recycler item listener that passes each item callback's view, item object and position unchanged
 * to DeviceTypeActivity.onDeviceItemClick; the activity is fixed when create builds the instance
 * through the private constructor.
 */
package com.calsalio.bind.ui.ui;

import android.view.View;

import com.calsalio.recyclerview.recycler.RecyclerItemListeners;

final class DeviceTypeItemClickListener implements RecyclerItemListeners.OnItemLongClickListener {
    private final DeviceTypeActivity activity;

    private DeviceTypeItemClickListener(DeviceTypeActivity deviceTypeActivity) {
        this.activity = deviceTypeActivity;
    }

    public static RecyclerItemListeners.OnItemLongClickListener create(DeviceTypeActivity deviceTypeActivity) {
        return new DeviceTypeItemClickListener(deviceTypeActivity);
    }

    @Override
    public void onItemClick(View view, Object obj, int i) {
        this.activity.onDeviceItemClick(view, obj, i);
    }
}
