/*
 * Holds process-wide state for the device detail screen: callers add rows to three column lists,
 * set feature flags and callbacks, then call launch, which stores the callback or callbacks and
 * starts DeviceDetailActivity. launch puts only the DeviceBean into the Intent; the columns, flags
 * and callbacks stay on the single shared instance and are exposed through its getters, so they
 * must be set before launch. clear empties the lists and drops the detail callback and unbind
 * event, but leaves the flags, upgrade ids, detailCb, position callback and unbind listener as
 * they are.
 */
package com.calsalio.device.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.sdk.bean.DetailColumn;
import com.calsalio.device.sdk.callback.IDetailCallback;
import com.calsalio.device.sdk.callback.IDetailUnBindEvent;
import com.calsalio.device.sdk.callback.IPositionCallback;
import com.calsalio.device.ui.DeviceDetailActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeviceDetailSdkManager {
    /**
     * Rows in insertion order; addFirstColumn keeps non-empty names unique, ignoring case.
     */
    private List<DetailColumn> firstColumn = new ArrayList<>();
    private List<DetailColumn> secondColumn = new ArrayList<>();
    private List<DetailColumn> thirdColumn = new ArrayList<>();
    /**
     * Set by either launch overload; typed raw so both can store into it.
     */
    private IDetailCallback detailCallback;
    private IDetailUnBindEvent detailEvent;
    private boolean isDeviceControlOpen = true;
    /**
     * Product ids registered as supporting PCB upgrade; it only grows, and clear does not reset
     * it.
     */
    private Set<Integer> supportPcbUpgrade = new HashSet<>();
    private boolean isDeviceRomUpdate = true;
    private boolean isDevicePcbUpdate = false;
    private boolean showLocation = true;
    private boolean externalControl = true;
    /**
     * Set only by the four-argument launch; the three-argument launch leaves any earlier value in
     * place.
     */
    private IDetailCallback detailCb;
    private IPositionCallback positionCallback;
    private static DeviceDetailSdkManager instance;
    public UnBindListener unBindListener;

    /**
     * Created on first call; every caller shares the same lists, flags and callbacks.
     */
    public static DeviceDetailSdkManager getInstance() {
        if (instance == null) {
            synchronized (DeviceDetailSdkManager.class) {
                if (instance == null) {
                    instance = new DeviceDetailSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * add First Column Item
     *
     * @param detailColumn
     */
    public void addFirstColumn(DetailColumn detailColumn) {
        if (detailColumn == null) {
            return;
        }
        // An entry whose name equals the new one ignoring case is removed and the new one appended
        // at the end: with ["Name","Info"], adding "name" gives ["Info","name"]. Null entries are
        // kept, and entries with empty names are never replaced, so those may repeat.
        for (Iterator<DetailColumn> iterator = firstColumn.iterator(); iterator.hasNext(); ) {
            DetailColumn column = iterator.next();
            if (column == null) {
                continue;
            }
            if (TextUtils.isEmpty(detailColumn.getColumnName()) || TextUtils.isEmpty(column.getColumnName())) {
                continue;
            }
            if (column.getColumnName().equalsIgnoreCase(detailColumn.getColumnName())) {
                iterator.remove();
            }
        }
        firstColumn.add(detailColumn);
    }

    /**
     * add secondColumn Item
     *
     * @param detailColumn
     */
    public void addSecondColumn(DetailColumn detailColumn) {
        if (detailColumn == null) {
            return;
        }
        // Same replace-then-append rule as addFirstColumn, applied to the second list.
        for (Iterator<DetailColumn> iterator = secondColumn.iterator(); iterator.hasNext(); ) {
            DetailColumn column = iterator.next();
            if (column == null) {
                continue;
            }
            if (TextUtils.isEmpty(detailColumn.getColumnName()) || TextUtils.isEmpty(column.getColumnName())) {
                continue;
            }
            if (column.getColumnName().equalsIgnoreCase(detailColumn.getColumnName())) {
                iterator.remove();
            }
        }
        secondColumn.add(detailColumn);
    }

    /**
     * add Third Item
     *
     * @param detailColumn
     */
    public void addThirdColumn(DetailColumn detailColumn) {
        if (detailColumn == null) {
            return;
        }
        // Same replace-then-append rule as addFirstColumn, applied to the third list.
        for (Iterator<DetailColumn> iterator = thirdColumn.iterator(); iterator.hasNext(); ) {
            DetailColumn column = iterator.next();

            if (column == null) {
                continue;
            }
            if (TextUtils.isEmpty(detailColumn.getColumnName()) || TextUtils.isEmpty(column.getColumnName())) {
                continue;
            }
            if (column.getColumnName().equalsIgnoreCase(detailColumn.getColumnName())) {
                iterator.remove();
            }
        }
        thirdColumn.add(detailColumn);
    }


    public void clear() {
        firstColumn.clear();
        secondColumn.clear();
        thirdColumn.clear();
        detailCallback = null;
        detailEvent = null;
    }


    /**
     * 启动详情页面activity
     *
     * @param activity
     */
    public void launch(Context activity, DeviceBean deviceBean, IDetailCallback<DeviceBean> callback) {
        // Stored before startActivity so getDetailCallback already returns it when the activity
        // starts.
        detailCallback = callback;

        Intent intent = new Intent(activity, DeviceDetailActivity.class);
        intent.putExtra("DeviceBean", deviceBean);
        activity.startActivity(intent);
    }

    /**
     * 启动详情页面activity
     *
     * @param activity
     */
    public void launch(Context activity, DeviceBean deviceBean, IDetailCallback<DeviceBean> successCallback, IDetailCallback<ApiResult> errorCb) {
        detailCallback = successCallback;
        detailCb = errorCb;
        Intent intent = new Intent(activity, DeviceDetailActivity.class);
        intent.putExtra("DeviceBean", deviceBean);
        activity.startActivity(intent);
    }


    /**
     * Returns the live list, so caller changes alter what the manager holds.
     */
    public List<DetailColumn> getFirstColumn() {
        return firstColumn;
    }

    public List<DetailColumn> getSecondColumn() {
        return secondColumn;
    }

    public List<DetailColumn> getThirdColumn() {
        return thirdColumn;
    }

    public IDetailCallback getDetailCallback() {
        return detailCallback;
    }

    public IDetailUnBindEvent getDetailEvent() {
        return detailEvent;
    }


    public void setDetailEvent(IDetailUnBindEvent detailEvent) {
        this.detailEvent = detailEvent;
    }

    /**
     * 设备远程控制是否开启
     *
     * @return
     */
    public boolean isDeviceControlOpen() {
        return isDeviceControlOpen;
    }

    /**
     * 设备远程控制是否开启
     *
     * @param deviceControlOpen
     */
    public void setDeviceControlOpen(boolean deviceControlOpen) {
        isDeviceControlOpen = deviceControlOpen;
    }


    /**
     * Adding the same id twice has no further effect because a set holds the ids.
     */
    public void setDevicePCBUpgradeSupport(int productId) {
        supportPcbUpgrade.add(productId);
    }

    /**
     * True only for ids passed to setDevicePCBUpgradeSupport.
     */
    public boolean isDevicePcbUpdate(int productId) {
        return supportPcbUpgrade.contains(productId);
    }

    public boolean isDeviceRomUpdate() {
        return isDeviceRomUpdate;
    }

    public void setDeviceRomUpdate(boolean deviceRomUpdate) {
        isDeviceRomUpdate = deviceRomUpdate;
    }

    public boolean getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }


    public boolean getExternalControl() {
        return externalControl;
    }

    public void setExternalControl(boolean externalControl) {
        this.externalControl = externalControl;
    }

    /**
     * Holds the ApiResult callback from the four-argument launch, or what an earlier launch left.
     */
    public IDetailCallback getDetailCb() {
        return detailCb;
    }

    public void setPositionCallback(IPositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public IPositionCallback getPositionCallback() {
        return positionCallback;
    }

    public void setUnBindListener(UnBindListener unBindListener) {
        this.unBindListener = unBindListener;
    }

    public UnBindListener getUnBindListener() {
        return unBindListener;
    }

    /**
     * Receives the device and the hosting Activity when an unbind click is reported.
     */
    public interface UnBindListener {
        public void unBindClick(DeviceBean deviceBean, Activity activity);
    }
}
