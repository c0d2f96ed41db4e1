/*
 * Callbacks for the start, progress and end of a marker drag, each given the position and index.
 */
package com.calsalio.mapmodule.maplayer;

import com.amap.api.maps.model.LatLng;

/**
 * 标记拖拽监听接口
 */
public interface OnMarkerDragListener {
    void onMarkerDragStart(LatLng latLng, int index);

    void onMarkerDragging(LatLng latLng, int index);

    void onMarkerDragEnd(LatLng latLng, int index);
}
