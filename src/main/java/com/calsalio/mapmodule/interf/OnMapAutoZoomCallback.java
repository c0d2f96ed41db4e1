package com.calsalio.mapmodule.interf;

import androidx.annotation.NonNull;

import com.amap.api.maps.model.BitmapDescriptor;
import com.calsalio.mapmodule.bean.MapLevelInfoBean;
import com.calsalio.mapmodule.bean.MarkerInfoBean;

import java.util.List;

/**
 * Supplies the zoom level, the markers for that level, each marker's icon and what a click does.
 */
public interface OnMapAutoZoomCallback<T> {

    /**
     *  根据定位设置设备,地图缩放级别
     */
    int getZoomLevel(float maxZoomLevel);
    /**
     *  获取设备, marker 信息
     * @param zoomLevel         地图缩放级别
     * @param callback          回调
     */
    void getMarkerInfo(int zoomLevel, @NonNull OnResultCallback<List<MarkerInfoBean>> callback);

    /**
     *  生成 marker 图标
     * @param markerInfoBean    设备 marker 信息
     * @param callback          回调
     */
    void generateBitmapDescriptor(T markerInfoBean, @NonNull OnResultCallback<BitmapDescriptor> callback);

    /**
     *  点击单个 marker
     * @param markerInfoBean    单个标记
     * @param callback          地图返回 marker 信息
     */
    void markerClick(int zoomLevel, T markerInfoBean, @NonNull OnResultCallback<MapLevelInfoBean> callback);
}
