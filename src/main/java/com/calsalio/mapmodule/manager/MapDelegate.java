/*
 * Wraps an AMap MapView behind a builder: build() checks that an activity and a view are set, then
 * the constructor configures the map, forwards the activity's lifecycle to the view, and installs
 * camera and marker-click listeners. Each finished camera move records the latest center and zoom
 * and, through an OnMapAutoZoomCallback, turns the float zoom into an integer level; when that
 * level changes, the callback supplies marker data and an icon per entry, and the delegate
 * replaces its tracked markers. A marker click asks the callback for a target position and a new
 * marker list, and sets a flag so the camera move it causes does not trigger a second reload.
 * Public helpers draw markers, polygons and polylines and move the camera.
 */
package com.calsalio.mapmodule.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProvider;
import com.amap.api.maps.model.UrlTileProvider;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.calsalio.mapmodule.bean.MapLevelInfoBean;
import com.calsalio.mapmodule.bean.MarkerInfoBean;
import com.calsalio.mapmodule.interf.OnMapAutoZoomCallback;
import com.calsalio.mapmodule.interf.OnResultCallback;
import com.calsalio.mapmodule.lifecycle.LifeCycleRequest;
import com.calsalio.mapmodule.lifecycle.OnActivityLifeCycleCallbackAdapter;
import com.calsalio.mapmodule.utils.LogUtils;
import com.calsalio.mapmodule.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图业务
 */
public class MapDelegate {

    private static final String TAG = MapDelegate.class.getSimpleName();

    /**
     * Holds every builder setting, including the MapView that all drawing and camera calls go
     * through; the public helpers treat a null builder or view as nothing to draw on.
     */
    private Builder mBuilder;
    /**
     * 当前缩放等级
     */
    private int mZoomLevel = Integer.MIN_VALUE;
    /**
     * 保存地图上所有的marker
     */
    private List<Marker> mMarkers = new ArrayList<>();
    /**
     * 当前地图的中心坐标
     */
    private LatLng mLatestMapCenterLatLng = null;
    /**
     * 当前缩放等级
     */
    private float mLatestZoom = Float.MIN_VALUE;
    /**
     * marker 点击事件
     */
    private AMap.OnMarkerClickListener mOnMarkerClickListener;
    /**
     * 标记地图变化，是否是点击 marker 的响应变化
     */
    private boolean isMapChangeForMarkerClick = false;
    /**
     * 地图的变化监听
     */
    private AMap.OnCameraChangeListener mOnCameraChangeListener;

    /**
     * <p>声明周期绑定</p>
     */
    private void bindLifeCycle(@NonNull Activity activity) {
        //地图生命周期的处理
        LifeCycleRequest lifeCycleRequest = new LifeCycleRequest();
        // The adapter reads mBuilder.mapView inside each callback, so every lifecycle event
        // LifeCycleRequest reports reaches the view through MapTools.
        lifeCycleRequest.bind(activity, new OnActivityLifeCycleCallbackAdapter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                // The saved Bundle is handed to the view so it can restore the state written in
                // onSaveInstanceState.
                MapTools.onCreate(mBuilder.mapView, savedInstanceState);
            }

            @Override
            public void onPause() {
                MapTools.onPause(mBuilder.mapView);
            }

            @Override
            public void onResume() {
                MapTools.onResume(mBuilder.mapView);
            }

            @Override
            public void onDestroy() {
                MapTools.onDestroy(mBuilder.mapView);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                // Lets the view store its state in the outgoing Bundle, which onCreate later
                // receives back.
                MapTools.onSaveInstanceState(mBuilder.mapView, outState);
            }

            @Override
            public void onLowMemory() {
                MapTools.onLowMemory(mBuilder.mapView);
            }
        });
    }

    /**
     * <p>移除所有 marker</p>
     */
    private void clearMarkers() {
        // Only markers created by loadMarkerList are tracked here; markers returned from the
        // public addMarker methods stay on the map.
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        // Emptying the list after removal keeps the next reload from removing the same Marker
        // objects again.
        mMarkers.clear();
    }

    /**
     * <p>初始化</p>
     */
    private void init() {
        //checkArgs
        Utils.requireNonNull(mBuilder.mapView);
        // The activity is non-null here because build() ran checkArgs. Below, unset boxed builder
        // fields fall back to defaults: a 15 * 1000 = 15000 ms location interval; 0 for the type,
        // the colors and the width; and an anchor of 0.5/1.0, which puts the bottom center of the
        // location icon on the position.
        bindLifeCycle(mBuilder.activity);
        //init map
        MapTools.initMap(mBuilder.mapView, mBuilder.isMapTypeNormal, mBuilder.showZoomView, mBuilder.enableTiltGestures,
                mBuilder.enableRotateGestures, mBuilder.enableScaleControls);
        //show map location
        MapTools.showMapLocation(mBuilder.mapView, mBuilder.showLocation, mBuilder.locationBitmapDescriptor,
                mBuilder.intervalLocation == null ? 15 * 1000 : mBuilder.intervalLocation,
                mBuilder.locationType == null ? 0 : mBuilder.locationType,
                mBuilder.locationCircleStokeColor == null ? 0 : mBuilder.locationCircleStokeColor,
                mBuilder.locationCircleStokeWidth == null ? 0 : mBuilder.locationCircleStokeWidth,
                mBuilder.locationCircleFillColor == null ? 0 : mBuilder.locationCircleFillColor,
                mBuilder.locationAnchorX == null ? 0.5f : mBuilder.locationAnchorX,
                mBuilder.locationAnchorY == null ? 1.0f : mBuilder.locationAnchorY
        );
        //init map zoom
        if (mBuilder.zoom != null) {
            // A null zoom means zoom() was never called on the builder, so the map keeps its
            // starting zoom.
            MapTools.setMapZoom(mBuilder.mapView, mBuilder.zoom);
        }
        //地图变化监听
        mOnMapAutoZoomCallback = mBuilder.onMapAutoZoomCallback;
        // The builder's callback is copied into the field before the listeners are set. The
        // listeners read the field on each event, so a later setOnMapAutoZoomCallback takes
        // effect.
        mBuilder.mapView.getMap().setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // During a gesture only the center is tracked; marker reloading waits for
                // onCameraChangeFinish.
                mapCenterChange(cameraPosition.target);
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChange(cameraPosition);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                mapCenterChange(cameraPosition.target);
                // The center is stored first, so getCurrentMapCenter already returns the final
                // center while zoomChange runs.
                zoomChange(cameraPosition.zoom);
                if (mOnCameraChangeListener != null) {
                    mOnCameraChangeListener.onCameraChangeFinish(cameraPosition);
                }
            }
        });
        //marker 点击
        mBuilder.mapView.getMap().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                markerClick(marker);
                // The delegate's own handling runs first. With no outside listener the click
                // counts as handled (true); otherwise the outside listener's return value decides.
                return mOnMarkerClickListener == null || mOnMarkerClickListener.onMarkerClick(marker);
            }
        });
        //enable google map overlay
        if (mBuilder.enableGoogleMapOverlay) {
            // Tiles are 256 by 256 pixels and are addressed by x, y and zoom z, which are
            // formatted into the request URL.
            TileProvider tileProvider = new UrlTileProvider(256, 256) {
                @Override
                public URL getTileUrl(int x, int y, int z) {
                    String url = String.format("http://mt0.google.cn/vt/lyrs=y@198&hl=zh-CN&gl=cn&src=app&x=%d&y=%d&z=%d&s=", x, y, z);
                    try {
                        return new URL(url);
                    } catch (MalformedURLException e) {
                        // A null URL means no tile is fetched for that x, y, z.
                        return null;
                    }
                }
            };

            Log.d(TAG, "===>>>" + "tileProvider: " + tileProvider);

            // Disk and memory caching are both on, each limited to 100000 in the units AMap uses
            // for these options.
            TileOverlay tileOverlay = mBuilder.mapView.getMap().addTileOverlay(new TileOverlayOptions()
                    .tileProvider(tileProvider)
                    .diskCacheEnabled(true)
                    .diskCacheDir("/storage/emulated/0/amap/cache")// 缓存文件路径
                    .diskCacheSize(100000) // 磁盘缓存上限值
                    .memoryCacheEnabled(true)// 开启内存缓存
                    .memCacheSize(100000)); // 设置内存缓存大小
            Log.d(TAG, "===>>>" + "tileOverlay: " + tileOverlay);
        }
    }

    /**
     * <p>判断当前是否切换了地图状态</p>
     */
    private boolean isChangeMapStatus(float latestZoom, LatLng latestMapCenterLatLng) {
        // Compares against the values from the last camera-finish. A different zoom counts as a
        // change at once. With an equal zoom, the center counts as changed only when both centers
        // are non-null and the latitude or longitude differs. Example: last zoom 12.0 and new zoom
        // 14.0 gives true; an equal zoom with one center null gives false. The floats are compared
        // exactly, so 12.0 and 12.0001 differ.
        boolean isChanged = false;
        //判断缩放等级
        if (mLatestZoom != latestZoom) {
            isChanged = true;
        }
        //判断地图中心点，任一为空时视为未变化
        else if (mLatestMapCenterLatLng == latestMapCenterLatLng) {
            // The same reference, including both being null, means no change.
            isChanged = false;
        } else if (mLatestMapCenterLatLng != null && latestMapCenterLatLng != null
                && !(mLatestMapCenterLatLng.latitude == latestMapCenterLatLng.latitude
                && mLatestMapCenterLatLng.longitude == latestMapCenterLatLng.longitude)) {
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * <p>处理 marker 加载</p>
     */
    private void loadMarker(int zoom) {
        // The level is stored before the request, so later zoomChange calls compare against the
        // level being loaded even before the callback answers. mOnMapAutoZoomCallback must be set
        // before this runs.
        mZoomLevel = zoom;
        mOnMapAutoZoomCallback.getMarkerInfo(zoom, new OnResultCallback<List<MarkerInfoBean>>() {
            @Override
            public void onResult(List<MarkerInfoBean> markerInfoBeans) {
                // Whatever list the callback delivers replaces all tracked markers.
                loadMarkerList(markerInfoBeans);
            }
        });
    }

    /**
     * <p>加载 markerList</p>
     */
    private void loadMarkerList(List<MarkerInfoBean> markerInfoBeanList) {
        //清除原有所有点事
        clearMarkers();
        //判断是否需要显示
        if (Utils.isEmpty(markerInfoBeanList)) {
            // A null or empty list leaves no tracked markers, because clearMarkers has already
            // run.
            return;
        }
        //创建新点事，并且保持起来
        for (MarkerInfoBean markerInfoBean : markerInfoBeanList) {
            Log.d(TAG, "===>>>loadMarkerList, markerInfoBean: " + markerInfoBean);
            // The callback builds each icon from the entry's object and answers through a
            // callback. Markers are added in the order those answers arrive, which need not match
            // list order.
            mOnMapAutoZoomCallback.generateBitmapDescriptor(markerInfoBean.getObj(), new OnResultCallback<BitmapDescriptor>() {
                @Override
                public void onResult(BitmapDescriptor bitmapDescriptor) {
                    // A missing anchor defaults to 0.5, centering the icon on the position, and a
                    // missing zIndex defaults to 2.
                    Marker marker = MapTools.addMarker(mBuilder.mapView, bitmapDescriptor, markerInfoBean.getLatLng(),
                            markerInfoBean.getAnchorX() == null ? 0.5f : markerInfoBean.getAnchorX(),
                            markerInfoBean.getAnchorY() == null ? 0.5f : markerInfoBean.getAnchorY(),
                            markerInfoBean.getzIndex() == null ? 2 : markerInfoBean.getzIndex(),
                            markerInfoBean.isDraggable());
                    // The entry's object is stored on the marker so markerClick can hand it back
                    // to the callback.
                    marker.setObject(markerInfoBean.getObj());
                    mMarkers.add(marker);
                    Log.d(TAG, "===>>>"
                            + "loadMarkerList"
                            + ", " + "onResult"
                            + ", " + "size: " + mMarkers.size()
                            + ", " + "bitmapDescriptor: " + bitmapDescriptor
                            + ", " + "marker: " + marker
                            + ", " + "markerInfoBean: " + markerInfoBean);
                }
            });
        }
    }

    /**
     * 地图触发地图切换事件
     */
    private void mapCenterChange(LatLng latestMapCenterLatLng) {
        // Runs on every camera change and finish, so the stored center follows the camera; it
        // stays null until the first event.
        mLatestMapCenterLatLng = latestMapCenterLatLng;
    }

    /**
     * 处理 marker 触发地图切换事件
     */
    private void markerClick(Marker marker) {
        // Without a callback a click does nothing here, but the outside listener set in init still
        // runs.
        if (mOnMapAutoZoomCallback == null) {
            return;
        }
        mOnMapAutoZoomCallback.markerClick(mZoomLevel, marker.getObject(), new OnResultCallback<MapLevelInfoBean>() {
            @Override
            public void onResult(MapLevelInfoBean mapLevelInfoBean) {
                float zoom = mapLevelInfoBean.getZoom();
                LatLng latLng = mapLevelInfoBean.getLatLng();
                Log.d(TAG, "===>>>" + "markerClick"
                        + ", " + "mapLevelInfoBean: " + mapLevelInfoBean);
                Log.d(TAG, "===>>>" + "markerClick"
                        + ", " + "before"
                        + ", " + "mZoomLevel: " + mZoomLevel);
                // The flag is set before the camera moves, so the camera-finish event caused by
                // this move skips the level-based reload in zoomChange. If the target zoom and
                // center equal the last recorded ones, the flag stays false.
                isMapChangeForMarkerClick = isChangeMapStatus(zoom, latLng);
                MapTools.changeMap(mBuilder.mapView, latLng, zoom, mapLevelInfoBean.isAnimate());
                // The new level comes from the callback's mapping of the target zoom, so a later
                // zoomChange at this zoom finds the level unchanged.
                mZoomLevel = mOnMapAutoZoomCallback.getZoomLevel(zoom);
                Log.d(TAG, "===>>>" + "markerClick"
                        + ", " + "after"
                        + ", " + "mZoomLevel: " + mZoomLevel);
                // The markers come with the click answer, so no getMarkerInfo request is made.
                loadMarkerList(mapLevelInfoBean.getMarkers());
            }
        });
    }

    /**
     * 地图视图变化：1.marker 需要重新加载不同等级显示的内容
     */
    private void zoomChange(float zoom) {
        // The zoom is stored before any early return, so getCurrentMapZoom reflects every finished
        // camera move, including moves caused by a marker click.
        mLatestZoom = zoom;
        //标记的 marker 点击引发的地图变化，不需要走 marker 的加载
        if (isMapChangeForMarkerClick) {
            // Clearing the flag here means only one camera-finish event is skipped per marker
            // click.
            isMapChangeForMarkerClick = false;
            return;
        }
        if (mOnMapAutoZoomCallback == null) {
            return;
        }
        // Example: if getZoomLevel maps both 10.3 and 11.7 to level 1, moving between them returns
        // early below and keeps the current markers; crossing into another level calls loadMarker.
        int tempZoomLevel = mOnMapAutoZoomCallback.getZoomLevel(zoom);
        Log.d(TAG, "===>>>" + "zoom: " + zoom
                + ", " + "zoomLevel: " + tempZoomLevel
                + ", " + "mZoomLevel: " + mZoomLevel);
        if (tempZoomLevel == mZoomLevel) {
            return;
        }
        loadMarker(tempZoomLevel);
    }

    /**
     * Uses the view as the icon, with zIndex 2 and dragging off.
     */
    public Marker addMarker(@NonNull View markerView, @NonNull LatLng latLng, float anchorX, float anchorY) {
        return addMarker(BitmapDescriptorFactory.fromView(markerView), latLng, anchorX, anchorY, 2, false);
    }

    /**
     * Markers are always flat. Returned markers are not added to mMarkers, so clearMarkers and
     * auto-zoom reloads leave them on the map. Returns null when there is no view.
     */
    public Marker addMarker(@NonNull BitmapDescriptor bitmapDescriptor, @NonNull LatLng latLng,
            float anchorX, float anchorY, float zIndex, boolean isDraggable) {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "addMarker, mBuilder: " + mBuilder);
            return null;
        }
        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                .anchor(anchorX, anchorY)
                .draggable(isDraggable)
                .setFlat(true)
                .zIndex(zIndex)
                .icon(bitmapDescriptor);
        return mBuilder.mapView.getMap().addMarker(markerOptions);
    }

    /**
     * Uses the bitmap as the icon, with zIndex 2 and dragging off.
     */
    public Marker addMarker(@NonNull Bitmap markerBitmap, @NonNull LatLng latLng, float anchorX, float anchorY) {
        return addMarker(BitmapDescriptorFactory.fromBitmap(markerBitmap), latLng, anchorX, anchorY, 2, false);
    }

    /**
     * Returns null instead of drawing when there is no view.
     */
    public Polygon addPolygon(PolygonOptions options) {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "addPolygon, mBuilder: " + mBuilder);
            return null;
        }
        return mBuilder.mapView.getMap().addPolygon(options);
    }

    /**
     * Width, colors and points go straight into PolygonOptions; the colors are Android ARGB ints.
     */
    public Polygon addPolygon(int fillColor, int strokeColor, int width, List<LatLng> latLngList) {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "addPolygon, mBuilder: " + mBuilder);
            return null;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.strokeWidth(width);
        polygonOptions.strokeColor(strokeColor);
        polygonOptions.fillColor(fillColor);
        polygonOptions.setPoints(latLngList);
        return mBuilder.mapView.getMap().addPolygon(polygonOptions);
    }

    /**
     * color is a string passed to Color.parseColor, which throws IllegalArgumentException for text
     * it cannot parse.
     */
    public Polyline addPolyline(List<LatLng> latLngList, @NonNull String color, int width, boolean isDottedLine, boolean needClosed, float zIndex) {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "addPolyline, mBuilder: " + mBuilder);
            return null;
        }

        LogUtils.d("===>>>" + "drawLine"
                + ", " + "start"
                + ", " + "isDotted: " + isDottedLine
                + ", " + "needClosed: " + needClosed);
        LogUtils.d("===>>>" + "drawLine"
                + ", " + "start"
                + ", " + "latLngs: " + latLngList.size() + ", " + latLngList);

        //数据源不足一个点，直接返回
        if (Utils.isEmpty(latLngList)) {
            // A null or empty list draws nothing and returns null.
            return null;
        }

        List<LatLng> latLngs = latLngList;

        // Closing needs at least three points; a two-point list stays a single segment. Example:
        // A, B, C becomes A, B, C, A, while A, B, A is already closed and stays as it is.
        if (needClosed && latLngList.size() > 2) {
            LatLng latLngHead = latLngList.get(0);
            LatLng latLngEnd = latLngList.get(latLngList.size() - 1);
            // Working on a copy leaves the caller's list unchanged when the head is appended.
            latLngs = new ArrayList<>(latLngList);
            //首尾不相等，添加到数据尾部，保证轨迹闭合
            if (!(latLngHead.latitude == latLngEnd.latitude && latLngHead.longitude == latLngEnd.longitude)) {
                latLngs.add(latLngHead);
            }
        }

        LogUtils.d("===>>>" + "drawLine"
                + ", " + "end"
                + ", " + "latLngs: " + latLngList.size() + ", " + latLngList);

        // latLngs is either the caller's list or the closed copy.
        return mBuilder.mapView.getMap().addPolyline(new PolylineOptions().setDottedLine(isDottedLine)
                .addAll(latLngs)
                .width(width)
                .zIndex(zIndex)
                .color(Color.parseColor(color)));
    }

    public void changeMap(@NonNull LatLng latLng, float zoom, boolean isAnimate) {
        LogUtils.d("===>>>" + "changeMap" + ", " + "zoom: " + zoom);
        // Center and zoom change in a single camera update.
        changeMap(CameraUpdateFactory.newLatLngZoom(latLng, zoom), isAnimate);
    }

    public void changeMap(@NonNull CameraUpdate cameraUpdate, boolean isAnimate) {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "changeMap, mBuilder: " + mBuilder);
            return;
        }
        AMap map = mBuilder.mapView.getMap();
        if (map != null) {
            // animateCamera moves the camera over time, while moveCamera jumps at once.
            if (isAnimate) {
                map.animateCamera(cameraUpdate);
            } else {
                map.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Removes everything drawn on the map, including tracked markers, while mMarkers keeps its
     * entries.
     */
    public void clearMap() {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "clearMap, mBuilder: " + mBuilder);
            return;
        }
        mBuilder.mapView.getMap().clear();
    }

    public void disableAllGestures() {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "disableAllGestures, mBuilder: " + mBuilder);
            return;
        }
        // Turns off every gesture at once, overriding the tilt and rotate choices applied in init.
        mBuilder.mapView.getMap().getUiSettings().setAllGesturesEnabled(false);
    }

    public void displayMapLocation(boolean myLocationEnabled) {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "displayMapLocation, mBuilder: " + mBuilder);
            return;
        }
        AMap map = mBuilder.mapView.getMap();
        // No map means nothing to toggle, so the call is ignored.
        if (map == null) {
            return;
        }
        map.setMyLocationEnabled(myLocationEnabled);
    }

    /**
     * 获取当前地图中心点坐标
     */
    public LatLng getCurrentMapCenter() {
        // Null until the first camera event reaches the listener set in init.
        return mLatestMapCenterLatLng;
    }

    /**
     * 返回当前地图缩放等级
     */
    public float getCurrentMapZoom() {
        // Returns Float.MIN_VALUE, the smallest positive float rather than a negative number,
        // until the first camera-finish event.
        return mLatestZoom;
    }

    public MapView getMapView() {
        return mBuilder == null ? null : mBuilder.mapView;
    }

    /**
     * 移动地图中心到指定位置
     */
    public void moveMapTo(@NonNull LatLng latLng) {
        // Keeps the current zoom and moves only the center, without animation.
        moveMapTo(latLng, false);
    }

    public void moveMapTo(@NonNull LatLng latLng, boolean isAnimate) {
        changeMap(CameraUpdateFactory.newLatLng(latLng), isAnimate);
    }

    public void setMapType(int mapType) {
        if (mBuilder == null || mBuilder.mapView == null) {
            Log.d(TAG, "setMapType, mBuilder: " + mBuilder);
            return;
        }
        mBuilder.mapView.getMap().setMapType(mapType);
    }

    public void setMapType(boolean isMapTypeNormal) {
        // false selects the satellite map type.
        setMapType(isMapTypeNormal ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
    }

    /**
     * <p>设置地图等级</p>
     */
    public void setMapZoom(int zoom) {
        // Jumps without animation.
        setMapZoom(zoom, false);
    }

    /**
     * <p>设置地图等级</p>
     */
    public void setMapZoom(int zoom, boolean isAnimate) {
        LogUtils.d("===>>>" + "setMapZoom" + ", " + "zoom: " + zoom);
        // The int zoom becomes a float for zoomTo. The camera-finish event that follows can
        // trigger a marker reload through zoomChange.
        changeMap(CameraUpdateFactory.zoomTo(zoom), isAnimate);
    }

    /**
     * <p>设置地图地图视图变化监听</p>
     */
    public void setOnCameraChangeListener(AMap.OnCameraChangeListener onCameraChangeListener) {
        // This listener runs after the delegate's own center and zoom bookkeeping in each
        // callback.
        mOnCameraChangeListener = onCameraChangeListener;
    }

    /**
     * Read by zoomChange, markerClick and the marker loaders. When it is null, zoomChange and
     * markerClick do nothing, which leaves auto zoom off.
     */
    private OnMapAutoZoomCallback mOnMapAutoZoomCallback;

    /**
     * <p>设置 marker 需要的数据实体</p>
     */
    public void setOnMapAutoZoomCallback(OnMapAutoZoomCallback onMapAutoZoomCallback) {
        // Replaces the builder's callback for later events; the markers already shown stay until
        // the next reload.
        mOnMapAutoZoomCallback = onMapAutoZoomCallback;
    }

    /**
     * <p>设置 marker 点击事件</p>
     */
    public void setOnMarkerClickListener(AMap.OnMarkerClickListener onMarkerClickListener) {
        // Its return value becomes the result of the map's click handling set in init.
        mOnMarkerClickListener = onMarkerClickListener;
    }

    /**
     * 启动 marker 的加载事件
     */
    public void startLoadMarker() {
        // Reloads for the level last stored; before any level is known, this passes
        // Integer.MIN_VALUE to the callback.
        loadMarker(mZoomLevel);
    }

    public static Builder Builder() {
        // Named like the class, so callers write
        // MapDelegate.Builder().mapView(...).activity(...).build().
        return new Builder();
    }

    private MapDelegate(@NonNull Builder builder) {
        mBuilder = builder;
        // init runs inside the constructor, so the map is configured and the listeners are
        // installed before build() returns.
        init();
    }

    private MapDelegate() {

    }

    /**
     * Static and independent of any map. It queries AMap input tips for keyWord in cityCode, with
     * cityLimit restricting results to that city. It returns at once, and the results arrive
     * through the listener.
     */
    public static void searchKeyAsyn(@NonNull String keyWord, @NonNull String cityCode, boolean cityLimit, @NonNull Context context, @NonNull Inputtips.InputtipsListener inputtipsListener) {
        InputtipsQuery inputtipsQuery = new InputtipsQuery(keyWord, cityCode);
        inputtipsQuery.setCityLimit(cityLimit);
        Inputtips inputTips = new Inputtips(context, inputtipsQuery);
        inputTips.setInputtipsListener(inputtipsListener);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * Boxed fields stay null until their setter runs, and init reads null as "use the default";
     * primitive booleans default to false.
     */
    public static class Builder {

        private Activity activity;
        private MapView mapView;
        /**
         * 是否使用地图模式
         */
        private boolean isMapTypeNormal;
        /**
         * 显示缩放控件
         */
        private boolean showZoomView;
        /**
         * 启动倾斜手势
         */
        private boolean enableTiltGestures;
        /**
         * 启动旋转手势
         */
        private boolean enableRotateGestures;
        /**
         * 启动比例尺控件
         */
        private boolean enableScaleControls;
        /**
         * 地图当前缩放等级
         */
        private Float zoom;
        /**
         * 是否显示地图定位（蓝点）
         */
        private boolean showLocation;
        /**
         * 定位标识
         */
        private BitmapDescriptor locationBitmapDescriptor;

        /**
         * 定位时间间隔 ms
         */
        private Long intervalLocation;
        /**
         * 定位类型，0 是默认值
         */
        private Integer locationType;
        /**
         * 定位气泡填充色。color A R G B
         */
        private Integer locationCircleFillColor;
        /**
         * 定位气泡轮廓色
         */
        private Integer locationCircleStokeColor;
        /**
         * 定位气泡轮廓宽度
         */
        private Integer locationCircleStokeWidth;
        /**
         * 定位气泡相对位置，center
         */
        private Float locationAnchorX;
        /**
         * 定位气泡相对位置, bottom
         */
        private Float locationAnchorY;
        /**
         * 显示 marker 的自动缩放
         */
        private OnMapAutoZoomCallback onMapAutoZoomCallback;
        /**
         * 允许显示谷歌地图切面
         */
        private boolean enableGoogleMapOverlay = false;

        /**
         * Only the view and the activity are required; every other setting has a default.
         */
        private void checkArgs() {
            Utils.requireNonNull(mapView);
            Utils.requireNonNull(activity);
        }

        /**
         * activity
         */
        public Builder activity(@NonNull Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * checkArgs runs first, so the view and the activity are checked before the constructor
         * touches the map.
         */
        public MapDelegate build() {
            checkArgs();
            return new MapDelegate(this);
        }

        /**
         * When true, init adds a URL tile overlay on top of the base map.
         */
        public Builder enableGoogleMapOverlay(boolean enableGoogleMapOverlay) {
            this.enableGoogleMapOverlay = enableGoogleMapOverlay;
            return this;
        }

        /**
         * 启动旋转手势
         */
        public Builder enableRotateGestures(boolean enableRotateGestures) {
            this.enableRotateGestures = enableRotateGestures;
            return this;
        }

        /**
         * 启动比例尺控件
         */
        public Builder enableScaleControls(boolean enableScaleControls) {
            this.enableScaleControls = enableScaleControls;
            return this;
        }

        /**
         * 启动倾斜手势
         */
        public Builder enableTiltGestures(boolean enableTiltGestures) {
            this.enableTiltGestures = enableTiltGestures;
            return this;
        }

        /**
         * In milliseconds; when unset, init uses 15000.
         */
        public Builder intervalLocation(long intervalLocation) {
            this.intervalLocation = intervalLocation;
            return this;
        }

        /**
         * 是否显示地图模式
         *
         * @param isMapTypeNormal false： satellite(卫星地图模式)
         */
        public Builder isMapTypeNormal(boolean isMapTypeNormal) {
            // false selects the satellite map type.
            this.isMapTypeNormal = isMapTypeNormal;
            return this;
        }

        /**
         * When unset, init uses 0.5, the horizontal center of the icon.
         */
        public Builder locationAnchorX(float locationAnchorX) {
            this.locationAnchorX = locationAnchorX;
            return this;
        }

        /**
         * When unset, init uses 1.0, the bottom edge of the icon.
         */
        public Builder locationAnchorY(float locationAnchorY) {
            this.locationAnchorY = locationAnchorY;
            return this;
        }

        public Builder locationBitmapDescriptor(BitmapDescriptor locationBitmapDescriptor) {
            this.locationBitmapDescriptor = locationBitmapDescriptor;
            return this;
        }

        /**
         * An ARGB color int; when unset, init passes 0.
         */
        public Builder locationCircleFillColor(int locationCircleFillColor) {
            this.locationCircleFillColor = locationCircleFillColor;
            return this;
        }

        public Builder locationCircleStokeColor(int locationCircleStokeColor) {
            this.locationCircleStokeColor = locationCircleStokeColor;
            return this;
        }

        /**
         * When unset, init passes a width of 0.
         */
        public Builder locationCircleStokeWidth(int locationCircleStokeWidth) {
            this.locationCircleStokeWidth = locationCircleStokeWidth;
            return this;
        }

        /**
         * When unset, init passes 0.
         */
        public Builder locationType(int locationType) {
            this.locationType = locationType;
            return this;
        }

        /**
         * mapView
         */
        public Builder mapView(@NonNull MapView mapView) {
            this.mapView = mapView;
            return this;
        }

        /**
         * 添加 marker 自动加载，以及地图交互过程中的响应事件
         */
        public Builder onMapAutoZoomCallback(@NonNull OnMapAutoZoomCallback onMapAutoZoomCallback) {
            // Can be replaced after build() through setOnMapAutoZoomCallback.
            this.onMapAutoZoomCallback = onMapAutoZoomCallback;
            return this;
        }

        /**
         * 是否显示位置
         */
        public Builder showLocation(boolean showLocation) {
            this.showLocation = showLocation;
            return this;
        }

        /**
         * 显示缩放控件
         */
        public Builder showZoomView(boolean showZoomView) {
            this.showZoomView = showZoomView;
            return this;
        }

        /**
         * 地图缩放等级
         */
        public Builder zoom(float zoom) {
            // Applied once in init; when unset, the map keeps its own starting zoom.
            this.zoom = zoom;
            return this;
        }
    }

}
