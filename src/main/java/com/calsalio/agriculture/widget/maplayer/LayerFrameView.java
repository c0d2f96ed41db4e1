/*
 * Wraps an AMap MapView in a frame layout so a host can draw markers, lines, polygons and annulus
 * overlays, and so the user can tap or drag the annulus overlays with a finger. Each annulus
 * overlay is kept in an ordered list, and its list position is the index passed to the click and
 * drag listeners. A touch-down that hits an overlay is intercepted, so the rest of that gesture
 * goes to onTouchEvent instead of the map. There, moves relocate the hit overlay, and lifting the
 * finger reports a tap or a drag end. The host must forward its lifecycle calls to this view.
 */
package com.calsalio.agriculture.widget.maplayer;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.List;

public class LayerFrameView extends FrameLayout {
    private static final String TAG = "LayerFrameView";
    /**
     * Default draw order for every overlay created here; markers and polygons passed in with a
     * z-index of zero or less also get it.
     */
    private static final int Z_INDEX_FOR_BASE_LINE_AND_NODE = 5;
    /**
     * 添加的圆环覆盖层集合
     */
    private List<AnnulusOverlay> mAnnulusOverlays = new ArrayList<>();
    /**
     * 地图控件
     */
    private MapView mMapView;
    private AMap mMap;

    /**
     * 地图监听
     */
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;

    // --> 用来判定被拖动的点的变量
    /**
     * 存储被选中的点,for 拖动点
     */
    private int mTargetAnnulusOverlay = -1;

    /**
     * 手指按下的位置
     */
    private int mCurrentDragX;
    /**
     * Latest touch position, refreshed on every event onTouchEvent receives; forceRefreshPosition
     * hit-tests at this point.
     */
    private int mCurrentDragY;
    /**
     * Touch-down position, compared with the lift position to tell a tap from a drag.
     */
    private int mDragStartX;
    private int mDragStartY;

    /**
     * 手指按下的时间
     */
    private long mTouchDownTime = 0;

    /**
     * 判定手指触摸状态
     */
    private boolean isCanDrag = false;
    /**
     * True until the first move of a gesture, which reports drag start; it is reset to true on
     * every lift.
     */
    private boolean isFirstPreformMove = true;
    /**
     * Set once a second move has reported dragging, and only then does lifting report drag end, so
     * a gesture with a single move event reports a start but no end.
     */
    private boolean hasTouchDrag = false;

    /**
     * Scratch state of findTargetAnnulusOverlay, overwritten on every call.
     */
    private double mMinPointDistance = 0;
    private int mTargetPointPosition = 0;
    private boolean hasFitPoint = false;
    private double mTempDistance = 0;

    public LayerFrameView(Context context) {
        this(context, null);
    }

    public LayerFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 初始化 Layout
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        initMapView(context, attrs);
    }

    /**
     * 初始化 MapView
     *
     * @param context
     * @param attrs
     */
    private void initMapView(Context context, AttributeSet attrs) {
        // The map view is built in code and added as the first child at construction, before any
        // lifecycle call reaches it.
        mMapView = new MapView(context);
        addView(mMapView);
        mMap = mMapView.getMap();
        mMap.setOnMapClickListener(latLng -> {
            showLog("===>>>onMapClick, latLng: " + latLng);
            if (mOnMapClickListener != null) {
                mOnMapClickListener.onMapClick(latLng);
            }
        });
        // Only the end of a camera move is forwarded to the listener; the in-progress callback
        // does nothing.
        mMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (mOnMapStatusChangeListener != null) {
                    mOnMapStatusChangeListener.onMapStatusChangeFinish(cameraPosition);
                }
            }
        });
    }

    public void setMapType(int type) {
        if (mMap != null) {
            // Passes true only when type equals AMap.MAP_TYPE_NORMAL, so all other type values are
            // handled alike.
            MapHelper.setNormalMapType(mMapView, type == AMap.MAP_TYPE_NORMAL);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
        mOnMarkerClickListener = onMarkerClickListener;
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        mOnMapClickListener = onMapClickListener;
    }

    /**
     * 设置地图状态变化监听器
     */
    public void setOnMapStatusChangeListener(OnMapStatusChangeListener onMapStatusChangeListener) {
        mOnMapStatusChangeListener = onMapStatusChangeListener;
    }

    /**
     * 标记拖动监听
     */
    public void setOnMarkerDragListener(OnMarkerDragListener onMarkerDragListener) {
        mOnMarkerDragListener = onMarkerDragListener;
    }

    public View getZoomView() {
        View zoomView = null;
        if (mMapView != null) {
            // Returns the map view's child at position 2, or null when there is no map view or,
            // per ViewGroup.getChildAt, fewer than three children.
            zoomView = mMapView.getChildAt(2);
        }
        return zoomView;
    }

    public MapView getMapView() {
        return mMapView;
    }

    public AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder) {
        // Binds the builder to this map and forces the shared z-index before building; the new
        // overlay goes last, so its index equals the old list size.
        AnnulusOverlay annulusOverlay = builder.map(mMap).zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE).build();
        mAnnulusOverlays.add(annulusOverlay);
        return annulusOverlay;
    }

    public AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder, int index) {
        AnnulusOverlay annulusOverlay = builder.map(mMap).zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE).build();
        // Inserting shifts every later overlay up by one index, which changes the indexes
        // listeners receive; an index outside 0..size throws IndexOutOfBoundsException.
        mAnnulusOverlays.add(index, annulusOverlay);
        return annulusOverlay;
    }

    public void removeAnnulusOverlay(AnnulusOverlay annulusOverlay) {
        // Null or untracked overlays are ignored; a tracked one leaves the hit-test list before it
        // is removed from the map.
        if (annulusOverlay != null && mAnnulusOverlays.contains(annulusOverlay)) {
            mAnnulusOverlays.remove(annulusOverlay);
            annulusOverlay.remove();
        }
    }

    // --> 添加点、面操作
    public Marker addMarker(MarkerOptions markerOptions) {
        // A z-index of zero or below is replaced with the shared default, so an explicit 0 is
        // never kept; positive values stay as given.
        if (markerOptions != null && markerOptions.getZIndex() <= 0) {
            markerOptions.zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE);
        }
        return mMap.addMarker(markerOptions);
    }

    public Polyline addLineOverlay(List<LatLng> points, int lineColor, int lineWidth, boolean isClose, boolean isDotted) {
        if (!isClose) {
            return addLineOverlay(points, lineColor, lineWidth, isDotted);
        } else {
            // A closed line needs at least three points and gets a copy of the first point
            // appended unless the last point already equals it exactly, e.g. A,B,C becomes
            // A,B,C,A. The caller's list is not modified, and shorter lists are drawn open.
            if (points != null && points.size() >= 3) {
                LatLng firstPoint = points.get(0);
                LatLng lastPoint = points.get(points.size() - 1);
                if (firstPoint.longitude != lastPoint.longitude || firstPoint.latitude != lastPoint.latitude) {
                    List<LatLng> closePoints = new ArrayList<>(points);
                    closePoints.add(firstPoint);
                    return addLineOverlay(closePoints, lineColor, lineWidth, isDotted);
                } else {
                    return addLineOverlay(points, lineColor, lineWidth, isDotted);
                }
            } else {
                return addLineOverlay(points, lineColor, lineWidth, isDotted);
            }
        }
    }

    public Polyline addLineOverlay(List<LatLng> points, int stokeColor, int stokeWidth, boolean isDotted) {
        PolylineOptions polylineOptions = new PolylineOptions().color(stokeColor).width(stokeWidth).zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE).setDottedLine(isDotted);
        polylineOptions.setPoints(points);
        Polyline polyline = mMap.addPolyline(polylineOptions);
        return polyline;
    }

    public Polygon addPolygonOverlay(List<LatLng> points, int stokeColor, int stokeWidth, int fillColor) {
        PolygonOptions polygonOptions = new PolygonOptions().strokeColor(stokeColor).zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE).strokeWidth(stokeWidth).fillColor(fillColor);
        polygonOptions.setPoints(points);
        Polygon polygon = mMap.addPolygon(polygonOptions);
        return polygon;
    }

    /**
     * 添加Polygon
     *
     * @param polygonOptions
     */
    public Polygon addPolygon(PolygonOptions polygonOptions) {
        // Same z-index rule as addMarker.
        if (polygonOptions != null && polygonOptions.getZIndex() <= 0) {
            polygonOptions.zIndex(Z_INDEX_FOR_BASE_LINE_AND_NODE);
        }
        return mMap.addPolygon(polygonOptions);
    }

    /**
     * 清空map
     */
    public void clearMap() {
        // Forgetting the tracked overlays stops all hit-testing at once; removing the drawn
        // overlays is handed to MapHelper.
        mAnnulusOverlays.clear();
        MapHelper.clearMapOverlays(mMapView);
    }

    /**
     * 按当前触摸位置重新查找被选中的圆环覆盖层
     */
    public void forceRefreshPosition(){
        showLog("===>>>forceRefreshPosition, start, " + mTargetAnnulusOverlay + ", " + mCurrentDragX + ", " + mCurrentDragY + ", " + mAnnulusOverlays.size() + ", " + mAnnulusOverlays);
        // Adding an overlay at an index, or removing one, shifts list positions, so the stored
        // index may name a different overlay. Re-hit-testing at the last recorded touch point
        // picks the current one, or -1.
        mTargetAnnulusOverlay = findTargetAnnulusOverlay(mCurrentDragX, mCurrentDragY);
        showLog("===>>>forceRefreshPosition, end,   " + mTargetAnnulusOverlay + ", " + mCurrentDragX + ", " + mCurrentDragY + ", " + mAnnulusOverlays.size() + ", " + mAnnulusOverlays);
    }

    /**
     * 定位到具体位置
     *
     * @param update
     */
    public void setMapStatus(CameraUpdate update) {
        if (mMap != null) {
            mMap.moveCamera(update);
        }
    }

    public CameraPosition getMapStatus() {
        return mMap != null ? mMap.getCameraPosition() : null;
    }

    /**
     * 生命周期管理
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
        // Each lifecycle method passes the host's matching call on to the map view.
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public void onDestroy() {
        // Location display is switched off and all map overlays are cleared before the map view
        // itself is destroyed.
        if (mMap != null) {
            // 关闭定位
            mMap.setMyLocationEnabled(false);
            // 清除所有图层
            mMap.clear();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Scans the overlays in list order and keeps the closest one whose isTarget accepts the point;
     * only a strictly smaller distance replaces the best, so ties go to the lower index. Scanning
     * stops at the first miss after a hit, so only the first run of adjacent hits counts: with
     * hits at 1 and 2, a miss at 3 and a hit at 4, index 4 is never examined. Returns -1 for an
     * empty list or no hit.
     */
    private int findTargetAnnulusOverlay(int touchX, int touchY) {
        mMinPointDistance = Double.MAX_VALUE;
        mTargetPointPosition = -1;
        hasFitPoint = false;

        for (int i = 0; i < mAnnulusOverlays.size(); i++) {
            if (mAnnulusOverlays.get(i).isTarget(touchX, touchY)) {
                mTempDistance = mAnnulusOverlays.get(i).distance(touchX, touchY);
                if (Double.compare(mMinPointDistance, mTempDistance) > 0) {
                    mMinPointDistance = mTempDistance;
                    mTargetPointPosition = i;
                }
                hasFitPoint = true;
            } else if (hasFitPoint) {
                break;
            }
        }
        return mTargetPointPosition;
    }

    private void preformDrag(int x, int y, LatLng latLng) {
        // The first move of a gesture reports drag start and later moves report dragging, each
        // with the new coordinate and the stored index.
        if (isFirstPreformMove) {
            if (mOnMarkerDragListener != null) {
                mOnMarkerDragListener.onMarkerDragStart(latLng, mTargetAnnulusOverlay);
            }
            isFirstPreformMove = false;
        } else {
            if (mOnMarkerDragListener != null) {
                mOnMarkerDragListener.onMarkerDragging(latLng, mTargetAnnulusOverlay);
            }
            hasTouchDrag = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only touch-down is inspected; taking it when an overlay is hit means the map view
        // receives none of that gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (findTargetAnnulusOverlay(x, y) >= 0) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event's position is stored for forceRefreshPosition.
        int x = (int) event.getX();
        int y = (int) event.getY();
        mCurrentDragX = x;
        mCurrentDragY = y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test is repeated because an intercepted touch-down is delivered to this
                // method; -1 means no overlay, and moves then do nothing.
                mTargetAnnulusOverlay = findTargetAnnulusOverlay(x, y);
                mTouchDownTime = System.currentTimeMillis();
                mDragStartX = x;
                mDragStartY = y;
                isCanDrag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isCanDrag) {
                    break;
                }
                // Moves act only while the stored index lies inside the list, since overlays may
                // have been removed since touch-down.
                if (mTargetAnnulusOverlay >= 0 && mTargetAnnulusOverlay < mAnnulusOverlays.size()) {
                    Logc.log("===>>>onTouchEvent, 0, mTargetAnnulusOverlay: " + mTargetAnnulusOverlay);
                    LatLng currentLatLng = fromScreenLocation(x, y);
                    if (currentLatLng != null) {
                        Logc.log("===>>>onTouchEvent, 1, latLng: " + currentLatLng);
                        mAnnulusOverlays.get(mTargetAnnulusOverlay).updatePosition(currentLatLng);
                        preformDrag(x, y, currentLatLng);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lift with no preceding touch-down here is ignored, and clearing isCanDrag
                // below makes further lifts wait for the next touch-down.
                if (!isCanDrag) {
                    break;
                }
                if (event.findPointerIndex(event.getActionIndex()) == 0) {
                    isCanDrag = false;
                    Logc.log("===>>>onTouchEvent, 2, ");
                    // A tap needs both a lift within the platform tap timeout and travel under the
                    // scaled touch slop: down at (100,100) and up at (103,104) is 5 pixels of
                    // travel, which counts as a tap when the slop exceeds 5.
                    if (System.currentTimeMillis() - mTouchDownTime < ViewConfiguration.getTapTimeout()) {
                        double distance = Math.sqrt(Math.pow((x - mDragStartX), 2) + Math.pow((y - mDragStartY), 2));
                        if (distance < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                            Logc.log("===>>>onTouchEvent, 3, ");
                            LatLng latlng = null;
                            // An index outside the list gives no overlay, so the touch point is used.
                            AnnulusOverlay annulusOverlay = (mTargetAnnulusOverlay >= 0 && mTargetAnnulusOverlay < mAnnulusOverlays.size())
                                    ? mAnnulusOverlays.get(mTargetAnnulusOverlay) : null;
                            // A tap on an overlay reports the overlay's position; otherwise the
                            // tapped map point is reported with the stored index, which is -1 when
                            // nothing was hit.
                            if (annulusOverlay != null && annulusOverlay.getPosition() != null) {
                                Logc.log("===>>>onTouchEvent, 4, ");
                                latlng = annulusOverlay.getPosition();
                            } else {
                                Logc.log("===>>>onTouchEvent, 5, ");
                                latlng = fromScreenLocation(x, y);
                            }
                            if (latlng != null) {
                                if (mOnMarkerClickListener != null) {
                                    mOnMarkerClickListener.onMarkerClick(latlng, mTargetAnnulusOverlay);
                                }
                            }
                        }
                    }
                    Logc.log("===>>>onTouchEvent, 6, ");
                    // Drag end is reported only after at least two moves, and it uses the finger's
                    // position rather than the overlay's.
                    if (hasTouchDrag) {
                        if (mTargetAnnulusOverlay >= 0) {
                            Logc.log("===>>>onTouchEvent, 7, ");
                            LatLng currentLatLng = fromScreenLocation(x, y);
                            if (currentLatLng != null) {
                                if (mOnMarkerDragListener != null) {
                                    mOnMarkerDragListener.onMarkerDragEnd(currentLatLng, mTargetAnnulusOverlay);
                                }
                            }
                        }
                    }
                    // Reset so the next gesture's first move reports drag start again.
                    isFirstPreformMove = true;
                    hasTouchDrag = false;
                }
                break;
        }
        // Every event is consumed, so events that reach this method never fall through to a
        // parent.
        return true;
    }

    private LatLng fromScreenLocation(int x, int y) {
        // Returns null when there is no map or projection; every caller skips its listener call on
        // null.
        if (mMap == null) {
            return null;
        }
        Projection projection = mMap.getProjection();
        if (projection == null) {
            return null;
        }
        return projection.fromScreenLocation(new Point(x, y));
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeFinish(CameraPosition cameraPosition);
    }

    private void showLog(String content) {
        Log.d(TAG, content);
    }
}
