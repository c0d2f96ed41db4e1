/*
 * Drives an interactive map screen where the user taps points to outline a plot, drags vertex and
 * midpoint handles to reshape it, closes the outline by tapping the first vertex, and saves
 * finished outlines as colored polygons. The field latLngs holds the vertices, while nodeOverlays
 * holds the on-map handles interleaved as vertex, midpoint, vertex: vertex i sits at handle index
 * 2i and the midpoint before it at 2i-1, plus a trailing midpoint back to the first vertex once
 * closed. Every edit pushes a CacheLayerAction onto actionHistory so that onRepeal can undo it.
 * After each change the line, the overlap highlight and the area and perimeter readout are
 * recomputed. A Handler times the center tip and staggers a pulsing three-marker effect on the
 * first vertex while the outline is open.
 */
package com.calsalio.agriculture.clientb.farmland.presenter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.calsalio.agriculture.bean.city.DistrictBean;
import com.calsalio.agriculture.bean.map.DrawMapBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.farmland.contract.FarmlandMapContract;
import com.calsalio.agriculture.constant.AppConstant;
import com.calsalio.agriculture.manager.ChinaCityManager;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.utils.SphericalUtil;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.agriculture.widget.maplayer.AnnulusOverlay;
import com.calsalio.agriculture.widget.maplayer.CacheLayerAction;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.calsalio.mapmodule.manager.HetLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FarmlandMapPresenter extends FarmlandMapContract.Presenter {

    /**
     * Repeat mode given to the scale animation for a grow-then-shrink pulse; the value 1 chosen
     * when isScaleRestart is true starts each cycle over instead.
     */
    private static final int REPEAT_MODE_REVERSE = 2;
    /**
     * Fill and stroke color of the overlap highlight polygon; the leading 80 byte is the alpha, so
     * the highlight is half transparent.
     */
    private static final String POLYGON_FILL_COLOR = "#80F64427";
    /**
     * Zoom applied in initData only when drawType is 0.
     */
    private static final int DEFAULT_ZOOM = 12;
    private static final int ZOOM_LIMIT = 15;
    private static final int WHITE_COLOR = -1;
    private static final int BLUE_COLOR = -16776961;
    private static final int RED_COLOR = -65536;
    private static final int FILL_NONE = 0;
    private static final int STROKE_NONE = 0;
    /**
     * Stroke width in dp for the working polyline and for the outlines of saved plots.
     */
    private static final int LINE_WIDTH_DP = 3;
    /**
     * Passed as the touch ratio of every handle overlay; despite the dp-style name it is not
     * converted with dpToPx.
     */
    private static final int NODE_WIDTH_DP = 3;
    private static final int TIP_WIDTH_DP = 3;
    private static final int NO_COLOR = -1;
    private static final int DRAG_RADIUS_DP = 6;
    /**
     * Outer radius of each handle circle in dp, converted to pixels through dpToPx when the handle
     * is built.
     */
    private static final int OUTER_RADIUS_DP = 6;
    private static final int BORDER_WIDTH_DP = 2;
    /**
     * Starting map layer type; onBackToLocation flips the value between 1 and 2.
     */
    private static final int DEFAULT_MAP_COVERAGE = 2;
    /**
     * 城市信息
     */
    private DistrictBean districtBean;
    /**
     * 选中的颜色
     */
    private String selectedColor = "#FF0000";
    /**
     * 地块的颜色
     */
    private final String defaultPolygonColor = "#65FF1D";
    /**
     * Outlines saved by onDrawComplete; all of them are drawn again as unfilled polygons each time
     * another outline is completed.
     */
    private final List<DrawMapBean> drawMapBeans = new ArrayList<>();
    /**
     * 冲突区域的高亮多边形
     */
    private Polygon polygon;
    /**
     * Result of the last overlap check in updatePolygon; it decides whether the highlight polygon
     * is shown.
     */
    private boolean hasOverlapError = false;
    /**
     * 连接的线路
     */
    private Polyline polyline;
    /**
     * Vertices of the outline being drawn, in drawing order; the first vertex is not repeated at
     * the end even when closed, because drawPolyline appends it to a copy instead.
     */
    private final ArrayList<LatLng> latLngs = new ArrayList<>();
    /**
     * Colors offered by the picker, filled in init from AppConstant.COLOR_ARRAY_BASE_LAND.
     */
    private List<String> colorOptions = new ArrayList<>();
    /**
     * True once the outline is joined back to its first vertex; it blocks new taps and switches
     * the line from dashed to solid.
     */
    private boolean closed = false;
    /**
     * Undo stack read by onRepeal, with action types 0 add point, 1 close, 2 drag a new vertex out
     * of a midpoint, and 3 move a vertex.
     */
    private final List<CacheLayerAction> actionHistory = new ArrayList<>();
    /**
     * 节点图层
     */
    private final List<AnnulusOverlay> nodeOverlays = new ArrayList<>();
    /**
     * Three stacked markers on the first vertex, animated by startPulseAnimation while the outline
     * is open; all three are created and removed together.
     */
    private Marker firstPointMarker1;
    private Marker firstPointMarker2;
    private Marker firstPointMarker3;

    /**
     * Posts the delayed hide of the center tip and the 250 ms offset of the second pulse ring;
     * destroy clears every pending callback.
     */
    private final Handler handler = new Handler();
    /**
     * 当前的地图中心点
     */
    private LatLng cameraTarget = null;
    /**
     * 是否在绘制
     */
    private boolean isDrawing = false;
    /**
     * 地图图层类型（普通/卫星）
     */
    private int mapCoverageType = DEFAULT_MAP_COVERAGE;
    /**
     * 颜色未选择的时候
     */
    private String colorBeforeSelect = null;
    /**
     * 城市信息
     */
    private String cityName = null;
    /**
     * 省份信息
     */
    private String provinceName = null;
    /**
     * 地址
     */
    private String addressText = "";
    /**
     * Marker for the last selected search result; it is replaced on each selection and removed
     * when drawing starts.
     */
    private Marker searchMarker;
    /**
     * 绘制类型，决定冲突检查的方式
     */
    private int drawType = 0;
    /**
     * Guards showCenterTip so that a second call while the tip is visible does not post another
     * hide.
     */
    private boolean centerTipShowing = false;
    /**
     * Held as a single instance so that cancelCenterTip can remove exactly the callback posted by
     * showCenterTip.
     */
    private final Runnable hideTipRunnable = this::resetTipState;

    /**
     * 绘制全部的点
     */
    private void drawAllNodes() {
        // Rebuilds the handle layout from latLngs: each vertex after the first is preceded by the
        // midpoint of its edge, and a closed outline gets a final midpoint between the last and
        // first vertex. For closed points A, B, C the handles become A, mid AB, B, mid BC, C, mid
        // CA.
        if (Utils.isListEmpty(latLngs)) {
            return;
        }
        for (int i = 0; i < latLngs.size(); i++) {
            if (i != 0) {
                drawNode(midpoint(latLngs.get(i - 1), latLngs.get(i)),false);
            }
            drawNode(latLngs.get(i), true);
        }
        if (closed) {
            drawNode(midpoint(latLngs.get(latLngs.size() - 1), latLngs.get(0)),false);
        }

    }

    /**
     * Appends a handle at the end of nodeOverlays; only the very first handle is filled with the
     * selected color and the rest are white, while the center is blue for a vertex and red for a
     * midpoint.
     */
    private void drawNode(LatLng latLng, boolean isMainNode) {
        addStyledNodeOverlay(latLng, isMainNode,Color.parseColor(selectedColor),
                (nodeOverlays.size() == 0 ? Color.parseColor(selectedColor) : WHITE_COLOR),
                NODE_WIDTH_DP);
    }

    /**
     * Inserts a handle at a given index instead of appending, for when a midpoint drag splits an
     * edge or an undo rebuilds a midpoint; the index given to the view and to the list is the
     * same, so the interleaved layout stays aligned.
     */
    private void addNodeOverlay(LatLng latLng, boolean isMainNode, int position) {
        AnnulusOverlay.Builder builder = new AnnulusOverlay.Builder()
                .outerRadius(dpToPx(OUTER_RADIUS_DP))
                .borderColor(Color.parseColor(selectedColor))
                .borderWidth(dpToPx(BORDER_WIDTH_DP))
                .solidColor(nodeOverlays.size() == 0 ? Color.parseColor(selectedColor) : WHITE_COLOR)
                .centerColor(isMainNode ? BLUE_COLOR : RED_COLOR)
                .centerRadius(dpToPx(0))
                .latLng(latLng)
                .enableDrag(true)
                .touchRatio(NODE_WIDTH_DP);
        nodeOverlays.add(position, getView().addAnnulusOverlay(builder, position));
    }

    /**
     * Shared builder behind drawNode; it appends to nodeOverlays, so callers must add handles in
     * layout order.
     */
    private void addStyledNodeOverlay(LatLng latLng, boolean isMainNode, int borderColor, int solidColor, float touchRatio) {
        AnnulusOverlay.Builder builder = new AnnulusOverlay.Builder()
                .outerRadius(dpToPx(OUTER_RADIUS_DP))
                .borderColor(borderColor)
                .borderWidth(dpToPx(BORDER_WIDTH_DP))
                .solidColor(solidColor)
                .centerColor(isMainNode ? BLUE_COLOR : RED_COLOR)
                .centerRadius(dpToPx(0))
                .latLng(latLng)
                .enableDrag(true)
                .touchRatio(touchRatio);
        nodeOverlays.add(getView().addAnnulusOverlay(builder));
    }

    /**
     * Runs the overlap test chosen by drawType; 0 or any unknown value skips the test and leaves
     * the previous hasOverlapError. The translucent highlight is shown only when an error exists
     * and there are at least three vertices, reusing one Polygon, and is removed otherwise.
     */
    private void updatePolygon() {
        switch (drawType) {
            case 0:
            default:
                break;
            case 1:
                hasOverlapError = checkOverlapBaseLand(false);
                break;
            case 2:
                hasOverlapError = checkSelfIntersect(false);
                break;
            case 3:
                hasOverlapError = checkOverlapBaseLand(true);
                break;
            case 4:
                hasOverlapError = checkSelfIntersect(true);
                break;
        }
        if (hasOverlapError && latLngs.size() > 2) {
            if (polygon == null) {
                polygon = getView().addPolygonOverlay(latLngs, Color.parseColor(POLYGON_FILL_COLOR), STROKE_NONE, Color.parseColor
                        (POLYGON_FILL_COLOR));
            } else {
                polygon.setPoints(latLngs);
            }
        } else if (polygon != null) {
            polygon.remove();
            polygon = null;
        }
    }

    /**
     * Removes each of the three first-vertex markers and nulls it; a null firstPointMarker3 makes
     * the next restart in startPulseAnimation return early, ending the pulse loop.
     */
    private void removeFirstPointMarkers() {
        if (firstPointMarker1 != null) {
            firstPointMarker1.remove();
            firstPointMarker1 = null;
        }
        if (firstPointMarker2 != null) {
            firstPointMarker2.remove();
            firstPointMarker2 = null;
        }
        if (firstPointMarker3 != null) {
            firstPointMarker3.remove();
            firstPointMarker3 = null;
        }
    }


    private void clearMap() {
        getView().clearMapView();
    }

    private int dpToPx(int dip) {

        // Converts dp to pixels using the view's context.
        return DensityUtils.dip2px(getView().getContext(), dip);

    }

    /**
     * 两点的中点
     */
    private LatLng midpoint(LatLng start, LatLng end) {
        // Plain average of latitude and longitude rather than a geodesic midpoint; for example,
        // 30.0,120.0 and 31.0,121.0 give 30.5,120.5.
        return new LatLng((start.latitude + end.latitude) * 0.5, (start.longitude + end.longitude) * 0.5);
    }

    /**
     * 呼吸灯动画
     *
     * @param duration 动画时间
     * @param scaleMax 缩放到的倍数
     */
    private AnimationSet createPulseAnimation(
            long duration,
            float scaleMax,
            boolean canAlpha,
            boolean isScaleRestart,
            float fromAlpha,
            float toAlpha,
            int repeatCount) {
        // Builds a set whose children share one linear interpolator. The optional fade always
        // restarts each cycle (mode 1), while the scale restarts or reverses depending on
        // isScaleRestart. Both children use the same duration and repeat count.
        AnimationSet breathAnimation = new AnimationSet(true);
        if (canAlpha) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
            alphaAnimation.setDuration(duration);
            alphaAnimation.setRepeatCount(repeatCount);
            alphaAnimation.setRepeatMode(1);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            breathAnimation.addAnimation(alphaAnimation);
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleMax,
                1.0f, scaleMax);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatMode(isScaleRestart ? 1 : REPEAT_MODE_REVERSE);
        scaleAnimation.setRepeatCount(repeatCount);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        breathAnimation.addAnimation(scaleAnimation);
        breathAnimation.setInterpolator(new LinearInterpolator());
        return breathAnimation;
    }


    private void cancelCenterTip() {
        // Hides the tip at once and drops the pending hide, so a later showCenterTip starts a
        // fresh three-second timer.
        getView().showCenterTipView(false);
        handler.removeCallbacks(hideTipRunnable);
        centerTipShowing = false;
    }

    /**
     * 是否是主节点
     */
    private boolean isMainNode(LatLng latLng, int position) {
        // Decides by index parity alone, matching the interleaved layout where even handle indexes
        // are vertices and odd ones are midpoints; the latLng argument is not read.
        return position % 2 == 0;
    }

    /**
     * 是否和基地边界冲突
     *
     * @return true 冲突，false 不冲突
     */
    private boolean checkOverlapBaseLand(boolean isEditSelf) {
        Logc.log("===>>>isOverlapBaseLandPoint, start: ");
        // Only tests whether the path crosses itself, passing closed so the state of the outline
        // is taken into account; a crossing shows a toast and returns true, and every other path
        // returns false whatever isEditSelf is.
        if (SphericalUtil.isLineSelfIntersecting(latLngs, closed)) {
            getView().showShortToast(R.string.str_path_error_tip2);
            return true;
        }
        Logc.log("===>>>isOverlapBaseLandPoint, needCloseDrawLine: " + closed);
        if (!closed) {
            return false;
        }
        Logc.log("===>>>isOverlapBaseLandPoint, isEditSelf: " + isEditSelf);
        return false;
    }

    /**
     * @param isEditSelf 是否是自己编辑
     */
    private boolean checkSelfIntersect(boolean isEditSelf) {
        // Tests the vertex list for self-intersection without passing closed; a crossing shows a
        // toast and returns true.
        boolean polygonsIntersectSelf = SphericalUtil.isSelfIntersecting(latLngs);
        if (polygonsIntersectSelf) {
            Logc.log("===>>>isOverlapBlockPoint, isPolygonsIntersectSelf: true");
            getView().showShortToast(R.string.str_path_error_tip1);
            return true;
        }
        return false;
    }

    private void resetTipState() {
        // Runs from hideTipRunnable three seconds after showCenterTip.
        centerTipShowing = false;
        getView().showCenterTipView(false);
    }

    /**
     * 更新面积和周长
     */
    private void updateAreaAndPerimeter() {
        // With three or more vertices the perimeter comes from MapHelper.calculatePerimeter and
        // the area from SphericalUtil.computeArea; with fewer, the perimeter is the plain path
        // length and the area is 0. Both values go to the view through moveToCoordinate.
        double mPerimeter = latLngs.size() > 2 ? MapHelper.calculatePerimeter(latLngs) : SphericalUtil.computeLength(latLngs);
        double mArea = latLngs.size() > 2 ? SphericalUtil.computeArea(latLngs) : 0;
        getView().moveToCoordinate(mArea, mPerimeter);
    }

    private void drawPolyline() {
        // Fewer than two vertices cannot form a line, so any existing line is removed and the
        // field nulled, letting a later call create a new one.
        if (latLngs.size() < 2) {
            if (polyline != null) {
                polyline.remove();
                polyline = null;
            }
            return;
        }
        // Works on a copy so that appending the closing point never adds a duplicate vertex to
        // latLngs.
        List<LatLng> addpoly = new ArrayList<>(latLngs);
        //如果已经闭合且首尾不同，把第一个点追加到链路的最后一点
        if (closed && (addpoly.get(0).longitude != addpoly.get(addpoly.size() - 1).longitude
                || addpoly.get(0).latitude != addpoly.get(addpoly.size() - 1).latitude)) {
            addpoly.add(addpoly.get(0));
        }

        // The line is dashed while open and solid once closed; an existing line is updated in
        // place so only one line overlay exists.
        if (polyline == null) {
            polyline = getView().addLineOverlay(addpoly, Color.parseColor(selectedColor), dpToPx(LINE_WIDTH_DP), !closed);
        } else {
            polyline.setPoints(addpoly);
            polyline.setDottedLine(!closed);
            polyline.setColor(Color.parseColor(selectedColor));
        }
    }

    /**
     * Repaints the line and every handle in the newly selected color with the same rules used at
     * creation: index 0 filled, the others white, blue centers at even indexes and red at odd
     * ones.
     */
    private void updateNodeColors() {
        if (polyline != null) {
            polyline.setColor(Color.parseColor(selectedColor));
        }
        if(Utils.isListEmpty(nodeOverlays)){
            return;
        }
        for (int i = 0; i < nodeOverlays.size(); i++) {
            AnnulusOverlay overlay = nodeOverlays.get(i);
            boolean mainNode = isMainNode(overlay.getPosition(), i);
            overlay.updateProperty(dpToPx(BORDER_WIDTH_DP),
                    Color.parseColor(selectedColor),
                    dpToPx(OUTER_RADIUS_DP),
                    i == 0 ? Color.parseColor(selectedColor) : WHITE_COLOR,
                    mainNode ? BLUE_COLOR : RED_COLOR,
                    dpToPx(0),
                    NODE_WIDTH_DP, true);
        }
    }

    private void removeNodeOverlay(int position) {
        // Out-of-range indexes are ignored, which lets undo call this twice even when only one
        // handle exists.
        if (position >= nodeOverlays.size() || position < 0) {
            return;
        }
        AnnulusOverlay annulusOverlay = nodeOverlays.get(position);
        getView().removeAnnulusOverlay(annulusOverlay);
        nodeOverlays.remove(position);
    }

    private void showCenterTip() {
        // Shows the tip at most once per three-second window; the guard keeps hide callbacks from
        // stacking.
        if (centerTipShowing) {
            return;
        }
        centerTipShowing = true;
        getView().showCenterTipView(true);
        handler.postDelayed(hideTipRunnable, 3000);
    }


    private void showFirstPointMarkers(LatLng latLng) {
        // Creates the three markers only when they are absent, all centered on the same point with
        // anchor 0.5, 0.5, then starts the pulse. To show the markers at a new point, callers
        // remove them first through resetFirstPoint.
        if (firstPointMarker1 == null) {
            firstPointMarker1 = getView().drawMarker(latLng,
                    BitmapFactory.decodeResource(getView().getContext().getResources(), R.mipmap.ic_red_circle), 0.5f, 0.5f);
            firstPointMarker2 = getView().drawMarker(latLng,
                    BitmapFactory.decodeResource(getView().getContext().getResources(), R.mipmap.ic_red_circle), 0.5f, 0.5f);
            firstPointMarker3 = getView().drawMarker(latLng,
                    BitmapFactory.decodeResource(getView().getContext().getResources(), R.mipmap.ic_red_circle), 0.5f, 0.5f);
        }
        startPulseAnimation();
    }

    private void startPulseAnimation() {
        // Marker 3 scales to 1.5 and back (repeat count 1 in reverse mode) without fading. When it
        // starts, marker 1 expands to 3.5 while fading out, and 250 ms later marker 2 expands to
        // 2.5 the same way. When marker 3 ends the whole cycle starts again, so the loop runs
        // until firstPointMarker3 is null.
        if (firstPointMarker3 == null) {
            Logc.log("===>>>startAni, mFirstPointMarker3 is null");
            return;
        }
        AnimationSet animationSet3 = createPulseAnimation(1000, 1.5f, false, false, 0.8F, 1f, 1);
        animationSet3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                Log.d("ContentValues", "==onAnimationStart========");
                //这里只做空判断
                if (firstPointMarker1 == null) {
                    Logc.log("===>>>startAni, mFirstPointMarker1 is null");
                    return;
                }
                AnimationSet animationSet1 = createPulseAnimation(1000, 3.5f, true, true, 1F, 0f, 0);
                firstPointMarker1.setAnimation(animationSet1);
                firstPointMarker1.startAnimation();
                // Delays the second ring by 250 ms relative to the first.
                handler.postDelayed(() -> pulseSecondMarker(), 250);
            }

            @Override
            public void onAnimationEnd() {
                startPulseAnimation();
            }

            private void pulseSecondMarker() {
                //这里只做空判断
                if (firstPointMarker2 != null) {
                    AnimationSet animationSet2 = createPulseAnimation(1000, 2.5f, true, true, 1F, 0f, 0);
                    firstPointMarker2.setAnimation(animationSet2);
                    firstPointMarker2.startAnimation();
                }
            }
        });
        firstPointMarker3.setAnimation(animationSet3);
        firstPointMarker3.startAnimation();
    }

    private void resetFirstPoint(LatLng latLng) {
        // Removing the markers first forces showFirstPointMarkers to create fresh ones at the new
        // point instead of keeping the old ones.
        removeFirstPointMarkers();
        showFirstPointMarkers(latLng);
    }

    @Override
    public boolean toggleDrawing(boolean isSystemBack) {
        // System back returns true without closing anything; any other call finishes the screen
        // and returns false.
        if (isSystemBack) {
            return true;
        } else {
            getView().finishAty();
            return false;
        }

    }

    @Override
    public void destroy() {
        // Clearing every callback stops a pending tip hide and a pending second-ring pulse once
        // the screen goes away.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLocateClick() {
        //重置城市信息
        districtBean = null;
        // Forgets the district picked by an earlier search, then recenters on the last known
        // location; nothing moves when no location has been recorded.
        AMapLocation mapLocation = HetLocationManager.getInstance().getLatestLocation();
        if (mapLocation != null) {
            getView().moveToCenter(new LatLng(mapLocation.getLatitude(), mapLocation.getLongitude()));
        }
    }

    @Override
    public void onSaveClick() {
        // Hides the picker and applies colorBeforeSelect again through onSearch; that is the color
        // saved by onClearMap when the picker opened.
        getView().hideSelectColorPop();
        onSearch(colorBeforeSelect);
    }

    @Override
    public void onSearch(String color) {
        // Stores the color first, because updateNodeColors reads selectedColor; handles are
        // repainted only while drawing.
        selectedColor = color;
        getView().refreshSelectedColor(color);
        if (isDrawing) {
            updateNodeColors();
        }
    }

    @Override
    public void onColorSelected(int mapCoverageType) {
        // Records the map layer type and pushes it to the view, then closes the layer picker.
        this.mapCoverageType = mapCoverageType;
        getView().showMapCoverage(mapCoverageType);
        getView().refreshMapCoverage(this.mapCoverageType);
        getView().showSelectMapCoveragePop(false);
    }

    @Override
    public void onCenterTipToggle(boolean isBaseLand) {
        // Delegates to onUndoDraw, which enters drawing mode; isBaseLand is not read.
        onUndoDraw();
    }

    @Override
    public void init() {
        // Copies the constant array into a mutable list for the color picker.
        colorOptions = new ArrayList<>(Arrays.asList(AppConstant.COLOR_ARRAY_BASE_LAND));
    }

    @Override
    public void initData() {
        super.initData();
        // Only the default drawType gets the fixed zoom of 12.
        if (drawType == 0) {
            getView().setMapZoom(DEFAULT_ZOOM);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Before drawing has started and while the outline is open, a tap only shows the center
        // tip.
        if (!isDrawing && !closed) {
            showCenterTip();
            return;
        }
        Logc.log("===>>>mapLayerClick start, latLng: " + latLng);
        // Taps after closing, or while not drawing, add nothing.
        if (!isDrawing || closed) {
            Logc.log("===>>>mapLayerClick, isDrawing: " + isDrawing + ", needCloseDrawLine: " + closed);
            return;
        }

        // Records type 0 before changing anything, so undo knows to remove the last vertex and its
        // two handles.
        CacheLayerAction cacheLayerAction = new CacheLayerAction();
        cacheLayerAction.setActionType(0);
        actionHistory.add(cacheLayerAction);
        if (latLngs.size() > 0) {
            //中心点
            drawNode(midpoint(latLngs.get(latLngs.size() - 1), latLng),false);
            latLngs.add(latLng);
            drawNode(latLng, true);
            if (latLngs.size() == 2) {
                // Once a second vertex exists, the first vertex gets its pulsing markers.
                showFirstPointMarkers(latLngs.get(0));
            }
        } else {
            latLngs.add(latLng);
            drawNode(latLng, true);
        }
        // Line, overlap check and measurements are refreshed after every added vertex.
        drawPolyline();
        updatePolygon();
        updateAreaAndPerimeter();
    }

    /**
     * 点击第一个节点时闭合图形
     */
    @Override
    public void onDrawPoint(LatLng latLng, int markPosition) {
        // Closing happens only once, only from the handle at index 0, and only with at least three
        // vertices.
        if (closed) {
            return;
        }
        if (markPosition == 0 && latLngs != null && latLngs.size() > 2) {
            CacheLayerAction cacheLayerAction = new CacheLayerAction();
            cacheLayerAction.setActionType(1);
            // The vertex list is stored with the action, but undoing type 1 only reopens the
            // outline and removes the trailing midpoint.
            cacheLayerAction.setLatLngs(latLngs);
            actionHistory.add(cacheLayerAction);

            closed = true;
            getView().displaySaveView(true);
            getView().showBottomTipText(R.string.str_draw_map_tip_text3);
            // The first vertex takes the position reported for the tapped handle, and the closing
            // midpoint between the last and first vertex is appended as the final handle.
            latLngs.set(0, latLng);
            drawNode(midpoint(latLngs.get(latLngs.size() - 1), latLng),false);
            updatePolygon();
            drawPolyline();
            // resetFirstPoint recreates the markers and removeFirstPointMarkers then removes them,
            // so no pulsing markers remain once the outline is closed.
            resetFirstPoint(latLng);
            removeFirstPointMarkers();
        }
    }

    /**
     * 移动某一点坐标｛注意绘制点，还是绘制中线节点不一样｝
     */
    @Override
    public void onDragPoint(LatLng latLng, int position) {
        Logc.log("===>>>markerDrag, mapMarkerDragStart, latLng: " + latLng + ", position: " + position);
        // Records undo data for a drag of the given handle; for a midpoint it also turns that
        // handle into a new vertex.
        CacheLayerAction cacheLayerAction = new CacheLayerAction();
        cacheLayerAction.setLatLngs(latLngs);
        // For a vertex (even index) the vertex index is half the handle index, and the point
        // passed here is kept as the place undo returns to.
        if (isMainNode(latLng, position)) {
            Logc.log("===>>>markerDrag, mapMarkerDragStart, 1");
            cacheLayerAction.setActionType(3);
            int dragPosition = position / 2;
            cacheLayerAction.setLatLng(latLng);
            cacheLayerAction.setDragPosition(dragPosition);
        } else {
            Logc.log("===>>>markerDrag, mapMarkerDragStart, 2");
            cacheLayerAction.setActionType(2);
            // The dragged midpoint handle is restyled as a vertex, with white fill and blue
            // center, and becomes the new vertex between its two neighbours.
            AnnulusOverlay annulusOverlay = nodeOverlays.get(position);
            annulusOverlay.updateProperty(dpToPx(BORDER_WIDTH_DP),
                    Color.parseColor(selectedColor),
                    dpToPx(OUTER_RADIUS_DP),
                    WHITE_COLOR,
                    BLUE_COLOR,
                    dpToPx(0),
                    NODE_WIDTH_DP,
                    true);

            // Inserting at position and then at position+2 keeps the layout. With A, B, C and the
            // midpoint at index 3 dragged to P, lastMainPosition is 1: mid PB goes in at 3, the
            // old handle shifts to 4 as vertex P, mid PC goes in at 5, and P is inserted into
            // latLngs at 2.
            int lastMainPosition = position / 2;
            Logc.log("===>>>onMarkerDragStart, lastMainPosition: " + lastMainPosition);
            addNodeOverlay(midpoint(latLng, latLngs.get(lastMainPosition)), false, position);
            if (lastMainPosition < latLngs.size() - 1) {
                Logc.log("===>>>markerDrag, mapMarkerDragStart, 3");
                addNodeOverlay(midpoint(latLng, latLngs.get(lastMainPosition + 1)), false, position + 2);
            } else {
                Logc.log("===>>>markerDrag, mapMarkerDragStart, 4");
                // On the last edge of a closed outline the next neighbour is the first vertex.
                addNodeOverlay(midpoint(latLng, latLngs.get(0)), false, position + 2);
            }
            latLngs.add(lastMainPosition + 1, latLng);
            // Asks the view to refresh target positions after the handle indexes shifted.
            getView().forceLayerRefreshTargetPosition();
            cacheLayerAction.setLatLng(latLng);
            // Undoing type 2 removes the vertex at this index together with its three handles.
            cacheLayerAction.setDragPosition(lastMainPosition + 1);
        }
        actionHistory.add(cacheLayerAction);
    }

    @Override
    public void onMarkerMoved(LatLng latLng, int position) {
        // Handles each move during a drag; only even (vertex) indexes move anything.
        Logc.log("===>>>markerDrag, mapMarkerDragging, latLng: " + latLng + ", position: " + position + ", needCloseDrawLine: " + closed);
        // While the outline is open, the pulsing markers follow the first vertex.
        if (position == 0 && !closed) {
            Logc.log("===>>>markerDrag, mapMarkerDragging, 1 ");
            resetFirstPoint(latLng);
        }
        if (isMainNode(latLng, position)) {
            Logc.log("===>>>markerDrag, mapMarkerDragging, 2 ");
            int dragPosition = position / 2;
            // The vertex moves first, then the midpoints on each side are recomputed from its
            // neighbours.
            latLngs.set(dragPosition, latLng);
            if (position > 0) {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 4 ");
                nodeOverlays.get(position - 1).updatePosition(midpoint(latLngs.get(dragPosition - 1), latLng));
            } else if (position == 0 && closed) {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 5 ");
                nodeOverlays.get(nodeOverlays.size() - 1).updatePosition(midpoint(latLngs.get(latLngs.size() - 1), latLng));
            } else {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 6 ");
            }

            // The following midpoint sits at position+1 unless this is the last vertex; for the
            // last vertex that handle exists only when closed, linking back to the first vertex.
            if (dragPosition < latLngs.size() - 1) {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 7 ");
                nodeOverlays.get(position + 1).updatePosition(midpoint(latLngs.get(dragPosition + 1), latLng));
            } else if (dragPosition == latLngs.size() - 1) {
                if (nodeOverlays.size() > position + 1) {
                    Logc.log("===>>>markerDrag, mapMarkerDragging, 8 ");
                    nodeOverlays.get(position + 1).updatePosition(midpoint(latLngs.get(0), latLng));
                } else {
                    Logc.log("===>>>markerDrag, mapMarkerDragging, 9 ");
                }
            } else {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 9 ");
            }
        } else {
            Logc.log("===>>>markerDrag, mapMarkerDragging, 3 ");
        }
        // Overlap check, line and measurements are all refreshed on every move.
        updatePolygon();
        drawPolyline();
        updateAreaAndPerimeter();
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Null positions are ignored, so cameraTarget keeps the last known center.
        if (position != null) {
            cameraTarget = position.target;
        }
    }

    @Override
    public void onRepeal() {
        if (Utils.isListNullOrEmpty(latLngs)) {
            // With no vertices, undo leaves drawing mode and restores the starting controls; the
            // search box comes back only for drawType 1 or 3.
            getView().showBottomTipText(R.string.str_draw_map_tip_text);
            if (this.drawType == 1 || this.drawType == 3) {
                getView().showSearchTextView(true);
            }
            getView().displayTopArea(false);
            getView().showRepealView(false);
            getView().showDrawBaseLandView(true);
            getView().showColorAndCoverageView(false, false);
            isDrawing = false;
            return;
        }
        Logc.log("===>>>repealClick, isDrawing: " + isDrawing + ", mCacheLayerActions: " + actionHistory);
        // Nothing is undone when the stack is empty or drawing has not started.
        if (actionHistory.size() == 0 || !isDrawing) {
            return;
        }
        CacheLayerAction latestAction = actionHistory.get(actionHistory.size() - 1);
        // 0：添加点，1：闭合，2：拖出新节点，3：拖动节点
        switch (latestAction.getActionType()) {
            case 3:
                // Type 3 puts a moved vertex back where its drag began and moves its own handle at
                // twice its index, along with the midpoints on both sides.
                int position = latestAction.getDragPosition();
                LatLng latLng = latestAction.getLatLng();
                latLngs.set(position, latLng);

                //节点移动到的点
                nodeOverlays.get(position * 2).updatePosition(latLng);
                //两边的中点移动到的点
                if (position * 2 - 1 > 0) {
                    // Runs for every vertex except the first, whose preceding handle index would
                    // be -1.
                    nodeOverlays.get(position * 2 - 1).updatePosition(midpoint(latLng, latLngs.get(position - 1)));
                }
                if (position < latLngs.size() - 1) {
                    nodeOverlays.get(position * 2 + 1).updatePosition(midpoint(latLng, latLngs.get(position + 1)));
                }

                //一个节点也参与了两个中点
                if (closed && (position == 0 || position == latLngs.size() - 1)) {
                    // The closing midpoint is the final handle and depends on both the first and
                    // last vertex, so it is recomputed when either of them moved.
                    LatLng lngStart = latLngs.get(0);
                    LatLng lngEnd = latLngs.get(latLngs.size() - 1);
                    //最后包含开始点的中点
                    nodeOverlays.get(nodeOverlays.size() - 1).updatePosition(midpoint(lngStart, lngEnd));
                }
                //更新第一个点的标记位置
                if (!closed && position == 0 && latLngs.size() > 1) {
                    // While the outline is open, the pulsing markers come back with the first
                    // vertex.
                    resetFirstPoint(latestAction.getLatLng());
                }
                drawPolyline();
                updateAreaAndPerimeter();
                updatePolygon();
                break;
            case 0:
                // Type 0 drops the last vertex, its handle and the preceding midpoint; for a
                // single vertex the second removal is out of range and ignored.
                latLngs.remove(latLngs.size() - 1);
                removeNodeOverlay(nodeOverlays.size() - 1);
                removeNodeOverlay(nodeOverlays.size() - 1);
                drawPolyline();
                updateAreaAndPerimeter();
                updatePolygon();
                // With fewer than two vertices left, the first-vertex markers are removed.
                if (Utils.isListNullOrEmpty(latLngs)) {
                    removeFirstPointMarkers();
                }
                if (latLngs.size() == 1) {
                    removeFirstPointMarkers();
                }
                break;
            case 2:
                // Type 2 removes the inserted vertex k and its handles at 2k-1, 2k and 2k+1; each
                // removal shifts the next handle into index 2k-1, so the same index is used three
                // times. One midpoint between the old neighbours is then put back at 2k-1, using
                // the first vertex when k was the last. For k equal to 2, the handles at 3, 4 and
                // 5 go and one at 3 is added.
                int addNodePosition = latestAction.getDragPosition();

                latLngs.remove(addNodePosition);
                removeNodeOverlay(addNodePosition * 2 - 1);
                removeNodeOverlay(addNodePosition * 2 - 1);
                removeNodeOverlay(addNodePosition * 2 - 1);
                if (addNodePosition < latLngs.size()) {
                    //与后一节点之间的中点
                    addNodeOverlay(midpoint(latLngs.get(addNodePosition - 1), latLngs.get(addNodePosition)), false, addNodePosition * 2 - 1);
                } else {
                    //与第一个节点之间的中点
                    addNodeOverlay(midpoint(latLngs.get(addNodePosition - 1), latLngs.get(0)), false, addNodePosition * 2 - 1);
                }

                drawPolyline();
                updateAreaAndPerimeter();
                updatePolygon();
                break;
            case 1:
                // Type 1 reopens the outline: the trailing closing midpoint is removed, the line
                // turns dashed again and the first-vertex markers return.
                closed = false;
                getView().displaySaveView(false);
                getView().showBottomTipText(R.string.str_draw_map_tip_text2);
                removeNodeOverlay(nodeOverlays.size() - 1);
                drawPolyline();
                updateAreaAndPerimeter();
                showFirstPointMarkers(latLngs.get(0));
                break;
            default:
                break;
        }
        // The action is popped only after it has been applied.
        actionHistory.remove(latestAction);
    }

    @Override
    public void onClearMap() {
        // Opens the color picker only while drawing, remembering the current color so onSaveClick
        // can apply it again.
        if (isDrawing) {
            colorBeforeSelect = selectedColor;
            getView().showSelectColorPop(colorOptions);
            getView().refreshSelectedColor(selectedColor);
        }
    }

    @Override
    public void onBackToLocation() {
        // Flips the layer type between 1 and 2; the satellite icon and label are shown when the
        // old value was 1, the normal ones otherwise.
        boolean mapSatellite = mapCoverageType == 1;
        mapCoverageType = mapSatellite ? 2 : 1;
        getView().showMapCoverage(mapCoverageType);
        getView().refreshMapCoverage(this.mapCoverageType);
        getView().showMapCoverageView(
                mapSatellite ? R.mipmap.ic_map_type_satellite : R.mipmap.ic_map_type_normal, mapSatellite ?
                        R.string.str_map_satellite : R.string.str_map_normal
        );
    }

    @Override
    public void onSearchTipSelected(Tip poi) {
        // Selections without a result or without coordinates are ignored.
        if (poi == null) {
            return;
        }
        LatLonPoint latLonPoint = poi.getPoint();
        if (latLonPoint == null) {
            return;
        }
        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        // With no vertices yet, everything on the map is cleared before moving to the result.
        if (latLngs.size() < 1) {
            clearMap();
            latLngs.clear();
        }
        getView().moveToCenter(latLng);
        Logc.log("===============>>>>>>onSelected: tip: " + poi);
        // Looks up the district by the result's adcode; provinceName and cityName change only when
        // the lookup finds one.
        districtBean = ChinaCityManager.getInstance().getDistrictBean(poi.getAdcode());
        Logc.log("===============>>>>>>onSelected: districtBeanByAdCode: " + districtBean);
        DistrictBean districtBeanByAdCode = districtBean;
        if (districtBeanByAdCode != null) {
            provinceName = districtBeanByAdCode.getCityName();
            cityName = districtBean.getDistrictName();
        }
        addressText = poi.getAddress();
        getView().showSearchText(poi.getName());
        //删除查询到的marker
        if (searchMarker != null) {
            searchMarker.remove();
            searchMarker = null;
        }
        searchMarker = getView().drawMarker(latLng,
                BitmapFactory.decodeResource(getView().getContext().getResources(), R.mipmap.ic_search_location));
    }

    @Override
    public void onUndoDraw() {
        // Enters drawing mode: the search, locate and start controls are hidden, undo and the
        // color control are shown, and the save control stays hidden until the outline closes. Any
        // search marker and center tip are removed.
        isDrawing = true;
        getView().showSearchTextView(false);
        getView().showBackToLocationView(false);
        getView().showDrawBaseLandView(false);
        getView().showRepealView(true);
        getView().showColorAndCoverageView(true, false);
        getView().displaySaveView(false);
        if (searchMarker != null) {
            searchMarker.remove();
            searchMarker = null;
        }
        getView().displayTopArea(true);
        getView().showBottomTipText(R.string.str_draw_map_tip_text2);
        cancelCenterTip();
    }

    @Override
    public void onConfirm() {
        // Closes the color picker without applying colorBeforeSelect again, so the selected color
        // stays.
        getView().hideSelectColorPop();
    }

    @Override
    public void onDrawComplete() {
        // Saving needs at least three vertices and a closed outline, and each failing case shows
        // its own toast.
        if (latLngs.size() < 3) {
            getView().showShortToast(R.string.str_draw_map_point_not_enough);
            return;
        }
        if (!closed) {
            getView().showShortToast(R.string.str_block_no_close);
            return;

        }
        // Area and perimeter are computed from the vertices at save time and stored with the
        // outline's color.
        DrawMapBean drawMapBean = new DrawMapBean();
        drawMapBean.setLatLngs(latLngs);
        drawMapBean.setColor(selectedColor);
        drawMapBean.setPointAreaMu(SphericalUtil.computeArea(latLngs));
        drawMapBean.setPointPerimeter(MapHelper.calculatePerimeter(latLngs));
        drawMapBeans.add(drawMapBean);

        // Three vertices were added, each calling drawPolyline, so the line exists here; it is
        // removed along with every handle, and the iterator empties the list as it goes.
        polyline.remove();
        for (Iterator<AnnulusOverlay> iterator = nodeOverlays.iterator(); iterator.hasNext(); ) {
            AnnulusOverlay annulusOverlay = iterator.next();
            getView().removeAnnulusOverlay(annulusOverlay);
            iterator.remove();
        }
        polyline = null;
        // Drawing mode stays on and closed is reset, so the next tap starts a new outline.
        isDrawing = true;
        closed = false;
        // Every saved outline, not only the new one, is added again as an unfilled polygon; an
        // invalid stored color falls back to defaultPolygonColor.
        for (DrawMapBean fbean : drawMapBeans) {
            // This local latLngs shadows the field inside the loop.
            List<LatLng> latLngs = fbean.getLatLngs();
            if (Utils.isListEmpty(latLngs)) {
                continue;
            }
            if (!Utils.isValidColor(fbean.getColor())) {
                getView().addPolygonOverlay(latLngs, Color.parseColor(defaultPolygonColor), dpToPx(LINE_WIDTH_DP), FILL_NONE);
            } else {
                int parseColor = Color.parseColor(fbean.getColor());
                getView().addPolygonOverlay(latLngs, parseColor, dpToPx(LINE_WIDTH_DP), FILL_NONE);
            }
        }
        // Undo history, vertices and handles are cleared before onUndoDraw resets the controls for
        // the next outline.
        actionHistory.clear();
        latLngs.clear();
        nodeOverlays.clear();
        onUndoDraw();
    }
}
