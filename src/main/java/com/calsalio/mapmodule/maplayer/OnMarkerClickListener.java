/*
 * Callback for a tap on a marker, given the marker's position and an integer type.
 */
package com.calsalio.mapmodule.maplayer;

import com.amap.api.maps.model.LatLng;

/**
 * 标记点击监听接口
 */
public interface OnMarkerClickListener {
    void onMarkerClick(LatLng latLng, int type);
}
