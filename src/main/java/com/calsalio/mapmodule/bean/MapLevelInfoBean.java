/*
 * Mutable holder for one map view to show: zoom level, center point, the markers to place and
 * whether to animate the move. T is the payload type that each marker carries.
 * OnMapAutoZoomCallback.markerClick hands one back through its OnResultCallback.
 */
package com.calsalio.mapmodule.bean;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class MapLevelInfoBean<T> {
    /**
     * 缩放级别
     */
    private float zoom;
    /**
     * 地图中心点
     */
    private LatLng latLng;
    /**
     * 需要标记的地理标记
     */
    private List<MarkerInfoBean<T>> markers;

    /**
     * 地图是否动画过渡
     */
    private boolean animate;

    public LatLng getLatLng() {
        return latLng;
    }
    /**
     * Returns the stored list itself, so changes made through it show up in this bean; it is null
     * until setMarkers is called.
     */
    public List<MarkerInfoBean<T>> getMarkers() {
        return markers;
    }
    public float getZoom() {
        return zoom;
    }
    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
    public void setMarkers(List<MarkerInfoBean<T>> markers) {
        this.markers = markers;
    }
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "MapLevelInfoBean{" +
                "zoom=" + zoom +
                ", latLng=" + latLng +
                ", markers=" + markers +
                ", animate=" + animate +
                '}';
    }
}
