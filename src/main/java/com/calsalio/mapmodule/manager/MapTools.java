/*
 * Static helpers around an AMap MapView: they set map type, controls and gestures, pass lifecycle
 * callbacks through, move and zoom the camera, switch the my-location layer, draw markers,
 * polygons and polylines, fetch input tips asynchronously, and compute a polygon's area and
 * perimeter. The class keeps no state, and each helper looks up the AMap from the MapView on every
 * call. All camera moves go through changeMap(MapView, CameraUpdate, boolean), which picks an
 * animated or an instant move. initMap reads the latest fix from HetLocationManager and, when
 * there is one, centres the map through moveMapTo.
 */
package com.calsalio.mapmodule.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.calsalio.mapmodule.utils.LogUtils;
import com.calsalio.mapmodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 高德地图工具类
 */
public class MapTools {

    /**
     * Short form with tilt and rotate gestures turned off and scale controls turned on.
     */
    public static void initMap(@NonNull MapView mapView, boolean isNormalMapType, boolean showZoomControls) {
        initMap(mapView, isNormalMapType, showZoomControls, false, false, true);
    }

    public static void initMap(@NonNull MapView mapView, boolean isNormalMapType, boolean showZoomControls, boolean tilt, boolean rotate, boolean showScaleControls) {
        AMap aMap = mapView.getMap();
        // The traffic layer is always switched off here, whatever state the map had before.
        aMap.setTrafficEnabled(false);
        // true selects the normal map and false selects satellite; the night, navigation and bus
        // types can only be set through setMapType(MapView, int).
        aMap.setMapType(isNormalMapType ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(showZoomControls);
        uiSettings.setTiltGesturesEnabled(tilt);
        uiSettings.setRotateGesturesEnabled(rotate);
        uiSettings.setScaleControlsEnabled(showScaleControls);

        // 设置地图中心点为最近一次定位位置
        AMapLocation mapLocation = HetLocationManager.getInstance().getLatestLocation();
        // When no fix has been recorded yet, the camera is left wherever the SDK put it.
        if (mapLocation != null) {
            // Goes through moveMapTo without animation, so only the centre changes and the current
            // zoom level is kept.
            moveMapTo(mapView, new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()));// 设置地图中心点
        }

    }

    public static void onCreate(MapView mapView, Bundle savedInstanceState) {
        // Each lifecycle forwarder returns silently on a null MapView instead of throwing.
        if (mapView == null) return;
        mapView.onCreate(savedInstanceState);// 初始化
    }

    public static void onDestroy(MapView mapView) {
        if (mapView == null) return;
        mapView.onDestroy();
    }

    public static void onPause(MapView mapView) {
        if (mapView == null) return;
        mapView.onPause();
    }

    public static void onLowMemory(MapView mapView) {
        if (mapView == null) return;
        mapView.onLowMemory();
    }

    public static void onResume(MapView mapView) {
        if (mapView == null) return;
        mapView.onResume();
    }

    public static void onSaveInstanceState(MapView mapView, Bundle outState) {
        if (mapView == null) return;
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 异步搜索
     *
     * @param keyWord
     * @param adCode
     * @param isCityLimit
     * @param context
     * @param inputtipsListener
     */
    public static void searchKeyAsyn(@NonNull String keyWord, @NonNull String adCode, boolean isCityLimit, @NonNull Context context, @NonNull Inputtips.InputtipsListener inputtipsListener) {
        // The second argument limits the tips to that area code, and isCityLimit decides whether
        // results are strictly confined to it.
        InputtipsQuery inputquery = new InputtipsQuery(keyWord, adCode);
        inputquery.setCityLimit(isCityLimit);
        Inputtips inputTips = new Inputtips(context, inputquery);
        inputTips.setInputtipsListener(inputtipsListener);
        // Returns at once; the tips reach inputtipsListener later, through the SDK's asynchronous
        // callback.
        inputTips.requestInputtipsAsyn();
    }

    /**
     * 清空地图
     *
     * @param mapView
     */
    public static void clearMap(@NonNull MapView mapView) {
        // Removes the overlays on the map, including the Marker, Polygon and Polyline objects
        // returned by the add helpers below.
        mapView.getMap().clear();
    }

    /**
     * 显示地图上地理位置图标
     *
     * @param mapView
     * @param showLocation
     */
    public static void displayMapLocation(@NonNull MapView mapView, boolean showLocation) {
        AMap map = mapView.getMap();
        // Unlike clearMap, a map that is not yet available is skipped instead of being
        // dereferenced.
        if (map == null) return;

        // Toggles the layer only and keeps whatever MyLocationStyle is already set on the map.
        map.setMyLocationEnabled(showLocation);
    }

    /**
     * 显示地图上地理位置图标
     *
     * @param mapView
     * @param showLocation
     */
    public static void showMapLocation(@NonNull MapView mapView, boolean showLocation, @NonNull BitmapDescriptor locationIcon) {
        AMap map = mapView.getMap();
        if (map == null) return;

        // The style is replaced only when showing; hiding leaves the previous style on the map for
        // the next time it is enabled.
        if (showLocation) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // The update interval is in milliseconds, so 15000 asks for a location refresh every
            // 15 seconds.
            myLocationStyle.interval(15000)
                    .myLocationIcon(locationIcon)
                    .showMyLocation(true);
            map.setMyLocationStyle(myLocationStyle);
        }
        map.setMyLocationEnabled(showLocation);
    }

    /**
     * @param showLocation
     * @param locationIcon
     */
    public static void showMapLocation(@NonNull MapView mapView
            , boolean showLocation
            , @NonNull BitmapDescriptor locationIcon
            , long interval
            , int myLocationType
            , int strokeColor
            , int strokeWidth
            , int radiusFillColor
            , float anchorU
            , float anchorV) {
        AMap map = mapView.getMap();
        if (map == null) return;

        // Same flow as the shorter overload, but every style value comes from the caller;
        // myLocationType takes one of the MyLocationStyle type constants.
        if (showLocation) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.interval(interval)
                    .myLocationIcon(locationIcon)
                    .myLocationType(myLocationType)
                    .strokeColor(strokeColor)
                    .strokeWidth(strokeWidth)
                    .anchor(anchorU, anchorV)
                    .radiusFillColor(radiusFillColor)
                    .showMyLocation(true);
            map.setMyLocationStyle(myLocationStyle);
        }
        map.setMyLocationEnabled(showLocation);
    }

    /**
     * 移动地图中心点到指定坐标
     *
     * @param mapView 高德地图控件
     * @param latLng  经纬度坐标
     */
    public static void moveMapTo(@NonNull MapView mapView, @NonNull LatLng latLng) {
        // Instant move, no animation.
        moveMapTo(mapView, latLng, false);
    }

    /**
     * 移动地图中心点到指定坐标
     *
     * @param mapView 高德地图控件
     * @param latLng  经纬度坐标
     */
    public static void moveMapTo(@NonNull MapView mapView, @NonNull LatLng latLng, boolean animation) {
        // newLatLng changes only the camera target, so zoom, tilt and bearing stay as they are.
        changeMap(mapView, CameraUpdateFactory.newLatLng(latLng), animation);
    }

    /**
     * 地图缩放到指定等级
     *
     * @param mapView
     * @param zoom
     */
    public static void setMapZoom(@NonNull MapView mapView, float zoom) {
        setMapZoom(mapView, zoom, false);
    }

    /**
     * 地图缩放到指定等级
     *
     * @param mapView
     * @param zoom
     */
    public static void setMapZoom(@NonNull MapView mapView, float zoom, boolean animation) {
        LogUtils.d("===>>>setMapZoom, zoom: " + zoom);
        // zoomTo changes only the zoom level and keeps the current centre.
        changeMap(mapView, CameraUpdateFactory.zoomTo(zoom), animation);
    }

    /**
     * 移动地图中心到指定点，并放大到指定倍数
     *
     * @param mapView  高德地图控件
     * @param latLng   经纬度坐标
     * @param zoom     缩放倍数
     * @param isNotify 是否使用动画
     */
    public static void changeMap(@NonNull MapView mapView, @NonNull LatLng latLng, float zoom, boolean isNotify) {
        LogUtils.d("===>>>changeMap, zoom: " + zoom);
        // Centre and zoom go into one CameraUpdate, so they apply as a single move or animation
        // instead of two steps.
        changeMap(mapView, CameraUpdateFactory.newLatLngZoom(latLng, zoom), isNotify);
    }

    /**
     * 地图变换
     *
     * @param mapView 高德地图控件
     * @param update  {@link com.amap.api.maps.CameraUpdateFactory}
     */
    public static void changeMap(@NonNull MapView mapView, @NonNull CameraUpdate update, boolean isNotify) {
        AMap map = mapView.getMap();
        if (map == null) return;

        // true animates the camera over time; false jumps to the new position at once.
        if (isNotify) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    /**
     * 设置地图风格
     *
     * @param mapView         高德地图控件
     * @param isDefaultStream 是否为默认风格
     */
    public static void setMapType(@NonNull MapView mapView, boolean isDefaultStream) {
        // false maps to satellite, not to any of the other map types.
        setMapType(mapView, isDefaultStream ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
    }

    /**
     * 设置地图风格
     *
     * @param mapView 高德地图控件
     * @param mapType {@link AMap#MAP_TYPE_NORMAL}、{@link AMap#MAP_TYPE_NIGHT}、
     *                {@link AMap#MAP_TYPE_NAVI}、{@link AMap#MAP_TYPE_BUS}、
     *                {@link AMap#MAP_TYPE_SATELLITE}、
     */
    public static void setMapType(@NonNull MapView mapView, int mapType) {
        // Unlike changeMap, there is no null check on getMap() here.
        mapView.getMap().setMapType(mapType);
    }

    /**
     * 禁用所有手势
     *
     * @param mapView 高德地图控件
     */
    public static void disableAllGestures(@NonNull MapView mapView) {
        // Turns off scroll, zoom, tilt and rotate gestures together; the on-screen zoom buttons
        // are a separate UiSettings flag and are not touched.
        mapView.getMap().getUiSettings().setAllGesturesEnabled(false);
    }

    /**
     * 添加Marker
     *
     * @param mapView 高德地图控件
     * @param bitmap  Marker 点
     * @param latLng  坐标
     * @param anchorU Marker 偏移x
     * @param anchorV Marker 偏移y
     * @return Marker
     */
    public static Marker addMarker(@NonNull MapView mapView, @NonNull Bitmap bitmap, @NonNull LatLng latLng, float anchorU, float anchorV) {
        // Uses a fixed zIndex of 2, and the marker cannot be dragged.
        return addMarker(mapView, BitmapDescriptorFactory.fromBitmap(bitmap), latLng, anchorU, anchorV, 2, false);
    }

    /**
     * 添加Marker
     *
     * @param mapView  高德地图控件
     * @param view     Marker 点
     * @param latLng   坐标
     * @param anchorU  Marker 偏移x
     * @param anchorV  Marker 偏移y
     * @return Marker
     */
    public static Marker addMarker(@NonNull MapView mapView, @NonNull View view, @NonNull LatLng latLng, float anchorU, float anchorV) {
        // The icon is a bitmap built from the view at the time of the call, so later changes to
        // the view do not show on the marker.
        return addMarker(mapView, BitmapDescriptorFactory.fromView(view), latLng, anchorU, anchorV, 2, false);
    }

    /**
     * 添加Marker
     *
     * @param mapView  高德地图控件
     * @param icon     Marker 点
     * @param latLng   坐标
     * @param anchorU  Marker 偏移x
     * @param anchorV  Marker 偏移y
     * @param zIndex   Marker 的zIndex
     * @param draggable Marker 是否可拖拽
     * @return Marker
     */
    public static Marker addMarker(@NonNull MapView mapView, @NonNull BitmapDescriptor icon, @NonNull LatLng latLng, float anchorU, float anchorV, float zIndex, boolean draggable) {
        // setFlat(true) lays the marker on the map surface, so it turns and tilts with the map
        // instead of always facing the screen.
        MarkerOptions  markerOption = new MarkerOptions().position(latLng)
                .anchor(anchorU, anchorV)
                .draggable(draggable)
                .setFlat(true)
                .zIndex(zIndex)
                .icon(icon);
        return mapView.getMap().addMarker(markerOption);
    }

    /**
     * 添加Polygon
     *
     * @param map 高德地图控件
     * @param fillColor  填充颜色
     * @param strokeColor  描边颜色
     * @param strokeWidth  边宽度
     * @param latLngs  多边形各点坐标集
     */
    public static Polygon addPolygon(MapView map, int fillColor, int strokeColor, int strokeWidth, List<LatLng> latLngs) {
        // A null MapView returns null instead of a Polygon, so callers must check the result.
        if(map == null) return null;

        PolygonOptions  polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(strokeWidth);

        polygonOptions.strokeColor(strokeColor);
        polygonOptions.fillColor(fillColor);
        // The points are passed as given; a polygon joins its last vertex back to the first by
        // itself, so no closing point is needed.
        polygonOptions.setPoints(latLngs);

        return map.getMap().addPolygon(polygonOptions);
    }

    /**
     * 添加Polygon
     *
     * @param map 高德地图控件
     * @param opts  PolygonOptions
     */
    public static Polygon addPolygon(MapView map, PolygonOptions opts) {
        // Lets callers set options this class does not expose; returns null for a null MapView.
        if(map == null) return null;
        return map.getMap().addPolygon(opts);
    }

    /**
     * 添加Polyline
     *
     * @param map
     * @param opts
     * @return
     */
    public static Polyline addPolyline(MapView map, PolylineOptions opts) {

        // Returns null for a null MapView; otherwise the options are passed to the map unchanged.
        if(map == null) return null;
        return map.getMap().addPolyline(opts);
    }

    /**
     * 添加Polyline
     *
     * @param mapView
     * @param points
     * @param color
     * @param width
     * @param isDotted
     * @param isNeedClosed 折线起始点和终点相连接
     * @return
     */
    public static Polyline addPolyline(@NonNull MapView mapView, List<LatLng> points, @NonNull String color, int width, boolean isDotted, boolean isNeedClosed, float zIndex) {
        LogUtils.d("===>>>drawLine, start, isDotted: " + isDotted + ", needClosed: " + isNeedClosed);
        LogUtils.d("===>>>drawLine, start, latLngs: " + points.size() + ", " + points);
        // An empty point list draws nothing and returns null.
        if (Utils.isEmpty(points)) {
            return null;
        }
        List<LatLng> linePoints = points;
        // 添加结束点
        if (isNeedClosed && points.size() > 2) {// 至少3个点
            LatLng start = points.get(0);
            LatLng end = points.get(points.size() - 1);// 最后一个元素作为终点
            // The closing point is added to a copy, so the caller's list is never changed.
            List<LatLng> newLatLngs = new ArrayList<>(points);// 不修改原始数组
            // Exact coordinate comparison: [A, B, C] becomes [A, B, C, A], while a list already
            // ending in A stays as it is, so the closing edge is never doubled.
            if (start.latitude != end.latitude || start.longitude != end.longitude) {
                newLatLngs.add(start);
            }
            linePoints = newLatLngs;
        }
        LogUtils.d("===>>>drawLine, end, latLngs: " + points.size() + ", " + points);
        // Color.parseColor needs a string such as "#FF0000" and throws IllegalArgumentException
        // for text it cannot parse.
        return mapView.getMap().addPolyline(new PolylineOptions()
                .setDottedLine(isDotted)
                .addAll(linePoints)
                .width(width)
                .zIndex(zIndex)
                .color(Color.parseColor(color)));
    }

    /**
     * 计算多边形面积，采用球面多边形面积的计算方式
     *
     * @param list 多边形各点坐标集
     * @return 面积, 单位平方米
     */
    public static double calculateArea(List<LatLng> list){
        // Fewer than three points cannot enclose an area, so null or short lists are rejected with
        // an exception instead of returning 0.
        if (null == list || list.size() < 3) {
            throw new IllegalArgumentException("at least 3 points");
        }
        int size = list.size();
        // One full turn in radians, used to turn a vertex angle into its reflex partner (2π minus
        // the angle).
        double dc = 2 * Math.PI;

        // The WGS-84 equatorial radius in metres; the result is the spherical excess in steradians
        // times r squared.
        double r = 6378137;
        double positiveSum = 0;
        double negativeCount = 0;
        double negativeSum = 0;
        double positiveCount = 0;
        // For each vertex, the previous and next vertices are taken with wrap-around: vertex 0
        // uses the last point as its predecessor, and the last vertex uses point 0 as its
        // successor.
        for (int i = 0; i < size; i++) {
            double h;
            double k;
            double hd;
            double kd;
            double hn;
            double kn;
            if (i == 0) {
                h = list.get(size - 1).longitude * Math.PI / 180;
                k = list.get(size - 1).latitude * Math.PI / 180;
                hd = list.get(0).longitude * Math.PI / 180;
                kd = list.get(0).latitude * Math.PI / 180;
                hn = list.get(1).longitude * Math.PI / 180;
                kn = list.get(1).latitude * Math.PI / 180;
            } else if (i == size - 1) {
                h = list.get(size - 2).longitude * Math.PI / 180;
                k = list.get(size - 2).latitude * Math.PI / 180;
                hd = list.get(i).longitude * Math.PI / 180;
                kd = list.get(i).latitude * Math.PI / 180;
                hn = list.get(0).longitude * Math.PI / 180;
                kn = list.get(0).latitude * Math.PI / 180;
            } else {
                h = list.get(i - 1).longitude * Math.PI / 180;
                k = list.get(i - 1).latitude * Math.PI / 180;
                hd = list.get(i).longitude * Math.PI / 180;
                kd = list.get(i).latitude * Math.PI / 180;
                hn = list.get(i + 1).longitude * Math.PI / 180;
                kn = list.get(i + 1).latitude * Math.PI / 180;
            }
            // 当前点、前一点、后一点的单位球面直角坐标
            double xmult = Math.cos(kd) * Math.cos(hd);
            double ymult = Math.cos(kd) * Math.sin(hd);
            double zmult = Math.sin(kd);
            double prevX = Math.cos(k) * Math.cos(h);
            double prevY = Math.cos(k) * Math.sin(h);
            double prevZ = Math.sin(k);
            double nextX = Math.cos(kn) * Math.cos(hn);
            double nextY = Math.cos(kn) * Math.sin(hn);
            double nextZ = Math.sin(kn);

            // 投影到当前点切平面上的两条边向量
            double selfDot = xmult * xmult + ymult * ymult + zmult * zmult;
            double prevScale = selfDot / (xmult * prevX + ymult * prevY + zmult * prevZ);
            double nextScale = selfDot / (xmult * nextX + ymult * nextY + zmult * nextZ);
            double prevTx = prevX * prevScale - xmult;
            double prevTy = prevY * prevScale - ymult;
            double prevTz = prevScale * prevZ - zmult;
            double nextTx = nextX * nextScale - xmult;
            double nextTy = nextY * nextScale - ymult;
            double nextTz = nextScale * nextZ - zmult;
            // The angle between the two tangent edges, between 0 and π, with no sign; the sign is
            // found from the cross product below.
            double MDAngle = Math.acos((nextTx * prevTx + nextTy * prevTy + nextTz * prevTz)
                    / (Math.sqrt(nextTx * nextTx + nextTy * nextTy + nextTz * nextTz) * Math.sqrt(prevTx * prevTx + prevTy * prevTy + prevTz * prevTz)));

            // 叉积方向判断内角的旋转方向
            double cross;
            // Both tangent edges lie in the plane at the current point, so their cross product is
            // parallel to the current point's vector. Dividing one component by the matching
            // non-zero coordinate gives the signed size of that product, and its sign shows which
            // way the boundary turns.
            if (xmult != 0) {
                cross = (nextTy * prevTz - nextTz * prevTy) / xmult;
            } else if (ymult != 0) {
                cross = (0.0 - (prevTz * nextTx - nextTz * prevTx)) / ymult;
            } else {
                cross = (nextTx * prevTy - nextTy * prevTx) / zmult;
            }
            // A cross product of exactly zero, as on a straight run, is counted with the negative
            // group.
            if (cross > 0) {
                positiveSum += MDAngle;
                positiveCount += 1;
            } else {
                negativeSum += MDAngle;
                negativeCount += 1;
            }
        }
        // The interior angles of a flat n-gon add up to (n − 2)π; what a spherical polygon has
        // beyond that is its excess, which is proportional to its area.
        double dErr = (size - 2) * Math.PI;
        // negativeTotal uses the reflex angle (2π − a) for negative-turning vertices and a as it
        // is for positive ones; positiveTotal does the opposite. One of the two is the real
        // interior-angle sum, depending on winding direction.
        double negativeTotal = negativeCount * dc - negativeSum + positiveSum;
        double positiveTotal = positiveCount * dc - positiveSum + negativeSum;
        double gSm;
        // The guess with the smaller group reflexed is tried first and kept when its excess is
        // under 1 steradian. Example: a small square turning all positive has positiveSum ≈ 2π and
        // negativeSum 0, so negativeTotal ≈ 2π, its excess ≈ 0 < 1, and that total is chosen.
        if (positiveSum > negativeSum) {
            gSm = negativeTotal - dErr < 1 ? negativeTotal : positiveTotal;
        } else {
            gSm = positiveTotal - dErr < 1 ? positiveTotal : negativeTotal;
        }
        gSm -= dErr;
        // Excess times r squared gives square metres, rounded down to a whole number.
        return Math.floor(gSm * r * r);
    }

    /**
     * 计算多边形周长
     *
     * @param list 多边形各点坐标集
     * @return 各点连线总长度
     */
    public static double calculatePerimeter(@NonNull List<LatLng> list){
        // The same three-point minimum as calculateArea, though a null list is not checked for
        // first.
        if (list.size() < 3) {
            throw new IllegalArgumentException("at least 3 points");
        }
        double sModyLength = 0;
        for (int i = 0; i < list.size(); i++) {
            // The last pass measures from the final point back to the first, so [A, B, C] adds AB
            // + BC + CA. Each leg is AMapUtils' straight-line distance in metres.
            double el = i == list.size() - 1 ? AMapUtils.calculateLineDistance(list.get(i), list.get(0)) : AMapUtils.calculateLineDistance(list.get(i), list.get(i + 1));
            sModyLength += el;
        }
        return sModyLength;
    }
}
