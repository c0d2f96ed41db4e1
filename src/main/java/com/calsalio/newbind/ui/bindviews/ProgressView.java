/*
 * Scanning screen that shows found devices as entries on a radar view group. Devices arrive
 * through updateItem, which keys them by upper-cased MAC so that each is added once and later
 * reports only re-lay out the radar. Taps on radar entries go to the IndexedCallback passed to the
 * constructor.
 */
package com.calsalio.newbind.ui.bindviews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.newbind.ui.R;
import com.calsalio.newbind.ui.callback.IndexedCallback;
import com.calsalio.newbind.ui.third.bean.Info;
import com.calsalio.newbind.ui.third.view.RadarViewGroup;
import com.calsalio.newbind.ui.view.scan.ApBaseView;

import java.util.HashSet;
import java.util.Set;

public class ProgressView extends ApBaseView {
    private RadarViewGroup radarView;
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int scanTicks = 0;
    /**
     * Upper-cased MACs already placed on the radar; this makes updateItem case-insensitive, so
     * aa:bb and AA:BB count as one device.
     */
    private final Set<String> shownMacs = new HashSet<>();

    public ProgressView(Activity activity, IndexedCallback<Info> callback) {
        super(activity);
        radarView.setiRadarClickListener(callback);
    }

    private Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            Info info = new Info();
            info.setHint("ABCD");
            boolean rlt = radarView.addInfo(info);
            if (!rlt) {
                handler.removeCallbacks(scanTask);
            } else {
                handler.postDelayed(scanTask, 1000);
            }
            scanTicks++;
        }
    };

    public void release(){
    }

    /**
     * Shows the radar; it starts sweeping once it holds an entry.
     */
    public void show() {
        view.setVisibility(View.VISIBLE);
        radarView.requestLayout();
    }

    /**
     * Puts the device on the radar the first time it is reported (for example once it is known
     * to be bound) and refreshes the radar after that.
     */
    public void updateItem(DeviceProductBean device) {
        if (device == null || device.getDeviceMacAddr() == null) {
            return;
        }
        // Set.add returns false for a MAC already present, which selects the refresh branch.
        if (shownMacs.add(device.getDeviceMacAddr().toUpperCase())) {
            addDevice(device);
        } else {
            radarView.requestLayout();
        }
    }
    /**
     * Uses the product name as the entry's title and the MAC as its hint. If the radar refuses the
     * entry, a long toast with the no-data message appears instead, and when reached through
     * updateItem the MAC stays in shownMacs, so it is not tried again.
     */
    public void addDevice(DeviceProductBean device) {
        Info info = new Info();
        info.setTitle(device.getProductName());
        info.setHint(device.getDeviceMacAddr());
        boolean rlt = radarView.addInfo(info);
        if (!rlt) {
            ToastUtil.showLongToast(activity, activity.getResources().getString(R.string.bind_scannig_nodata));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scanning_view;
    }

    @Override
    public void initView(Context context) {
        radarView = (RadarViewGroup) view.findViewById(R.id.radar);
        // Sets up the radar's target views right after finding it.
        radarView.addTargetViews();

    }
}
