/*
 * Wraps an AMap MapView with static helpers for lifecycle forwarding, camera moves, overlays such
 * as polygons, polylines and markers, map-type switching, location display and geometry on
 * coordinate lists. Callers forward the host's lifecycle events to the MapView, then use initMap
 * or initMapSettings to set the map type, gestures and the starting camera before drawing. The
 * only state kept between calls is the MapView's tag: in satellite mode it holds the Google
 * TileOverlay, which setNormalMapType and clearMapOverlays read to decide whether to remove or
 * re-add that layer. The area, perimeter, centre, zoom and JSON helpers only use their arguments
 * and never touch the map.
 */
package com.calsalio.agriculture.helper;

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
import com.tortanex.core.manager.FileManager;
import com.calsalio.agriculture.bean.LongitudeAndLatitudeBean;
import com.calsalio.agriculture.manager.GoogleTileProvider;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.mapmodule.manager.HetLocationManager;
import com.cyralio.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图帮助类
 */
public class MapHelper {

    /**
     * Type passed to setMapType when the normal map is requested; the satellite branch uses
     * AMap.MAP_TYPE_SATELLITE instead.
     */
    private static final int MAP_TYPE_NORMAL = 1;

    /**
     * 地面覆盖物的默认 zIndex 值
     */
    private static final int DEFAULT_OVERLAY_Z_INDEX = 5;

    /**
     * 地图的默认缩放比例
     */
    public static final int DEFAULT_ZOOM = 15;

    /**
     * Private so the class is used only through its static methods.
     */
    private MapHelper() {
    }

    /**
     * Forwards the host's creation step to the MapView, which needs it before getMap is used;
     * mapView must not be null here, unlike in the pause, resume and destroy helpers.
     */
    public static void createMapView(@NonNull MapView mapView, Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    /**
     * Null-tolerant so teardown code can call it even if the view was never set up.
     */
    public static void destroyMapView(MapView mapView) {
        if (null != mapView) {
            mapView.onDestroy();
        }
    }

    public static void pauseMapView(MapView mapView) {
        if (null != mapView) {
            mapView.onPause();
        }
    }

    public static void resumeMapView(MapView mapView) {
        if (null != mapView) {
            mapView.onResume();
        }
    }

    /**
     * Forwards state saving to the MapView so that state can come back through the Bundle given to
     * createMapView.
     */
    public static void saveMapState(@NonNull MapView mapView, Bundle savedInstanceState) {
        mapView.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 设置地图的缩放比例
     */
    public static void setMapZoom(@NonNull MapView mapView, int mapScale) {
        // When getMap returns null nothing happens; the zoom jumps at once without animation.
        AMap aMap = mapView.getMap();
        if (null != aMap) {
            CameraUpdate update = CameraUpdateFactory.zoomTo(mapScale);
            aMap.moveCamera(update);
        }
    }

    /**
     * 添加谷歌瓦片图层
     */
    private static void addGoogleTileOverlay(MapView mapView) {
        // Each early return leaves the tag unchanged and adds no tile layer, so a satellite switch
        // whose cache directory can't be resolved shows AMap's own satellite tiles only.
        Context context = mapView.getContext();
        if (null == context) {
            return;
        }
        File cacheDir = context.getCacheDir();
        if (null == cacheDir) {
            return;
        }
        String absolutePath = cacheDir.getAbsolutePath();
        if (Utils.isNullOrEmptyText(absolutePath)) {
            return;
        }
        // The tile disk cache lives in a "googlemap" folder under the app cache directory, which
        // is created first so the overlay has somewhere to write.
        String tileUrl = absolutePath + "/googlemap";
        FileManager.getInstance().ensureDir(tileUrl);
        Log.i("tileUrl", "absolutePath--->" + tileUrl);
        // The provider supplies the tiles, and the options below set a zIndex of 0 and enable disk
        // and memory caches of 1024 * 1024 each, in the SDK's own size units.
        GoogleTileProvider tileProvider = new GoogleTileProvider(context);
        // 接下来初始化TileOverlayOptions
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        // 随便设置一个zIndex，不和已有的冲突就行
        tileOverlayOptions.zIndex(0.0F);
        //setTileProvider是必须的
        tileOverlayOptions.tileProvider(tileProvider);
        // 启用磁盘缓存
        tileOverlayOptions.diskCacheEnabled(true);
        // 设置缓存路径
        tileOverlayOptions.diskCacheDir(tileUrl);
        // 设置磁盘缓存大小
        tileOverlayOptions.diskCacheSize(1024 * 1024);
        tileOverlayOptions.memoryCacheEnabled(true);
        tileOverlayOptions.memCacheSize(1024 * 1024);
        AMap aMap = mapView.getMap();
        // getMap is not null-checked here, unlike in setMapZoom.
        TileOverlay tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
        Logc.log("===>>>tileOverlay: " + tileOverlay);
        // Storing the overlay in the tag is how setNormalMapType and clearMapOverlays later find
        // it; each call here replaces any earlier tag.
        mapView.setTag(tileOverlay);
    }

    /**
     * 画多边形
     */
    public static com.amap.api.maps.model.Polygon drawPolygon(MapView mapView, int fillColor, int stokedColor, int strokeWidth, List<LatLng> list) {
        // Returns null, adding nothing, when there is no view or no points; otherwise the polygon
        // shares zIndex 5 with the lines drawn below.
        if (mapView == null || Utils.isListNullOrEmpty(list)) {
            return null;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        // 多边形边框线宽度
        polygonOptions.strokeWidth(strokeWidth);
        // 多边形边框线颜色
        polygonOptions.strokeColor(stokedColor);
        // 多边形填充色
        polygonOptions.fillColor(fillColor);
        // 重新设置坐标点
        polygonOptions.setPoints(list);
        // zIndex
        polygonOptions.zIndex(DEFAULT_OVERLAY_Z_INDEX);
        // The returned Polygon is the caller's handle for later removal or updates.
        return mapView.getMap().addPolygon(polygonOptions);
    }

    /**
     * 添加多边形
     */
    public static Polygon addPolygon2(MapView mapView, PolygonOptions polygonOptions) {
        // Adds the caller's options unchanged; only a null view is rejected, so the options decide
        // style and zIndex.
        if (null == mapView) {
            return null;
        }
        return mapView.getMap().addPolygon(polygonOptions);
    }

    /**
     * 添加线
     */
    public static Polyline addPolyline2(MapView mapView, PolylineOptions polylineOptions) {
        // Same as addPolygon2 but for lines: the options are passed through as given and null is
        // returned only for a null view.
        if (null == mapView) {
            return null;
        }
        return mapView.getMap().addPolyline(polylineOptions);
    }

    /**
     * 改变地图的显示区域
     */
    public static void animateMapCamera(MapView mapView, @NonNull CameraUpdate cameraUpdate) {
        // Animates instead of jumping; a null view is silently ignored.
        if (null != mapView) {
            mapView.getMap().animateCamera(cameraUpdate);
        }
    }

    /**
     * 计算闭合面面积
     *
     * @return 面积, 单位平方米
     */
    public static double calculatePolygonArea(List<LatLng> latLngList) {
        // Fewer than three points can't enclose an area, so this throws instead of returning 0;
        // the list is treated as closed, last point joining the first.
        if (latLngList == null || latLngList.size() < 3) {
            throw new IllegalArgumentException("at least 3 points");
        }
        int size = latLngList.size();
        double sum1 = 0.0d;
        double sum2 = 0.0d;
        double sum3 = 0.0d;
        double sum4 = 0.0d;
        // Each pass takes one vertex with its neighbours, wrapping so vertex 0 uses the last point
        // as previous and the last vertex uses point 0 as next.
        for (int i = 0; i < size; i++) {
            double wcurLat;
            double wcurLon;
            double wnextLon;
            double wnextLat;
            double wpreviousLat;
            double wpreviousLon;
            // Degrees are turned into radians with value * PI / 180, for example 90 degrees
            // becomes PI / 2.
            if (i == 0) {
                wpreviousLon = (latLngList.get(size - 1).longitude * Math.PI) / 180;
                wpreviousLat = (latLngList.get(size - 1).latitude * Math.PI) / 180;
                wcurLon = (latLngList.get(0).longitude * Math.PI) / 180;
                wcurLat = (latLngList.get(0).latitude * Math.PI) / 180;
                wnextLon = (latLngList.get(1).longitude * Math.PI) / 180;
                wnextLat = (latLngList.get(1).latitude * Math.PI) / 180;
            } else if (i == size - 1) {
                wpreviousLon = (latLngList.get(size - 2).longitude * Math.PI) / 180;
                wpreviousLat = (latLngList.get(size - 2).latitude * Math.PI) / 180;
                wcurLon = (latLngList.get(size - 1).longitude * Math.PI) / 180;
                wcurLat = (latLngList.get(size - 1).latitude * Math.PI) / 180;
                wnextLon = (latLngList.get(0).longitude * Math.PI) / 180;
                wnextLat = (latLngList.get(0).latitude * Math.PI) / 180;

            } else {
                wpreviousLon = (latLngList.get(i - 1).longitude * Math.PI) / 180;
                wpreviousLat = (latLngList.get(i - 1).latitude * Math.PI) / 180;
                wcurLon = (latLngList.get(i).longitude * Math.PI) / 180;
                wcurLat = (latLngList.get(i).latitude * Math.PI) / 180;
                wnextLon = (latLngList.get(i + 1).longitude * Math.PI) / 180;
                wnextLat = (latLngList.get(i + 1).latitude * Math.PI) / 180;
            }
            double ma, mb, mc, md;
            // The current vertex becomes a unit vector on the sphere: (cos lat cos lon, cos lat
            // sin lon, sin lat), so ml below works out to 1.
            ma = Math.cos(wcurLat) * Math.cos(wcurLon);
            mb = Math.cos(wcurLat) * Math.sin(wcurLon);
            mc = Math.sin(wcurLat);

            // The previous and next vertices are turned into unit vectors the same way.
            md = Math.cos(wpreviousLat) * Math.cos(wpreviousLon);
            double me = Math.cos(wpreviousLat) * Math.sin(wpreviousLon);
            double mf = Math.sin(wpreviousLat);

            double mg = Math.cos(wnextLat) * Math.cos(wnextLon);
            double mh = Math.cos(wnextLat) * Math.sin(wnextLon);
            double mi = Math.sin(wnextLat);

            double ml = ma * ma + mb * mb + mc * mc;

            // k1 and k2 are the dot products of the current vector with its neighbours, i.e. the
            // cosines of the arcs to them.
            double k1 = (ma * md + mb * me + mc * mf);
            double k2 = (ma * mg + mb * mh + mc * mi);

            // Dividing ml by the dot product scales a neighbour vector until it lies on the plane
            // tangent to the sphere at the current vertex.
            k1 = ml / k1;
            k2 = ml / k2;

            double a1, b1, c1;
            double a2, b2, c2;

            // Subtracting the current vertex gives the direction towards the previous point within
            // that tangent plane; a2..c2 do the same for the next point.
            a1 = k1 * md - ma;
            b1 = k1 * me - mb;
            c1 = k1 * mf - mc;

            a2 = k2 * mg - ma;
            b2 = k2 * mh - mb;
            c2 = k2 * mi - mc;


            // d1 is the dot product and d2, d3 the lengths of the two tangent directions, so d4 is
            // the angle at this vertex between the edges, 0 to PI.
            double d1 = a2 * a1 + b2 * b1 + c2 * c1;
            double d2 = Math.sqrt(a2 * a2 + b2 * b2 + c2 * c2);
            double d3 = Math.sqrt(a1 * a1 + b1 * b1 + c1 * c1);

            double d4 = Math.acos(d1 / (d2 * d3));

            // The sign of the cross product of the two directions, measured along the vertex
            // vector, tells which way the boundary turns here; the first non-zero coordinate of
            // the vertex is used as the divisor.
            double sign;
            if (ma != 0) {
                sign = (b2 * c1 - c2 * b1) / ma;
            } else if (mb != 0) {
                double temp = -(c1 * a2 - c2 * a1);
                sign = temp / mb;
            } else {
                sign = (a2 * b1 - b2 * a1) / mc;
            }
            // Angles are split by turning direction: sum1 and sum3 hold the angle total and count
            // for positive turns, sum2 and sum4 for the rest.
            if (sign > 0d) {
                sum1 += d4;
                sum3++;
            } else {
                sum2 += d4;
                sum4++;
            }
        }
        double sum;

        // The interior angle is d4 for one group and 2 * PI - d4 for the other; the side with the
        // larger total is tried first, and the other is used if its excess is not below 1.
        if (sum1 > sum2) {
            sum = sum4 * 2 * Math.PI - sum2 + sum1;
            if (!(sum - (size - 2) * Math.PI < 1)) {
                sum = sum3 * 2 * Math.PI - sum1 + sum2;
            }
        } else {
            // Worked case: a small square with all four turns positive gives sum1 = 2 * PI and
            // sum3 = 4, so the first try gives 0 * 2 * PI - 0 + 2 * PI = 2 * PI.
            sum = sum3 * 2 * Math.PI - sum1 + sum2;
            if (!(sum - (size - 2) * Math.PI < 1)) {
                sum = sum4 * 2 * Math.PI - sum2 + sum1;
            }
        }

        // Spherical excess, the angle sum minus (n - 2) * PI, times the radius 6378137 m squared
        // gives square metres, rounded down; for the square above the excess is the tiny amount
        // its angles exceed PI / 2 each.
        return Math.floor((sum - (size - 2) * Math.PI) * 6378137d * 6378137d);
    }

    /**
     * 获得闭合面周长
     *
     * @param latLngList 坐标点
     * @return 周长, 单位是米
     */
    public static double calculatePerimeter(@NonNull List<LatLng> latLngList) {
        // Same three-point rule as the area, though here a null list is not checked first.
        if (latLngList.size() < 3) {
            throw new IllegalArgumentException("at least 3 points");
        }
        double perimeter = 0;
        // Adds each edge's straight-line distance in metres, with the last point joined back to
        // the first, so three points give three edges.
        for (int i = 0; i < latLngList.size(); i++) {
            if (i == latLngList.size() - 1) {
                perimeter += AMapUtils.calculateLineDistance(latLngList.get(i), latLngList.get(0));
            } else {
                perimeter += AMapUtils.calculateLineDistance(latLngList.get(i), latLngList.get(i + 1));
            }
        }
        return perimeter;
    }

    /**
     * 设置是否使用普通地图<br> 普通地图、卫星地图（使用的是google api）
     */
    public static void setNormalMapType(MapView mapView, boolean isNormalMap) {
        // getMap is used without a null check, and the map type is set before the tile layer is
        // handled.
        AMap map = mapView.getMap();
        int mapType = isNormalMap ? MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE;
        map.setMapType(mapType);
        // The tag tells whether a Google tile layer is already on the map.
        Object tag = mapView.getTag();
        // Going normal removes the tile layer and clears the tag so a later satellite switch adds
        // a new one.
        if (isNormalMap) {
            if (tag instanceof TileOverlay) {
                TileOverlay tileOverlay = (TileOverlay) tag;
                tileOverlay.remove();
                mapView.setTag(null);
            }
        } else {
            // Going satellite when a layer is already tagged does nothing, so repeated calls don't
            // stack duplicate layers.
            if (tag instanceof TileOverlay) {
                return;
            }
            addGoogleTileOverlay(mapView);
        }
    }

    /**
     * 清除地图覆盖物
     */
    public static void clearMapOverlays(@NonNull MapView mapView) {
        // clear removes every overlay, the tile layer included, while the tag still points to the
        // old one.
        mapView.getMap().clear();
        Object tag = mapView.getTag();
        Logc.log("===>>>tileOverlay, clearMap: tag: " + tag);
        // A TileOverlay tag means satellite mode was on, so a new tile layer is added and the tag
        // is replaced; other overlays must be drawn again by the caller.
        if (tag instanceof TileOverlay) {
            addGoogleTileOverlay(mapView);
        }
    }

    /**
     * 移动地图
     */
    public static void moveMapCameraTo(@NonNull MapView mapView, LatLng latLng) {
        // Centres on the point at the current zoom without animation; nothing happens if getMap
        // returns null.
        AMap aMap = mapView.getMap();
        if (null != aMap) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
            aMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * 禁用地图的所有手势操作
     */
    public static void disableAllGestures(@NonNull MapView mapView) {
        // Turns off every gesture, not just the tilt and rotate gestures that the init methods
        // disable.
        mapView.getMap().getUiSettings().setAllGesturesEnabled(false);
    }

    /**
     * 在地图上添加自定义的view组成的 marker，将自定义view转为Bitmap
     *
     * @param mapView 地图
     * @param view    视图
     * @param latLng  标记覆盖物所依附的地理坐标
     */
    public static Marker addViewMarker(@NonNull MapView mapView,
                                       @NonNull View view, @NonNull LatLng latLng) {
        // Anchor (0.2, 0.8) puts the point 20% from the icon's left and 80% down; the view is
        // drawn into a bitmap at the moment the options are built, so later view changes don't
        // reach the marker.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .anchor(0.2f, 0.8f)
                .draggable(false)
                .setFlat(true)
                .zIndex(2f)
                // 将view转为bitmap
                .icon(BitmapDescriptorFactory.fromView(view));
        return mapView.getMap().addMarker(markerOptions);
    }

    /**
     * Same as addViewMarker except the caller picks the anchor fractions.
     */
    public static Marker addViewMarkerWithAnchor(@NonNull MapView mapView,
                                                 @NonNull View view, @NonNull LatLng latLng, float anchorX, float anchorY) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .anchor(anchorX, anchorY)
                .draggable(false)
                .setFlat(true)
                .zIndex(2f)
                // 将view转为bitmap
                .icon(BitmapDescriptorFactory.fromView(view));
        return mapView.getMap().addMarker(markerOptions);
    }

    /**
     * 最新的添加线方法
     */
    public static Polyline drawLineWithWidth(@NonNull MapView mapView,
                                             List<LatLng> latLngPoints, @NonNull String colorStr, int lineWidth, boolean isDottedLine, boolean needCosed) {
        // Logging uses latLngPoints.size(), so the list is read before the emptiness check.
        Logc.log("===>>>drawLine, start, isDotted: " + isDottedLine + ", needClosed: " + needCosed);
        Logc.log("===>>>drawLine, start, latLngs: " + latLngPoints.size() + ", " + latLngPoints);
        // Returns null and adds nothing when Utils.isListEmpty reports the list empty.
        if (Utils.isListEmpty(latLngPoints)) {
            return null;
        }
        List<LatLng> addLatLngs = latLngPoints;
        // Closing only applies to more than two points; the copy keeps the caller's list unchanged
        // when the first point is appended.
        if (needCosed && latLngPoints.size() > 2) {
            LatLng latLngFirst = latLngPoints.get(0);
            LatLng latLngLast = latLngPoints.get(latLngPoints.size() - 1);
            addLatLngs = new ArrayList<>(latLngPoints);
            Logc.log("===>>>drawLine, start, latLngFirst: " + latLngFirst + ", latLngLast: " + latLngLast);
            // Points are compared by exact double equality, so a last point equal to the first is
            // not appended again; for A, B, C the line becomes A, B, C, A.
            if (latLngFirst.latitude != latLngLast.latitude
                    || latLngFirst.longitude != latLngLast.longitude) {
                Logc.log("===>>>drawLine, add new one");
                addLatLngs.add(latLngFirst);
            } else {
                Logc.log("===>>>drawLine, add nothing");
            }
        }
        Logc.log("===>>>drawLine, end, latLngs: " + latLngPoints.size() + ", " + latLngPoints);
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, so
        // colorStr must be a format it accepts, such as "#RRGGBB".
        return mapView.getMap().addPolyline(new PolylineOptions()
                .setDottedLine(isDottedLine)
                .addAll(addLatLngs)
                .width(lineWidth)
                .zIndex(1000f)
                // 地面覆盖物的 zIndex
                .zIndex(5f)
                // 线段颜色
                .color(Color.parseColor(colorStr)));
    }

    /**
     * @param isDottedLine 是否是点状虚线
     * @param needCosed    是否需要闭合线条
     */
    public static Polyline drawLine(@NonNull MapView mapView,
                                    List<LatLng> latLngPoints, @NonNull String colorStr, boolean isDottedLine, boolean needCosed) {
        // Same closing and colour handling as drawLineWithWidth, but with a fixed width of 6.
        Logc.log("===>>>drawLine, start, isDotted: " + isDottedLine + ", needClosed: " + needCosed);
        Logc.log("===>>>drawLine, start, latLngs: " + latLngPoints.size() + ", " + latLngPoints);
        if (Utils.isListEmpty(latLngPoints)) {
            return null;
        }
        List<LatLng> addLatLngs = latLngPoints;
        if (needCosed && latLngPoints.size() > 2) {
            LatLng latLngFirst = latLngPoints.get(0);
            LatLng latLngLast = latLngPoints.get(latLngPoints.size() - 1);
            addLatLngs = new ArrayList<>(latLngPoints);
            Logc.log("===>>>drawLine, start, latLngFirst: " + latLngFirst + ", latLngLast: " + latLngLast);
            if (latLngFirst.latitude != latLngLast.latitude
                    || latLngFirst.longitude != latLngLast.longitude) {
                Logc.log("===>>>drawLine, add new one");
                addLatLngs.add(latLngFirst);
            } else {
                Logc.log("===>>>drawLine, add nothing");
            }
        }
        Logc.log("===>>>drawLine, end, latLngs: " + latLngPoints.size() + ", " + latLngPoints);
        // The closed copy, when made, is what gets drawn; the log line above still prints the
        // caller's list.
        return mapView.getMap().addPolyline(new PolylineOptions()
                .setDottedLine(isDottedLine)
                .addAll(addLatLngs)
                .width(6)
                // 地面覆盖物的 zIndex
                .zIndex(5f)
                // 线段颜色
                .color(Color.parseColor(colorStr)));
    }

    /**
     * 添加一个bitMap marker到地图上
     *
     * @param mapView 地图
     * @param latLng  标记覆盖物所依附的地理坐标
     */
    public static Marker addBitmapMarker(@NonNull MapView mapView, @NonNull LatLng latLng,
                                         @NonNull Bitmap bitmapSource) {
        // Same anchor, flat and zIndex settings as addViewMarker, with an existing bitmap as the
        // icon.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .anchor(0.2f, 0.8f)
                .draggable(false)
                .setFlat(true)
                .zIndex(2f)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmapSource));
        return mapView.getMap().addMarker(markerOptions);
    }

    /**
     * Same as addBitmapMarker except the caller picks the anchor fractions.
     */
    public static Marker addBitmapMarkerWithAnchor(@NonNull MapView mapView,
                                                   @NonNull LatLng latLng, @NonNull Bitmap bitmapSource, float anchorX, float anchorY) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .anchor(anchorX, anchorY)
                .draggable(false)
                .setFlat(true)
                .zIndex(2f)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmapSource));
        return mapView.getMap().addMarker(markerOptions);
    }

    /**
     * 计算中点
     * 算术平均法，严谨的算法还要考虑z
     *
     * @param latLngs 坐标点
     */
    public static LatLng calculateCenterPoint(ArrayList<LatLng> latLngs) {
        // Returns null when Utils.isListEmpty reports no points, so callers must check before
        // using the result.
        if (Utils.isListEmpty(latLngs)) {
            return null;
        }
        // size is a double so the divisions below are floating point; for (0, 0) and (2, 4) the
        // centre is (1, 2).
        double size = latLngs.size();
        double lat = 0;
        double lng = 0;
        for (LatLng latLng : latLngs) {
            lat += latLng.latitude;
            lng += latLng.longitude;
        }
        // A plain mean of degrees, so points on both sides of the 180th meridian give a centre far
        // from them.
        return new LatLng(lat / size, lng / size);
    }

    /**
     * 经纬度坐标点 转 json
     *
     * @param latLngs 坐标点集合
     * @return json
     */
    public static String toLatLngJson(ArrayList<LatLng> latLngs) {
        if (Utils.isListEmpty(latLngs)) {
            return null;
        }
        // Each bean is built longitude first, then latitude, and Gson serialises the list as a
        // JSON array.
        List<LongitudeAndLatitudeBean> lalBeanList = new ArrayList<>(latLngs.size());
        for (LatLng latLng : latLngs) {
            lalBeanList.add(new LongitudeAndLatitudeBean(latLng.longitude, latLng.latitude));
        }
        // Null is returned for an empty list rather than an empty JSON array.
        return GsonUtil.getInstance().toJson(lalBeanList);
    }

    /**
     * 根据地块的坐标点计算缩放比例
     *
     * @param points 地图坐标点
     * @return 缩放比例
     */
    public static float calculateZoomForPoints(List<LatLng> points) {
        // The first point seeds the bounds, so an empty list throws IndexOutOfBoundsException
        // here.
        double minLogitude = points.get(0).longitude;
        double maxLogitude = points.get(0).longitude;
        double minLatitude = points.get(0).latitude;
        double maxLatitude = points.get(0).latitude;
        // One pass finds the bounding box of all points.
        for (LatLng point : points) {
            if (point.longitude > maxLogitude) {
                maxLogitude = point.longitude;
            }
            if (point.longitude < minLogitude) {
                minLogitude = point.longitude;
            }
            if (point.latitude > maxLatitude) {
                maxLatitude = point.latitude;
            }
            if (point.latitude < minLatitude) {
                minLatitude = point.latitude;
            }
        }
        // 区间最小值
        double[] sectionDistances = new double[]{
                50.0, 100.0, 200.0, 500.0, 1000.0, 2000.0,
                5000.0, 10000.0, 20000.0, 25000.0,
                50000.0, 100000.0, 200000.0, 500000.0, 1000000.0, 2000000.0
        };
        // 斜边（米）
        double hypotenuse = AMapUtils.calculateLineDistance(new LatLng(maxLatitude, maxLogitude),
                new LatLng(minLatitude, minLogitude));
        double zoom = 12; // 默认缩放比例
        // The box diagonal in metres is matched to the first threshold above it, and the zoom is
        // 18 minus that index: a 300 m diagonal passes 50, 100 and 200 and stops at 500, index 3,
        // giving zoom 15.
        for (int i = 0, size = sectionDistances.length; i < size; i++) {
            // A diagonal equal to a threshold moves on to the next one; one of 2,000,000 m or more
            // matches none and keeps the default 12.
            if (sectionDistances[i] - hypotenuse > 0) {
                zoom = 18 - i;
                break;
            }
        }
        return (float) zoom;
    }

    /**
     * 初始化地图
     *
     * @param mapView 地图控件
     */
    public static void initMap(@NonNull MapView mapView) {
        // Normal map with the zoom buttons hidden.
        initMapSettings(mapView, true, false);
    }

    /**
     * 初始化地图设置
     *
     * @param mapView   地图控件
     * @param isNormal  是否使用普通地图
     * @param isShowZoomView 是否显示缩放控件
     */
    public static void initMapSettings(
            @NonNull MapView mapView, boolean isNormal, boolean isShowZoomView) {
        // The map type is set here and set again by setNormalMapType at the end, which also adds
        // or removes the tile layer.
        AMap map = mapView.getMap();
        map.setTrafficEnabled(false);
        int mapType = isNormal ? MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE;
        map.setMapType(mapType);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(isShowZoomView);
        // 禁用地图的倾斜手势
        uiSettings.setTiltGesturesEnabled(false);
        // 禁用地图的旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        // 设置地图缩放比例尺
        uiSettings.setScaleControlsEnabled(true);
        // The camera moves only if a latest location is stored; otherwise it stays where the map
        // put it.
        AMapLocation aMapLocation = HetLocationManager.getInstance().getLatestLocation();
        if (aMapLocation != null) {
            moveMapCameraTo(mapView, new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
        }
        // Runs last so the tile layer and tag match isNormal after the other settings.
        setNormalMapType(mapView, isNormal);
    }

    /**
     * 初始化地图设置
     *
     * @param mapView        地图控件
     * @param isNormal       是否使用普通地图
     * @param isShowZoomView 是否显示缩放控件
     * @param moveCamera     是否移动到最近一次定位的位置
     */
    public static void initMapSettingsWithLocation(
            @NonNull MapView mapView, boolean isNormal, boolean isShowZoomView, boolean moveCamera) {
        // Same steps as initMapSettings except the move to the latest location happens only when
        // moveCamera is true.
        AMap map = mapView.getMap();
        map.setTrafficEnabled(false);
        int mapType = isNormal ? MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE;
        map.setMapType(mapType);
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(isShowZoomView);
        // 禁用地图的倾斜手势
        uiSettings.setTiltGesturesEnabled(false);
        // 禁用地图的旋转手势
        uiSettings.setRotateGesturesEnabled(false);
        // 设置地图缩放比例尺
        uiSettings.setScaleControlsEnabled(true);
        if (moveCamera) {
            AMapLocation aMapLocation = HetLocationManager.getInstance().getLatestLocation();
            if (aMapLocation != null) {
                moveMapCameraTo(mapView, new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
            }
        }
        // Runs last so the tile layer and tag match isNormal.
        setNormalMapType(mapView, isNormal);
    }

    /**
     * 设置地图上的我的位置显示相关的信息
     *
     * @param mapView               地图控件
     * @param isShowingLocationIcon 是否显示位置信息
     */
    public static void showLocationIcon(@NonNull MapView mapView, boolean isShowingLocationIcon) {
        // Zero colours and stroke width, with the icon centred on the position at (0.5, 0.5).
        final int theDefaultValue = 0;
        setMyLocationStyle(mapView, isShowingLocationIcon, theDefaultValue,
                theDefaultValue, theDefaultValue, 0.5F, 0.5F);
    }

    /**
     * 设置地图上的我的位置显示相关的信息
     *
     * @param mapView                     地图控件
     * @param isShowingLocationIcon       是否显示位置信息
     * @param locationCircleStokeColor    位置图标圆圈边的颜色
     * @param locationCircleStokeWidth    位置图标圆圈边的宽度
     * @param locationCircleFillColor     位置图标圆圈填充的颜色
     * @param myLocationIconAnchorU       位置图标，水平方向偏移百分比，0表示最左，0.5表示最中，1表示最右
     * @param myLocationIconAnchorV       位置图标，垂直方向偏移百分比，0表示最上，0.5表示最中，1表示最下
     */
    public static void setMyLocationStyle(@NonNull MapView mapView,
                                          boolean isShowingLocationIcon, int locationCircleStokeColor,
                                          int locationCircleStokeWidth, int locationCircleFillColor,
                                          float myLocationIconAnchorU, float myLocationIconAnchorV) {
        // Returns at once if the map is missing, leaving the location display as it was.
        AMap aMap = mapView.getMap();
        if (null == aMap) {
            return;
        }
        // A new style is built only when showing; hiding keeps the last style and only disables
        // the layer below.
        if (isShowingLocationIcon) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // 2秒定位一次
            myLocationStyle.interval(2000)
                    // 定位图标
                    .myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_arrow))
                    .myLocationType(5)
                    //设置定位蓝点精度圆圈的笔宽颜色
                    .strokeColor(locationCircleStokeColor)
                    //设置定位蓝点精度圆圈的笔宽宽度
                    .strokeWidth(locationCircleStokeWidth)
                    //设置位置图标，水平方向偏移百分比，0表示最左，0.5表示最中，1表示最右
                    .anchor(myLocationIconAnchorU, myLocationIconAnchorV)
                    //设置圆形的填充颜色
                    .radiusFillColor(locationCircleFillColor)
                    //设置是否显示定位小蓝点，不包含地图上的坐标移动
                    .showMyLocation(true);
            aMap.setMyLocationStyle(myLocationStyle);
        }
        // 是否显示位置和位置的图标等
        aMap.setMyLocationEnabled(isShowingLocationIcon);
    }

    /**
     * Like setMyLocationStyle but with a caller-chosen interval in milliseconds and icon resource,
     * leaving other style values at the SDK's defaults.
     */
    public static void setMyLocationStyleWithInterval(@NonNull MapView mapView,
                                                      boolean isShowingLocationIcon, long interval, int locationResource) {
        AMap aMap = mapView.getMap();
        if (null == aMap) {
            return;
        }
        // As in setMyLocationStyle, the style is replaced only when showing, while the enable flag
        // below is always applied.
        if (isShowingLocationIcon) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            // 定位间隔
            myLocationStyle.interval(interval)
                    // 定位图标
                    .myLocationIcon(BitmapDescriptorFactory.fromResource(locationResource))
                    //设置是否显示定位小蓝点，不包含地图上的坐标移动
                    .showMyLocation(true);
            aMap.setMyLocationStyle(myLocationStyle);
        }
        // 是否显示位置和位置的图标等
        aMap.setMyLocationEnabled(isShowingLocationIcon);
    }

}
