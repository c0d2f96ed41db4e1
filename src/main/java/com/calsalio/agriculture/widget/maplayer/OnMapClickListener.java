/*
 * Receives the map coordinate of each map click that LayerFrameView forwards.
 */
package com.calsalio.agriculture.widget.maplayer;

import com.amap.api.maps.model.LatLng;

/**
 * 地图点击回调
 */
public interface OnMapClickListener {
    void onMapClick(LatLng latLng);
}
