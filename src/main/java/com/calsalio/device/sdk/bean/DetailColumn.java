/*
 * Holds the data for one detail row: a name and value text, an arrow image resource id and a click
 * listener, plus the row's view, its value and arrow widgets, the Activity, a product id and the
 * device's DeviceBean. It only stores and returns these through getters and setters and builds or
 * binds no view itself.
 */
package com.calsalio.device.sdk.bean;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;

import java.io.Serializable;

public class DetailColumn implements Serializable {
    private String columnName;
    private String columnValue;
    /**
     * Public with no accessors, unlike the other fields, so callers set and read this widget
     * directly.
     */
    public TextView mValueTv;
    public ImageView mArrowImg;//箭头
    /**
     * Stays 0 until set, the default for an int field.
     */
    private int columnArrowResId;  //箭头资源ID
    private View.OnClickListener columnOnClick;
    private int productId;
    private Activity activity;
    private DeviceBean deviceBean; //设备的信息

    private View view;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public int getColumnArrowResId() {
        return columnArrowResId;
    }

    public void setColumnArrowResId(int columnArrowResId) {
        this.columnArrowResId = columnArrowResId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public View.OnClickListener getColumnOnClick() {
        return columnOnClick;
    }

    public void setColumnOnClick(View.OnClickListener columnOnClick) {
        this.columnOnClick = columnOnClick;
    }

    public String getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(String columnValue) {
        this.columnValue = columnValue;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
