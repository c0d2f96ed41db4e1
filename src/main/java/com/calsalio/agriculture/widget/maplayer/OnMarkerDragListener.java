package com.calsalio.agriculture.widget.maplayer;

import com.amap.api.maps.model.LatLng;

/**
 * 模型拖动开始、进行中、结束回调
 */
public interface OnMarkerDragListener {
    /**
     * 拖动开始
     */
    void onMarkerDragStart(LatLng latLng, int markerIndex);

    /**
     * 拖动进行中
     */
    void onMarkerDragging(LatLng latLng, int markerIndex);

    /**
     * 拖动结束
     */
    void onMarkerDragEnd(LatLng latLng, int markerIndex);
}
