/*
 * Declares the callback for a tap on the map, given the tapped coordinate.
 */
package com.calsalio.mapmodule.maplayer;

import com.amap.api.maps.model.LatLng;

/**
 * 地图点击监听接口
 */
public interface OnMapClickListener {
    void onMapClick(LatLng latLng);
}
