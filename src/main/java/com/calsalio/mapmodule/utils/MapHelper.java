/*
 * Static helpers that set up an AMap MapView, add shapes and markers to it, pass lifecycle calls
 * through to it, and compute geometry over LatLng lists. The MapView's tag is state that
 * changeMapType, addGoogleMapLayer and clearMap share. It holds the tile overlay added in
 * satellite mode, and whether it is present decides if that layer is removed, skipped or re-added.
 * Both three- and four-argument initMap end by calling changeMapType, so the tile layer is set up
 * along with the other settings. Polygons and polylines built here sit at z-index 5, markers at 2
 * and the tile layer at 0. getCenterLagLng, getZoom, calculatePerimeter and calculateArea only
 * read their point lists and never touch a map.
 */
package com.calsalio.mapmodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.mapmodule.R;
import com.calsalio.mapmodule.bean.LongitudeAndLatitudeBean;
import com.calsalio.mapmodule.manager.HetLocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapHelper {
    /**
     * Zoom level for detailed views. getZoom's table returns 15 for a span from 200 m up to just
     * under 500 m.
     */
    public static final int ZOOM_LEVEL_DETAIL = 15; //显示细节时的缩放级别
    /**
     * Z-index given to the polygons and polylines built here, so they draw above the tile layer at
     * 0.
     */
    private static final int Z_INDEX_FOR_BASE_LINE_AND_NODE = 5; //常态下线和节点的层叠顺序
    private static final int Z_INDEX_FOR_MAP_ARROW_BACKGROUND_CIRCLE = 1; //地图箭头背景圈层叠关系

    /**
     * Private so the class is only used through its static methods.
     */
    private MapHelper() {
    }

    //移动地图中心点到指定坐标
    public static void controlMapCenter(@NonNull MapView mapView, LatLng latLng) {
        AMap amap = mapView.getMap();
        if (amap != null) {
            // newLatLng changes only the camera target, so the current zoom is kept, and the move
            // is instant, unlike animateCamera.
            amap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * 初始化地图，使用标准模式，不显示缩放按钮
     */
    public static void initMap(@NonNull MapView mapView) {
        // Defaults: standard map, no zoom buttons, and the camera is recentred on the latest known
        // location.
        initMap(mapView, true, false);
    }

    /**
     * 初始化地图，并移动到最近一次定位的位置
     *
     * @param mapView
     * @param isNormal
     * @param withScaleControls
     */
    public static void initMap(@NonNull MapView mapView, boolean isNormal, boolean withScaleControls) {
        AMap amap = mapView.getMap();
        amap.setTrafficEnabled(false); //关闭路况图层
        amap.setMapType(isNormal ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE); //可选的地图模式：标准和卫星模式
        UiSettings uiSettings = amap.getUiSettings();
        uiSettings.setZoomControlsEnabled(withScaleControls); //是否显示缩放按钮
        uiSettings.setTiltGesturesEnabled(false); //禁用倾斜手势
        uiSettings.setRotateGesturesEnabled(false); //禁用旋转手势
        uiSettings.setScaleControlsEnabled(true); //显示比例尺
        // When no latest location is available (null), the camera is left where it is.
        AMapLocation latestAMapLocation = HetLocationManager.getInstance().getLatestLocation();
        if (latestAMapLocation != null) {
            controlMapCenter(mapView, new LatLng(latestAMapLocation.getLatitude(), latestAMapLocation.getLongitude()));
        }
        // Sets the map type again and adds or removes the tile layer kept in the view's tag, so
        // satellite mode gets its extra layer.
        changeMapType(mapView, isNormal);
    }

    /**
     * 初始化地图
     *
     * @param mapView
     * @param isNormal
     * @param withScaleControls
     * @param isMoved           是否移动到最近一次定位的位置
     */
    public static void initMap(@NonNull MapView mapView, boolean isNormal, boolean withScaleControls, boolean isMoved) {
        AMap amap = mapView.getMap();
        amap.setTrafficEnabled(false); //关闭路况图层
        amap.setMapType(isNormal ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE); //可选的地图模式：标准和卫星模式
        UiSettings uiSettings = amap.getUiSettings();
        uiSettings.setZoomControlsEnabled(withScaleControls); //是否显示缩放按钮
        uiSettings.setTiltGesturesEnabled(false); //禁用倾斜手势
        uiSettings.setRotateGesturesEnabled(false); //禁用旋转手势
        uiSettings.setScaleControlsEnabled(true); //显示比例尺
        // Only this overload can skip the recentring; with isMoved false the camera keeps its
        // current position.
        if (isMoved) {
            AMapLocation latestAMapLocation = HetLocationManager.getInstance().getLatestLocation();
            if (latestAMapLocation != null) {
                controlMapCenter(mapView, new LatLng(latestAMapLocation.getLatitude(), latestAMapLocation.getLongitude()));
            }
        }
        changeMapType(mapView, isNormal);
    }

    /**
     * 切换地图类型。标准模式下移除谷歌瓦片图层，卫星模式下添加谷歌瓦片图层。
     * 瓦片图层保存在mapView的tag中。
     */
    public static void changeMapType(MapView mapView, boolean normal) {
        mapView.getMap().setMapType(normal ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
        Object objTag =  mapView.getTag();
        if (normal) {
            // Removing the overlay and clearing the tag lets a later switch to satellite add a
            // fresh layer.
            if(objTag != null && objTag instanceof TileOverlay) { //标准模式下移除已添加的谷歌图层
                ((TileOverlay)objTag).remove();
                mapView.setTag(null);
            }
        } else { //卫星模式下，尚未添加谷歌图层时才添加
            // An overlay already in the tag means the layer exists, and returning here keeps a
            // second copy from being stacked.
            if(objTag != null && objTag instanceof TileOverlay) {
                return;
            }
            addGoogleMapLayer(mapView);
        }
    }

    /**
     * Adds the tile layer from GoogleTileProvider with disk and memory caching under
     * <cacheDir>/googlemap, then stores the overlay in the view's tag. A null context, a null
     * cache directory or an empty path makes it return without adding anything or touching the
     * tag.
     */
    private static void addGoogleMapLayer(MapView mapView) { //添加谷歌瓦片图层
        Context context = mapView.getContext();
        if(context == null) {
            return;
        }
        File file = context.getCacheDir();
        if(file == null) {
            return;
        }
        String  cacheDir = file.getAbsolutePath();
        // Utils.isEmpty also treats the text "null" as empty.
        if(Utils.isEmpty(cacheDir)) {
            return;
        }
        String googleMapCacheDir  =   cacheDir + "/googlemap";
        // The overlay is configured with this path whatever createDir returns.
        Utils.createDir(googleMapCacheDir);
        Log.i("tileUrl", "absolutePath--->" + googleMapCacheDir);
        GoogleTileProvider provider = new GoogleTileProvider(context);
        // zIndex 0 keeps the tiles under the shapes at 5. Both cache sizes are 1024 * 1024 =
        // 1,048,576, in whatever unit the library uses.
        TileOverlay tileOverlay = mapView.getMap().addTileOverlay(new TileOverlayOptions()
                .zIndex(0f)
                .tileProvider(provider)
                .diskCacheEnabled(true)
                .diskCacheDir(googleMapCacheDir)
                .diskCacheSize(1024 * 1024)
                .memoryCacheEnabled(true)
                .memCacheSize(1024 * 1024));
        Logc.debug("===>>>tileOverlay: "  + tileOverlay);
        // The tag is the only record of this overlay; changeMapType and clearMap read it to decide
        // whether the layer exists.
        mapView.setTag(tileOverlay);
    }

    /**
     * Returns null when mapView is null; otherwise the caller's options are used unchanged, with
     * no z-index set here.
     */
    public static Polygon addPolygon(MapView mapView, PolygonOptions polygonOptions) {  //画多边形
        if(mapView == null) {
            return null;
        }
        Polygon polygon = mapView.getMap().addPolygon(polygonOptions);
        return polygon;
    }

    public static Polyline addPolyline(MapView mapView, PolylineOptions polylineOptions) {
        if(mapView == null) {
            return null;
        }
        Polyline polyline =  mapView.getMap().addPolyline(polylineOptions);
        return polyline;
    }

    /**
     * Builds a polygon from fill colour, border colour, border width and points at z-index 5. A
     * null view or a null or empty point list returns null without drawing.
     */
    public static Polygon addPolygon(MapView mapView, int color, int strokeColor, int width, List<LatLng> points) {
        if (mapView == null || Utils.isEmpty(points)) {
            return null;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(width); //设置多边形边框宽度
        polygonOptions.strokeColor(strokeColor);//设置多边形边框颜色
        polygonOptions.fillColor(color); //设置多边形填充颜色

        polygonOptions.setPoints(points); //设置多边形的边界点集
        polygonOptions.zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE);
        return mapView.getMap().addPolygon(polygonOptions);
    }

    /**
     * 动画移动
     */
    public static void animateCamera(MapView mapView, @NonNull CameraUpdate update) {
        if (mapView != null) {
            mapView.getMap().animateCamera(update);
        }
    }

    /**
     * color is parsed by Color.parseColor (for example "#FF0000"), and text it cannot parse throws
     * IllegalArgumentException. latLngs must be non-null because the first log lines read its size
     * before the empty check. An empty list returns null.
     */
    public static Polyline drawLine(@NonNull MapView mapView, List<LatLng> latLngs, @NonNull String color, int width, boolean isDotted, boolean needClosed) {
        Logc.debug("===>>>drawLine, start, isDotted: " + isDotted + ", needClosed: " + needClosed);
        Logc.debug("===>>>drawLine, start, latLngs: " + latLngs.size() + ", " + latLngs);
        if (Utils.isEmpty(latLngs)) {
            return null;
        }
        // Without closing, the caller's list is passed on as is; with closing, a copy is extended,
        // so the caller's list is never modified.
        List<LatLng> selectedLatLngs = latLngs;
        // Closing needs at least 3 points; for [A, B] no segment back to A is added.
        if (needClosed && latLngs.size() > 2) {
            LatLng latLngFirst = latLngs.get(0);
            LatLng latLngLast = latLngs.get(latLngs.size() - 1);
            selectedLatLngs = new ArrayList<>();
            selectedLatLngs.addAll(latLngs);
            Logc.debug("===>>>drawLine, start, latLngFirst: " + latLngFirst + ", latLngLast: " + latLngLast);
            // Uses exact double comparison. [A, B, C] becomes [A, B, C, A], while [A, B, A] is
            // kept as is because it is already closed.
            if (latLngFirst.latitude == latLngLast.latitude && latLngFirst.longitude == latLngLast.longitude) {
                Logc.debug("===>>>drawLine, add nothing");
            } else {
                Logc.debug("===>>>drawLine, add new one");
                selectedLatLngs.add(latLngFirst); //首尾连接使封闭图形
            }
        }
        Logc.debug("===>>>drawLine, end, latLngs: " + latLngs.size() + ", " + latLngs);
        // The second zIndex call replaces 1000, so the line is drawn at the base z-index 5.
        return mapView.getMap().addPolyline(new PolylineOptions()
                .setDottedLine(isDotted)
                .addAll(selectedLatLngs)//线的坐标点
                .width(width)
                .zIndex(1000) //设置折线的Z轴坐标值
                .zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE)
                .color(Color.parseColor(color))); //画笔颜色
    }

    /**
     * Same steps as the overload above, but with a fixed width of 6 and z-index 5.
     */
    public static Polyline drawLine(@NonNull MapView mapView, List<LatLng> latLngs, @NonNull String color, boolean isDotted, boolean needClosed) {
        Logc.debug("===>>>drawLine, start, isDotted: " + isDotted + ", needClosed: " + needClosed);
        Logc.debug("===>>>drawLine, start, latLngs: " + latLngs.size() + ", " + latLngs);
        if (Utils.isEmpty(latLngs)) {
            return null;
        }
        List<LatLng> selectedLatLngs = latLngs;
        if (needClosed && latLngs.size() > 2) {
            LatLng latLngFirst = latLngs.get(0);
            LatLng latLngLast = latLngs.get(latLngs.size() - 1);
            selectedLatLngs = new ArrayList<>();
            selectedLatLngs.addAll(latLngs);
            Logc.debug("===>>>drawLine, start, latLngFirst: " + latLngFirst + ", latLngLast: " + latLngLast);
            if (latLngFirst.latitude == latLngLast.latitude && latLngFirst.longitude == latLngLast.longitude) {
                Logc.debug("===>>>drawLine, add nothing");
            } else {
                Logc.debug("===>>>drawLine, add new one");
                selectedLatLngs.add(latLngFirst); //首尾连接使封闭图形
            }
        }
        Logc.debug("===>>>drawLine, end, latLngs: " + latLngs.size() + ", " + latLngs);
        return mapView.getMap().addPolyline(new PolylineOptions()
                .setDottedLine(isDotted)
                .addAll(selectedLatLngs)//线的坐标点
                .width(6)
                .zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE)
                .color(Color.parseColor(color))); //画笔颜色
    }

    /**
     * Uses the view as the marker icon. The anchor (0.2, 0.8) places the coordinate at 20% of the
     * icon's width and 80% of its height, measured from its top-left corner.
     */
    public static Marker drawCustomMarker(@NonNull MapView mapView, @NonNull View view, @NonNull LatLng latLng) {
        MarkerOptions markerOption = new MarkerOptions().position(latLng) //Marker的坐标点
                .anchor(0.2f, 0.8f)//设置相对于Marker的锚点，也就是图标显示中心点；
                .draggable(false) //不可拖动
                .setFlat(true) //设置Marker平贴地图
                .zIndex(2f) //Marker的叠加顺序
                .icon(BitmapDescriptorFactory.fromView(view)); //Marker的图标，自定义的View
        return mapView.getMap().addMarker(markerOption);
    }

    /**
     * Same as the overload above, but v and v2 are the caller's horizontal and vertical anchor
     * fractions of the icon.
     */
    public static Marker drawCustomMarker(@NonNull MapView mapView, @NonNull View view, @NonNull LatLng latLng, float v, float v2) {
        MarkerOptions markerOption = new MarkerOptions().position(latLng) //Marker的坐标点
                .anchor(v, v2) //设置相对于Marker的锚点，也就是图标显示中心点； 底部可以 0.5  1.0
                .draggable(false) //不可拖动
                .setFlat(true) //设置Marker平贴地图
                .zIndex(2f) //Marker的叠加顺序
                .icon(BitmapDescriptorFactory.fromView(view)); //Marker的图标，自定义的View
        return mapView.getMap().addMarker(markerOption);
    }

    /**
     * Bitmap icon with the same settings as drawCustomMarker: flat, not draggable, z-index 2,
     * anchor (0.2, 0.8).
     */
    public static Marker drawMarker(@NonNull MapView mapView, @NonNull LatLng latLng, @NonNull Bitmap bitmap) {
        MarkerOptions markerOption = new MarkerOptions().position(latLng) //Marker的坐标点
                .anchor(0.2f, 0.8f) //设置相对于Marker的锚点，也就是图标显示中心点； 底部可以 0.5  1.0
                .draggable(false) //不可拖动
                .setFlat(true) //设置Marker平贴地图
                .zIndex(2f) //Marker的叠加顺序
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)); //Marker的图标
        return mapView.getMap().addMarker(markerOption);
    }

    /**
     * Bitmap variant with the anchor fractions v and v2 chosen by the caller.
     */
    public static Marker drawMarker(@NonNull MapView mapView, @NonNull LatLng latLng, @NonNull Bitmap bitmap, float v, float v2) {
        MarkerOptions markerOption = new MarkerOptions().position(latLng) //Marker的坐标点
                .anchor(v, v2) //设置相对于Marker的锚点，也就是图标显示中心点； 底部可以 0.5  1.0
                .draggable(false) //不可拖动
                .setFlat(true) //设置Marker平贴地图
                .zIndex(2f) //Marker的叠加顺序
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap)); //Marker的图标
        return mapView.getMap().addMarker(markerOption);
    }

    /**
     * 获取坐标点的中心点
     *
     * @param positions
     * @return
     */
    public static LatLng getCenterLagLng(ArrayList<LatLng> positions) {
        // Plain mean of the latitudes and longitudes, with no spherical correction: (30, 120) and
        // (32, 122) give (31, 121). A null or empty list gives null.
        if (Utils.isEmpty(positions)) {
            return null;
        }
        double totalLatitude = 0.0;
        double totalLongitude = 0.0;
        int n = positions.size();
        for (LatLng latLng : positions) {
            totalLatitude += latLng.latitude;
            totalLongitude += latLng.longitude;
        }
        return new LatLng(totalLatitude / n, totalLongitude / n);
    }

    /**
     * 获取json
     *
     * @param positions
     * @return
     */
    public static String getLagLngJson(ArrayList<LatLng> positions) {
        // A null or empty list returns null rather than an empty JSON array.
        if (Utils.isEmpty(positions)) {
            return null;
        }
        List<LongitudeAndLatitudeBean> longitudeAndLatitudeBeans = new ArrayList<>(positions.size());
        for (LatLng latLng : positions) {
            // The bean takes longitude first, then latitude, the reverse of LatLng's order.
            longitudeAndLatitudeBeans.add(new LongitudeAndLatitudeBean(latLng.longitude, latLng.latitude));
        }
        return GsonUtil.getInstance().toJson(longitudeAndLatitudeBeans);
    }

    /**
     * 根据坐标点范围对角线的距离获取合适的缩放级别
     *
     * @param latLngs 坐标点，不能为空
     * @return
     */
    public static float getZoom(List<LatLng> latLngs) {
        // The list must hold at least one point, since get(0) runs without a check; a null or
        // empty list throws.
        double maxLongitude = latLngs.get(0).longitude;
        double minLongitude = latLngs.get(0).longitude;
        double maxLatitude = latLngs.get(0).latitude;
        double minLatitude = latLngs.get(0).latitude;
        for (LatLng latLng : latLngs) {
            double longitude = latLng.longitude;
            if (longitude > maxLongitude) {
                maxLongitude = longitude;
            }
            if (longitude < minLongitude) {
                minLongitude = longitude;
            }
            double latitude = latLng.latitude;
            if (latitude > maxLatitude) {
                maxLatitude = latitude;
            }
            if (latitude < minLatitude) {
                minLatitude = latitude;
            }
        }
        //各缩放级别对应的距离，单位米，从级别18开始依次递减
        double[] levelDistances = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000,
                200000, 500000, 1000000, 2000000};
        // Straight-line distance in metres between the north-east and south-west corners of the
        // points' bounding box.
        double distance = AMapUtils.calculateLineDistance(new LatLng(maxLatitude, maxLongitude), new LatLng(minLatitude, minLongitude));
        // Returns 18 - i for the first entry strictly greater than the distance. For 3000 m, 2000
        // fails (i = 5) and 5000 passes (i = 6), giving 12. A single point (0 m) gives 18, and
        // exactly 50 m gives 17.
        for (int i = 0; i < levelDistances.length; i++) {
            if (levelDistances[i] - distance > 0) {
                return 18 - i;
            }
        }
        // Spans of 2,000,000 m or more end here and get zoom 12.
        return 12f;
    }

    /**
     * This method and onPause and onResume pass the host's lifecycle callback to the MapView and
     * skip a null view.
     */
    public static void onDestroy(MapView mapView) {
        if(mapView != null) {
            mapView.onDestroy();
        }
    }

    public static void onPause(MapView mapView) {
        if(mapView != null) {
            mapView.onPause();
        }
    }

    public static void onResume(MapView mapView) {
        if(mapView != null) {
            mapView.onResume();
        }
    }

    public static void mapOnCreate(@NonNull MapView mapView, Bundle savedInstanceState) {
        // Must run from the host's onCreate before the map is used; savedInstanceState restores
        // what onSaveInstanceState stored.
        mapView.onCreate(savedInstanceState);
    }

    public static void onSaveInstanceState(@NonNull MapView mapView, Bundle outState) {
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    public static void disableAllGestures(@NonNull MapView mapView) {
        // Turns off every touch gesture at once, including the ones initMap leaves enabled.
        mapView.getMap().getUiSettings().setAllGesturesEnabled(false);
    }

    public static void initMapSetting(@NonNull MapView mapView, boolean showLocation) {
        // Shows the location icon centred on the position, with a transparent accuracy circle and
        // a zero-width border.
        initMapSetting(mapView, showLocation, Color.TRANSPARENT, 0, Color.TRANSPARENT, 0.5f, 0.5f);
    }

    public static void setMapScale(@NonNull MapView mapView, int zoom) {
        AMap amap = mapView.getMap();
        if (amap != null) {
            // Instant zoom change that keeps the current centre; zoom here is a whole level.
            amap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    /**
     * The style is built and applied only when showLocation is true; with false, only
     * setMyLocationEnabled(false) runs.
     */
    public static void initMapSetting(@NonNull MapView mapView, boolean showLocation, int strokeColor, int strokeWidth, int fillColor, float anchorU, float anchorV) {
        AMap amap = mapView.getMap();
        if (amap == null) {
            return;
        }
        if (showLocation) { //设置我的位置样式
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.interval(2000); //定位间隔，单位毫秒
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_arrow));//设置小蓝点的图标
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER); //连续定位，小蓝点随设备方向旋转，地图不移到中心
            myLocationStyle.strokeColor(strokeColor);//设置圆形的边框颜色
            myLocationStyle.strokeWidth(strokeWidth);//设置圆形的边框粗细
            myLocationStyle.anchor(anchorU,anchorV); //设置小蓝点的锚点
            myLocationStyle.radiusFillColor(fillColor);//设置圆形的填充颜色
            myLocationStyle.showMyLocation(true); //显示小蓝点
            amap.setMyLocationStyle(myLocationStyle);

        }
        amap.setMyLocationEnabled(showLocation);//是否开启定位图层
    }

    /**
     * Location interval in milliseconds and a drawable resource id for the icon. Circle colours,
     * anchor and location type are left at MyLocationStyle's defaults.
     */
    public static void initMapSetting(@NonNull MapView mapView, boolean showLocation, long interval, int icon) {
        AMap amap = mapView.getMap();
        if (amap == null) {
            return;
        }
        if (showLocation) { //设置我的位置样式
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.interval(interval); //定位间隔，单位毫秒
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(icon));//设置小蓝点的图标
            myLocationStyle.showMyLocation(true); //显示小蓝点
            amap.setMyLocationStyle(myLocationStyle);

        }
        amap.setMyLocationEnabled(showLocation);//是否开启定位图层
    }

    /**
     * 清除地图的全部内容，已添加谷歌图层时重新添加
     */
    public static void clearMap(@NonNull MapView mapView) {
        // After the clear, a tile overlay recorded in the tag is re-added, and addGoogleMapLayer
        // replaces the tag with the new overlay. In standard mode the tag is null, so nothing is
        // re-added.
        mapView.getMap().clear();
        Object objTag =  mapView.getTag();
        Logc.debug("===>>>tileOverlay, clearMap: " + "tag: " + objTag);
        if(objTag != null && objTag instanceof TileOverlay) {
            addGoogleMapLayer(mapView);
        }
    }

    /**
     * 计算多边形的周长，单位米，至少需要3个点。
     *
     * @param gonPoints 多边形点集
     */
    public static double calculatePerimeter(@NonNull List<LatLng> gonPoints) {
        // Sums the distances of consecutive edges plus the closing edge from the last point back
        // to the first, so square ABCD measures AB+BC+CD+DA. A list that already repeats its first
        // point at the end adds a zero-length edge.
        if (gonPoints.size() < 3) {
            throw new IllegalArgumentException("at least 3 points");
        }
        double perimeter = 0;
        for (int i = 0; i < gonPoints.size(); i++) {
            if (i == gonPoints.size() - 1) { //最后一个点与第一个点相连
                perimeter += AMapUtils.calculateLineDistance(gonPoints.get(i), gonPoints.get(0));
            } else {
                perimeter += AMapUtils.calculateLineDistance(gonPoints.get(i), gonPoints.get(i + 1));
            }
        }
        return perimeter;
    }

    /**
     * 计算球面上多边形的面积，单位平方米，至少需要3个点。
     * 由各顶点处的球面角求出球面角超，再乘以地球半径的平方。
     *
     * @param polygonPoints 多边形点集
     * @return
     */
    public static double calculateArea(List<LatLng> polygonPoints) {
        // A null list or one with fewer than 3 points throws IllegalArgumentException.
        if (polygonPoints == null || polygonPoints.size() < 3) {
            throw new IllegalArgumentException("at least 3 points");
        }
        int listSize = polygonPoints.size();
        double lowSum = 0, highSum = 0, lowDiff = 0, highDiff = 0;
        for (int i = 0; i < listSize; i++) {
            double tmpA = 0, tmpB = 0, tmpC = 0, tmpD = 0, tmpE = 0, tmpF = 0;
            // Each pass takes the previous, current and next vertex with wraparound: for i = 0 the
            // previous one is the last point, and for the last i the next one is point 0.
            if (i == 0) {
                tmpA = polygonPoints.get(listSize - 1).longitude * Math.PI / 180;
                tmpB = polygonPoints.get(listSize - 1).latitude * Math.PI / 180;
                tmpC = polygonPoints.get(0).longitude * Math.PI / 180;
                tmpD = polygonPoints.get(0).latitude * Math.PI / 180;
                tmpE = polygonPoints.get(1).longitude * Math.PI / 180;
                tmpF = polygonPoints.get(1).latitude * Math.PI / 180;
            } else if (i == listSize - 1) {
                tmpA = polygonPoints.get(listSize - 2).longitude * Math.PI / 180;
                tmpB = polygonPoints.get(listSize - 2).latitude * Math.PI / 180;
                tmpC = polygonPoints.get(listSize - 1).longitude * Math.PI / 180;
                tmpD = polygonPoints.get(listSize - 1).latitude * Math.PI / 180;
                tmpE = polygonPoints.get(0).longitude * Math.PI / 180;
                tmpF = polygonPoints.get(0).latitude * Math.PI / 180;
            } else {
                tmpA = polygonPoints.get(i - 1).longitude * Math.PI / 180;
                tmpB = polygonPoints.get(i - 1).latitude * Math.PI / 180;
                tmpC = polygonPoints.get(i).longitude * Math.PI / 180;
                tmpD = polygonPoints.get(i).latitude * Math.PI / 180;
                tmpE = polygonPoints.get(i + 1).longitude * Math.PI / 180;
                tmpF = polygonPoints.get(i + 1).latitude * Math.PI / 180;
            }
            //转换为单位球上的三维坐标：1为当前点，2为前一个点，3为后一个点
            double x1, y1, z1, x2, y2, z2, x3, y3, z3;
            x1 = Math.cos(tmpD) * Math.cos(tmpC);
            y1 = Math.cos(tmpD) * Math.sin(tmpC);
            z1 = Math.sin(tmpD);
            x2 = Math.cos(tmpB) * Math.cos(tmpA);
            y2 = Math.cos(tmpB) * Math.sin(tmpA);
            z2 = Math.sin(tmpB);
            x3 = Math.cos(tmpF) * Math.cos(tmpE);
            y3 = Math.cos(tmpF) * Math.sin(tmpE);
            z3 = Math.sin(tmpF);
            double ab, ac, aa;
            ab = x1 * x2 + y1 * y2 + z1 * z2;
            ac = x1 * x3 + y1 * y3 + z1 * z3;
            aa = x1 * x1 + y1 * y1 + z1 * z1;
            double k1, k2;
            // Scaling each neighbour by aa over its dot product with the current point puts it on
            // the plane tangent to the sphere there. Subtracting the current point then leaves the
            // two edge directions within that plane.
            k1 = aa / ab;
            k2 = aa / ac;
            x2 = k1 * x2 - x1;
            y2 = k1 * y2 - y1;
            z2 = k1 * z2 - z1;
            x3 = k2 * x3 - x1;
            y3 = k2 * y3 - y1;
            z3 = k2 * z3 - z1;
            //当前点处两条边在切平面上的夹角
            double s1, s2, s3, r, cosr, fab;
            s1 = x2 * x3 + y2 * y3 + z2 * z3;
            s2 = Math.sqrt(x2 * x2 + y2 * y2 + z2 * z2);
            s3 = Math.sqrt(x3 * x3 + y3 * y3 + z3 * z3);
            cosr = s1 / (s2 * s3);
            // acos gives the angle between the two edge directions in the range 0 to π, without
            // telling which way the boundary turns.
            r = Math.acos(cosr);
            //由叉积的方向判断该角的朝向
            if (x1 != 0) {
                // fab is the component of the cross product of the two tangent directions along
                // the current point, divided by a non-zero coordinate of that point. Its sign
                // tells which side the turn lies on.
                fab = (y3 * z2 - z3 * y2) / x1;
            } else if (y1 != 0) {
                fab = (0 - (z2 * x3 - z3 * x2)) / y1;
            } else {
                fab = (x3 * y2 - y3 * x2) / z1;
            }
            // Angles with fab > 0 go to lowSum and are counted in lowDiff; the rest go to highSum
            // and highDiff.
            if (fab > 0) {
                lowSum += r;
                lowDiff += 1;
            } else {
                highSum += r;
                highDiff += 1;
            }
        }
        double result = 0, tempLarS = 0, tempSmaS = 0;
        // Two candidate interior-angle sums: tempLarS takes r at the fab > 0 vertices and 2π - r
        // at the others, and tempSmaS does the reverse.
        tempLarS = 2 * Math.PI * highDiff - highSum + lowSum;
        tempSmaS = 2 * Math.PI * lowDiff - lowSum + highSum;
        // The candidate paired with the larger angle group is kept when its excess over (n - 2)π
        // is below 1 radian; otherwise the other candidate is used.
        if (lowSum > highSum) {
            if (tempLarS - (listSize - 2) * Math.PI < 1) {
                result = tempLarS;
            } else {
                result = tempSmaS;
            }
        } else {
            if (tempSmaS - (listSize - 2) * Math.PI < 1) {
                result = tempSmaS;
            } else {
                result = tempLarS;
            }
        }
        // The spherical excess is converted to square metres. An excess of 1e-6 rad gives about
        // 40,680,631.6 m², which Math.floor then cuts to 40,680,631.
        result = (result - (listSize - 2) * Math.PI) * 6378137.0 * 6378137.0; //乘以地球半径的平方
        return Math.floor(result);
    }

}
