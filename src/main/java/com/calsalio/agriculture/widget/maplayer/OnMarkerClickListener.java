/*
 * Receives a tap's map coordinate and overlay index, which may be -1.
 */
package com.calsalio.agriculture.widget.maplayer;

import com.amap.api.maps.model.LatLng;

/**
 * 模型点击回调
 */
public interface OnMarkerClickListener {
    void onMarkerClick(LatLng latLng, int markerIndex);
}
