/*
 * Drives a map screen where the user taps to place the corners of a plot, drags corners or edge
 * midpoints to reshape it, closes it by tapping the first corner, and confirms it as a finished
 * polygon with area and perimeter. The corner list `points` and the draggable node list
 * `annulusOverlays` are edited together, and after an edit refreshPolyline, refreshPolygon and
 * updateAreaDesc redraw the outline, the overlap highlight and the area readout from `points`.
 * Each edit pushes a CacheLayerAction onto `cacheActions`, and save pops the newest one to undo
 * it. Plots loaded through handleIntent and plots confirmed earlier are kept so a new shape can be
 * tested against them. Taps only add corners after moveToLocation has switched drawing on.
 */
package com.calsalio.agriculture.map.presenter;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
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
import com.tortanex.core.CommonConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.city.DistrictBean;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.bean.map.DrawMapBean;
import com.calsalio.agriculture.bean.map.OverlayBean;
import com.calsalio.agriculture.constant.AppConstant;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.manager.ChinaCityManager;
import com.calsalio.agriculture.map.contract.DrawMapContract;
import com.calsalio.agriculture.utils.SphericalUtil;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.agriculture.widget.maplayer.AnnulusOverlay;
import com.calsalio.agriculture.widget.maplayer.CacheLayerAction;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.calsalio.mapmodule.manager.HetLocationManager;
import com.cyralio.base.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class DrawMapPresenter extends DrawMapContract.Presenter
{
    /**
     * Corner coordinates in drawing order; corner i is drawn by the node at index 2*i in
     * annulusOverlays. The outline, the overlap checks, the area readout and the undo records all
     * read this list.
     */
    private final ArrayList<LatLng> points;
    private Polyline drawPolyline;//地块-绘制线条
    private Polygon drawPolygon;//地块-绘制多边形

    /**
     * Undo stack of edits. Action type 0 is an appended corner, 1 the closing of the outline, 2 a
     * corner created by dragging a midpoint, and 3 a dragged corner; save takes the newest entry,
     * reverses it and removes it.
     */
    private final List<CacheLayerAction> cacheActions;
    /**
     * Node markers interleaved with the corners: even indices are corners and odd index 2*i-1 is
     * the midpoint between corners i-1 and i. Once the outline is closed, one more midpoint
     * between the last and first corner sits at the end. Example with three corners, closed:
     * corner0, mid, corner1, mid, corner2, closing mid, six nodes in all.
     */
    private final List<AnnulusOverlay> annulusOverlays;
    private static final int secondaryNodeCenterColor = Color.RED;// 附属点-内圆点颜色
    private static final int mainNodeCenterColor = Color.BLUE;// 主点-内圆点颜色

    private Marker searchMarker;
    private final Handler handler = new Handler();

    private DistrictBean districtBean;

    private List<String> colorList;//地块-颜色值列表
    private String lineColor = "#FF0000";//地块-绘制的默认颜色
    private static final String polygonFillColor = "#80F64427";//地块-填充的默认颜色
    private static final int polygonStrokeWidth = 2;//地块-边框宽度
    /**
     * Plots confirmed in this session; checkOverlapWithOthers rejects a new shape that overlaps
     * any of them, and when no result is returned they are redrawn after each confirm.
     */
    private final List<DrawMapBean> drawnBeans;//地块-已经绘制完成的多边形

    /**
     * Set once the first corner is tapped again with three or more corners; it blocks further
     * appends, makes the line solid and adds the closing midpoint node.
     */
    private boolean needCloseDrawLine = false;//是否关闭线条-多边形
    private LatLng cameraTarget = null;//地块-地图中心最后一个点坐标
    /**
     * Gates addPoint and the color refresh in selectColor; moveToLocation sets it and save clears
     * it when no corners are left.
     */
    private boolean isDrawing = false;//是否处于绘制中，默认不绘制
    private boolean overlapFlag = false;//地块-多边形是否有重叠

    //动画
    private Marker firstPointMarker;
    private Marker firstPointMarkerPulse;
    private Marker firstPointMarkerRing;

    //地块-地图类型， 1=普通地图 2=卫星地图
    private int mapCoverageType = 2;
    /**
     * Saved by repeal when the color picker opens and handed back to selectColor by clearDrawing.
     */
    private String previousColor = null;//打开颜色选择时暂存的颜色，取消时恢复
    private final String defaultFillColor = "#65FF1D";//默认地块覆盖物的填充色

    private int drawType = 0;//绘制类型
    private String adCode = null;
    private String provinceName = null;//省份和辖区名称
    private String searchAddress = "";//搜索的地址

    private boolean centerTipShowing = false;//中心提示是否正在显示

    private static final int touchRatioDefault = 3;
    private static final int touchRatioDrag = 3;
    private static final int touchRatioMarker = 3;

    /**
     * Node sizes in dp, converted through dpToPx each time a node is built or restyled.
     */
    private static final int nodeCenterRadiusDp = 0;
    private static final int nodeOuterRadiusDp = 6;
    private static final int lineBorderWidthDp = 2;
    private static final int nodeBorderWidthDp = 2;
    private static final int noFillColor = Color.WHITE;
    private static final int noColor = Color.WHITE;

    private static final int unusedZoom = 15;
    private static final int defaultMapZoom = 18;

    /**
     * Existing plots parsed from the intent; handleIntent draws them, and checkOverlapWithOthers
     * treats them as areas the new shape must not touch.
     */
    private final List<OverlayBean> overlayBeans = new ArrayList<>();

    public DrawMapPresenter()
    {
        drawnBeans = new ArrayList<>();
        points = new ArrayList<>();

        colorList = new ArrayList<>();
        cacheActions = new ArrayList<>();
        annulusOverlays = new ArrayList<>();

    }

    /**
     * Posted by showCenterTipDelayed to hide the tip 3000 ms later; hideCenterTip and destroy take
     * it off the handler.
     */
    private final Runnable hideTipRunnable = () -> {
        hideCenterTipView();
    };

    /**
     * 绘制当前点的所有圆点
     */
    private void drawAllNodes()
    {
        if (Utils.isListEmpty(points))
        {
            return;
        }
        // Appending in this order keeps the interleaved layout: for each corner after the first,
        // the midpoint to its predecessor goes in first and then the corner, and a closed outline
        // gets the closing midpoint last, so corner i lands on node 2*i.
        for (int i = 0; i < points.size(); i++)
        {
            if (i != 0)
            {
                drawNode(midpoint(points.get(i - 1), points.get(i)), false);
            }
            drawNode(points.get(i), true);
        }
        // 依次绘制原始点和对应的中点
        if (needCloseDrawLine)
        {
            drawNode(midpoint(points.get(points.size() - 1), points.get(0)), false);//绘制闭合边线时，画线的中点
        }
    }

    /**
     * 绘制一个个圆点
     *
     * @param point
     * @param isMainNode 是否主节点
     */
    private void drawNode(LatLng point, boolean isMainNode)
    {
        // Only a node added to an empty list gets a body filled with the line color; every later
        // node uses noFillColor, which makes the start corner stand out.
        addAnnulus(point, isMainNode, Color.parseColor(lineColor), annulusOverlays.size() == 0 ? Color.parseColor(lineColor) : noFillColor, touchRatioDefault);
    }

    /**
     * Inserts a node at a given index in both the map view and the list, so later nodes shift up
     * by one; a midpoint drag uses it to split an edge and undo uses it to restore a midpoint. Its
     * touch ratio is the literal 3.
     */
    private void addAnnulusAt(LatLng latLng, boolean isMainNode, int index)
    {
        AnnulusOverlay.Builder optionsBuild = new AnnulusOverlay.Builder()
                .outerRadius(dpToPx(nodeOuterRadiusDp))
                .borderColor(Color.parseColor(lineColor))
                .borderWidth(dpToPx(nodeBorderWidthDp))
                .solidColor(annulusOverlays.size() == 0 ? Color.parseColor(lineColor) : noFillColor)
                .centerColor(isMainNode ? mainNodeCenterColor : secondaryNodeCenterColor)
                .centerRadius(dpToPx(nodeCenterRadiusDp))
                .latLng(latLng)
                .enableDrag(true)
                .touchRatio(3);
        AnnulusOverlay annulusOverlay = getView().addAnnulusOverlay(optionsBuild, index);
        annulusOverlays.add(index, annulusOverlay);
    }

    /**
     * Appends a node at the end of both the map view and the list with the given colors and touch
     * ratio.
     */
    private void addAnnulus(LatLng latLng, boolean isMainNode, int borderColor, int solidColor, float touchRatio)
    {
        AnnulusOverlay.Builder optionsBuild = new AnnulusOverlay.Builder()
                .outerRadius(dpToPx(nodeOuterRadiusDp))
                .borderColor(borderColor)
                .borderWidth(dpToPx(nodeBorderWidthDp))
                .solidColor(solidColor)
                .centerColor(isMainNode ? mainNodeCenterColor : secondaryNodeCenterColor)
                .centerRadius(dpToPx(nodeCenterRadiusDp))
                .latLng(latLng)
                .enableDrag(true)
                .touchRatio(touchRatio);
        AnnulusOverlay annulusOverlay = getView().addAnnulusOverlay(optionsBuild);
        annulusOverlays.add(annulusOverlay);
    }

    /**
     * 刷新多边形覆盖物显示
     */
    private void refreshPolygon()
    {
        //检测是否有自交重复的点,线条+多边形
        switch (drawType)
        {
            // drawType 1 and 3 test the outline as a line, open or closed, and 2 and 4 test it as
            // a polygon; each shows its own toast when edges cross.
            case 1:
                overlapFlag = checkSelfOverlapLine(false);
                break;
            case 2:
                overlapFlag = checkSelfIntersectBlock(false);
                break;
            case 3:
                overlapFlag = checkSelfOverlapLine(true);
                break;
            case 4:
                overlapFlag = checkSelfIntersectBlock(true);
                break;
        }

        //检测是否和其他多边形范围重叠
        overlapFlag = checkOverlapWithOthers();

        //重叠时用填充色标出当前多边形
        if (overlapFlag && points.size() > 2)
        {
            // The fill follows the flag assigned by checkOverlapWithOthers after the switch and
            // needs at least three corners to form an area. The highlight polygon is created once,
            // then only has its points replaced, and is removed as soon as the overlap clears.
            if (drawPolygon == null)
            {
                // The same translucent color is passed for the stroke and the fill, with a stroke
                // width of 0.
                drawPolygon = getView().addPolygonOverlay(points, Color.parseColor(polygonFillColor), 0, Color.parseColor(polygonFillColor));
            } else
            {
                drawPolygon.setPoints(points);
            }
        } else
        { // 移除
            if (drawPolygon != null)
            {
                drawPolygon.remove();
                drawPolygon = null;
            }
        }
    }

    //移除起点
    private void removeStartMarkers()
    {
        // Nulling firstPointMarkerRing also ends the pulse loop, because startMarkerAnimation
        // returns early when that marker is null.
        if (firstPointMarker != null)
        {
            firstPointMarker.remove();
            firstPointMarker = null;
        }
        if (firstPointMarkerPulse != null)
        {
            firstPointMarkerPulse.remove();
            firstPointMarkerPulse = null;
        }
        if (firstPointMarkerRing != null)
        {
            firstPointMarkerRing.remove();
            firstPointMarkerRing = null;
        }
    }

    private void clearMapView2()
    {
        getView().clearMapView();
    }

    private int dpToPx(int dp)
    {
        // Uses the view's context, so the presenter must be attached to a view when nodes are
        // built.
        return DensityUtils.dip2px(getView().getContext(), dp);
    }

    private LatLng midpoint(LatLng latLng1, LatLng latLng2)
    {
        // Plain average of latitude and longitude, not a great-circle midpoint. Example: (30, 120)
        // and (31, 121) give (30.5, 120.5).
        return new LatLng((latLng1.latitude + latLng2.latitude) * 0.5, (latLng1.longitude + latLng2.longitude) * 0.5);
    }

    private AnimationSet createPulseAnimation(long duration, float scale, boolean isAlpha, boolean isScaleRestart, float startAlpha, float endAlpha, int repeatCount)
    {
        // Combines an optional alpha fade with a scale from 1 to `scale` on both axes, all linear
        // and lasting `duration` ms; repeatCount applies to each part, and the scale repeats in
        // mode 1 when isScaleRestart is true and mode 2 otherwise. Example: (1000, 3.5f, true,
        // true, 1, 0, 0) grows to 3.5 times while fading out over one second, with no repeat.
        AnimationSet aniset = new AnimationSet(true);
        if (isAlpha)
        {
            AlphaAnimation alphaAnim = new AlphaAnimation(startAlpha, endAlpha);
            alphaAnim.setDuration(duration);
            alphaAnim.setRepeatCount(repeatCount);
            alphaAnim.setRepeatMode(1);
            alphaAnim.setInterpolator(new LinearInterpolator());
            aniset.addAnimation(alphaAnim);
        }

        ScaleAnimation scaleAnim = new ScaleAnimation(1, scale, 1, scale);
        scaleAnim.setDuration(duration);
        scaleAnim.setRepeatMode(isScaleRestart ? 1 : 2);
        scaleAnim.setRepeatCount(repeatCount);
        scaleAnim.setInterpolator(new LinearInterpolator());
        aniset.addAnimation(scaleAnim);
        aniset.setInterpolator(new LinearInterpolator());
        return aniset;
    }

    /**
     * 隐藏中心提示
     */
    private void hideCenterTip()
    {
        getView().showCenterTipView(false);
        // Cancelling the pending hide keeps an old runnable from firing later and clearing the
        // flag while a new tip is showing.
        handler.removeCallbacks(hideTipRunnable);
        centerTipShowing = false;
    }

    /**
     * 是否是主要点
     *
     * @param tempPosition 点坐标
     * @param mPosition    点索引
     */
    private boolean isMainNodePosition(LatLng tempPosition, int mPosition)
    {
        // Decided from the node index alone; the coordinate is ignored. Example: index 4 is corner
        // 2, and index 3 is the midpoint between corners 1 and 2.
        return mPosition % 2 == 0;//大点总为偶数
    }

    /**
     * 绘图过程中开启自交叉检测,画线
     *
     * @param isEditSelf
     * @return true 自交
     */
    private boolean checkSelfOverlapLine(boolean isEditSelf)
    {
        Logc.log("===>>>isOverlapBaseLandPoint, start: ");
        // needCloseDrawLine tells the utility whether the last corner joins back to the first.
        // Once no crossing is found, the method returns false on both paths; the later steps only
        // log.
        boolean isSelfIntersect = SphericalUtil.isLineSelfIntersecting(points, needCloseDrawLine);
        if (isSelfIntersect)
        {
            getView().showShortToast(R.string.str_path_error_tip2);
            return true;
        }

        Logc.log("===>>>isOverlapBaseLandPoint, needCloseDrawLine: " + needCloseDrawLine);
        if (!needCloseDrawLine)
        { //未闭合不交叉
            return false;
        }
        Logc.log("===>>>isOverlapBaseLandPoint, isEditSelf: " + isEditSelf);

        return false;
    }

    /**
     * 绘图过程中开启自交叉检测，多边形
     *
     * @param isEditSelf
     * @return true 自交
     */
    private boolean checkSelfIntersectBlock(boolean isEditSelf)
    {
        // Treats the corners as a ring and reports true, with a toast, when its edges cross.
        boolean isSelfIntersect = SphericalUtil.isSelfIntersecting(points);
        if (isSelfIntersect)
        {
            Logc.log("===>>>isOverlapBlockPoint, isPolygonsIntersectSelf: " + isSelfIntersect);
            getView().showShortToast(R.string.str_path_error_tip1);
            return true;
        }
        return false;
    }

    /**
     * 检测是否和其他多边形覆盖物重合
     */
    private boolean checkOverlapWithOthers()
    {
        boolean isOverlap = false;
        // Three stages, stopping at the first hit, each with a toast: the ring crossing itself,
        // then each loaded plot, then each confirmed plot. For each plot, containment is tested in
        // both directions before edge overlap, so a shape fully inside or around another gets the
        // containment message instead of the overlap one.
        boolean isSelfIntersect = SphericalUtil.isSelfIntersecting(points);
        if (isSelfIntersect)
        {
            Logc.log("===>>>isOverlapBlockPoint, isPolygonsIntersectSelf: " + isSelfIntersect);
            getView().showShortToast(R.string.str_map_path_error_tip1);
            isOverlap = true;
            return isOverlap;
        }
        // With no loaded and no confirmed plots, only the self-crossing test above can report an
        // overlap.
        if (overlayBeans.isEmpty() && drawnBeans.isEmpty())
        { //保证有数据
            return false;
        }

        for (OverlayBean bean : overlayBeans)
        {
            // Loaded entries without coordinates are skipped and cannot block the shape.
            if (bean == null || bean.getLatLngs() == null || bean.getLatLngs().isEmpty())
            {
                continue;
            }
            boolean isOverlapStart = SphericalUtil.isPolygonInside(bean.getLatLngs(), points);
            if (isOverlapStart)
            {
                getView().showShortToast(R.string.str_map_path_error_tip2);
                isOverlap = true;
                break;
            }
            boolean isOverlapEnd = SphericalUtil.isPolygonInside(points, bean.getLatLngs());
            if (isOverlapEnd)
            {
                getView().showShortToast(R.string.str_map_path_error_tip2);
                isOverlap = true;
                break;
            }
            boolean isFinalOverlap = SphericalUtil.isPolygonsOverlap(points, bean.getLatLngs());
            if (isFinalOverlap)
            {
                getView().showShortToast(R.string.str_map_path_error_tip1);
                Logc.log("===>>>isOverlaPoint, bean: " + bean);
                isOverlap = true;
                break;
            }
        }
        // Confirmed plots are only checked when every loaded plot passed.
        if (!isOverlap)
        {
            for (DrawMapBean drawnBean : drawnBeans)
            {
                List<LatLng> drawnPoints = drawnBean.getLatLngs();
                if (Utils.isListEmpty(drawnPoints))
                {
                    continue;
                }
                if (SphericalUtil.isPolygonInside(drawnPoints, points) || SphericalUtil.isPolygonInside(points, drawnPoints))
                {
                    getView().showShortToast(R.string.str_map_path_error_tip2);
                    isOverlap = true;
                    break;
                }
                if (SphericalUtil.isPolygonsOverlap(points, drawnPoints))
                {
                    getView().showShortToast(R.string.str_map_path_error_tip1);
                    isOverlap = true;
                    break;
                }
            }
        }
        Logc.log("===>>>isOverlapPoint, isOverlap: " + isOverlap);
        return isOverlap;
    }

    private void hideCenterTipView()
    {
        centerTipShowing = false;
        getView().showCenterTipView(false);
    }

    private void updateAreaDesc()
    {
        double pointArea = 0;
        // From three corners up the perimeter comes from MapHelper.calculatePerimeter; for one or
        // two corners SphericalUtil.computeLength gives the length of the line, so two corners
        // report their distance. Area stays 0 below three corners.
        double pointPerimeter = points.size() > 2 ? MapHelper.calculatePerimeter(points) : SphericalUtil.computeLength(points);
        if (isUnitSquare)
        {
            if (points.size() > 2)
            {
                // Square meters rounded up to two decimals, so 123.451 becomes 123.46; the other
                // branch converts square meters to mu through squareMetersToMuRounded.
                BigDecimal bigDecimaVal = BigDecimal.valueOf(SphericalUtil.computeArea(points));
                pointArea = bigDecimaVal.setScale(2, RoundingMode.UP).doubleValue();
            } else
            {
                pointArea = 0;
            }

        } else
        {
            if (points.size() > 2)
            {
                pointArea = SphericalUtil.squareMetersToMuRounded(SphericalUtil.computeArea(points));//求出来的面积单位是m2 需要换算为亩
            } else
            {
                pointArea = 0;
            }

        }
        getView().showAreaDesc(pointArea, pointPerimeter, isUnitSquare);
    }

    private void refreshPolyline()
    {
        // A line needs two corners; below that any existing line is removed and nothing is drawn.
        if (points.size() < 2)
        {
            if (drawPolyline != null)
            {
                drawPolyline.remove();
                drawPolyline = null;
            }
            return;
        }
        // Works on a copy so the first corner appended to close the ring never enters `points`.
        List<LatLng> pointBuffer = new ArrayList<>(points);
        if (needCloseDrawLine)
        { //闭合线条
            // The first corner is appended only when it is not already the last point, so the ring
            // is closed exactly once.
            if (pointBuffer.get(0).latitude != pointBuffer.get(pointBuffer.size() - 1).latitude ||
                    pointBuffer.get(0).longitude != pointBuffer.get(pointBuffer.size() - 1).longitude)
            {
                pointBuffer.add(pointBuffer.get(0));
            }
        }

        // The line is created once and afterwards updated in place; it is dotted while the outline
        // is open, and the last argument to addLineOverlay carries the same flag that
        // setDottedLine sets on updates.
        if (drawPolyline == null)
        {
            // 线段
            drawPolyline = getView().addLineOverlay(
                    pointBuffer,
                    Color.parseColor(lineColor),
                    dpToPx(3),
                    !needCloseDrawLine);
        } else
        {
            // 修改线段
            drawPolyline.setPoints(pointBuffer);
            drawPolyline.setDottedLine(!needCloseDrawLine);
            drawPolyline.setColor(Color.parseColor(lineColor));
        }
    }

    /**
     * 更新原点的颜色,根据线条颜色的更新而更新
     */
    private void refreshAnnulusColors()
    {
        // Restyles every node from lineColor: node 0 keeps a filled body, corners at even indices
        // get the main center color and midpoints the secondary one.
        if (drawPolyline != null)
        {
            drawPolyline.setColor(Color.parseColor(lineColor));
        }
        if (Utils.isListEmpty(annulusOverlays))
        {
            return;
        }
        for (int i = 0; i < annulusOverlays.size(); i++)
        {
            AnnulusOverlay annulusOverlay = annulusOverlays.get(i);
            boolean isMainPosition = isMainNodePosition(annulusOverlay.getPosition(), i);
            annulusOverlay.updateProperty(
                    dpToPx(nodeBorderWidthDp),
                    Color.parseColor(lineColor),
                    dpToPx(nodeOuterRadiusDp),
                    i == 0 ? Color.parseColor(lineColor) : noFillColor,
                    isMainPosition ? mainNodeCenterColor : secondaryNodeCenterColor,
                    dpToPx(nodeCenterRadiusDp),
                    touchRatioDefault,
                    true);
        }
    }

    private void removeAnnulusAt(int index)
    {
        // Out-of-range indexes are ignored, so undo steps may ask for index -1 on a short list
        // without failing.
        if (index >= annulusOverlays.size() || index < 0)
        {
            return;
        }
        AnnulusOverlay annulusOverlay = annulusOverlays.get(index);
        getView().removeAnnulusOverlay(annulusOverlay);
        annulusOverlays.remove(index);
    }

    private void showCenterTipDelayed()
    {
        // The flag keeps repeated taps from showing the tip again and stacking extra hide
        // callbacks while it is visible.
        if (centerTipShowing)
        {
            return;
        }
        centerTipShowing = true;

        getView().showCenterTipView(true);
        handler.postDelayed(hideTipRunnable, 3000);
    }

    /**
     * 显示开始点的动画效果，主要有标识
     *
     * @param startLatLng
     */
    private void showStartMarkers(LatLng startLatLng)
    {
        // The three markers share one icon anchored at its center and are created only when
        // absent; the animation is restarted on every call.
        if (firstPointMarker == null)
        {
            firstPointMarker = getView().drawMarker(startLatLng, BitmapFactory.decodeResource(getView().getContext().getResources(), R.mipmap.ic_red_circle), 0.5f, 0.5f);
            firstPointMarkerPulse = getView().drawMarker(startLatLng, BitmapFactory.decodeResource(getView().getContext().getResources(), R.mipmap.ic_red_circle), 0.5f, 0.5f);
            firstPointMarkerRing = getView().drawMarker(startLatLng, BitmapFactory.decodeResource(getView().getContext().getResources(), R.mipmap.ic_red_circle), 0.5f, 0.5f);
        }

        startMarkerAnimation();
    }

    /**
     * 循环播放开始点的动画效果
     */
    private void startMarkerAnimation()
    {
        // The ring scales to 1.5 times over 1000 ms with one repeat. Its start launches the core
        // marker's fade-and-grow and, 250 ms later, the second pulse; its end calls this method
        // again, so the sequence loops until removeStartMarkers nulls the ring marker.
        if (firstPointMarkerRing == null)
        {
            Logc.log("===>>>startAni, mFirstPointMarker3 is null");
            return;
        }
        Animation mMarkerAniRing3 = createPulseAnimation(1000, 1.5f, false, false, 0.8f, 1f, 1);
        mMarkerAniRing3.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart()
            {
                Log.d("ContentValues", "==onAnimationStart========");
                if (firstPointMarker == null)
                {
                    Logc.log("===>>>startAni, mFirstPointMarker1 is null");
                    return;
                }
                firstPointMarker.setAnimation(createPulseAnimation(1000, 3.5f, true, true, 1, 0, 0));
                firstPointMarker.startAnimation();
                handler.postDelayed(() -> startPulse(), 250);
            }

            private void startPulse()
            {
                if (firstPointMarkerPulse != null)
                {
                    firstPointMarkerPulse.setAnimation(createPulseAnimation(1000, 2.5f, true, true, 1, 0, 0));
                    firstPointMarkerPulse.startAnimation();
                }
            }

            @Override
            public void onAnimationEnd()
            {
                startMarkerAnimation();
            }
        });
        firstPointMarkerRing.setAnimation(mMarkerAniRing3);
        firstPointMarkerRing.startAnimation();
    }

    private void resetStartMarkers(LatLng startLatLng)
    {
        // Recreates the start markers at a new coordinate, which also restarts their animation.
        removeStartMarkers();
        showStartMarkers(startLatLng);
    }

    @Override
    public boolean handleBack(boolean isBack)
    {
        // When isBack is false the screen is finished at once and false is returned; otherwise
        // true is returned and nothing else happens.
        if (!isBack)
        {
            getView().finishAty();
            return false;
        }
        return true;
    }

    @Override
    public void destroy()
    {
        // Drops every pending callback, including the tip hide and any delayed pulse start.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void undoLastPoint()
    {
        // Forgets the searched district and recenters the map on the latest fix from
        // HetLocationManager; with no fix only the district is cleared.
        districtBean = null;
        AMapLocation amapLocation = HetLocationManager.getInstance().getLatestLocation();
        if (amapLocation != null)
        {
            getView().moveToCenter(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
        }
    }

    @Override
    public void clearDrawing()
    {
        // Cancels the color picker by hiding it and putting back the color saved by repeal.
        getView().hideSelectColorPop();
        selectColor(previousColor);
    }

    /** 颜色选择 */
    @Override
    public void selectColor(String selectedColor)
    {
        // The new color is stored even when not drawing; nodes and line are only restyled while
        // drawing.
        lineColor = selectedColor;
        getView().refreshSelectedColor(selectedColor);
        if (isDrawing)
        {  //绘制中刷新原点颜色，线条颜色
            refreshAnnulusColors();
        }
    }

    /** 图层选择 */
    @Override
    public void selectCoverage(int coverageType)
    {
        // Stores the chosen map type, applies it, and closes the type picker.
        mapCoverageType = coverageType;
        getView().showMapCoverage(mapCoverageType);
        getView().refreshMapCoverage(mapCoverageType);
        getView().showSelectMapCoveragePop(false);
    }

    /** 切换模式 */
    @Override
    public void toggleDrawMode(boolean isCancel)
    {
        // Enters drawing mode whatever the isCancel argument holds.
        moveToLocation();
    }

    @Override
    public void init()
    {
        // Loads the selectable colors from AppConstant for the picker that repeal opens.
        colorList = new ArrayList<>(Arrays.asList(AppConstant.COLOR_ARRAY_BASE_LAND));
    }

    @Override
    public void initData()
    {
        super.initData();
        // Sets the default zoom of 18 only when drawType is 0.
        if (drawType == 0)
        {
            getView().setMapZoom(defaultMapZoom);
        }
    }

    @Override
    public void addPoint(LatLng point)
    {
        // When not drawing and the outline is open, a tap only shows the center tip. Not drawing
        // with a closed outline, or drawing with a closed outline, returns at the next check
        // without changes.
        if (!isDrawing && !needCloseDrawLine)
        {
            showCenterTipDelayed();
            //无法绘制
            return;
        }

        Logc.log("===>>>mapLayerClick start, latLng: " + point);
        if (!isDrawing || needCloseDrawLine)
        { //不在绘制状态或线条已闭合，不可以再添加点
            Logc.log("===>>>mapLayerClick, isDrawing: " + isDrawing + ", needCloseDrawLine: " + needCloseDrawLine);
            return;
        }

        //缓存本次操作，用于撤销
        CacheLayerAction cacheAction = new CacheLayerAction();
        // Type 0 records an appended corner; undo removes the last corner and up to two nodes.
        cacheAction.setActionType(0);
        cacheActions.add(cacheAction);

        if (points.size() > 0)
        {//不是第一个点
            // The midpoint node is added before the corner node so the corner lands on an even
            // index. Example: with one corner at node 0, the new midpoint becomes node 1 and the
            // new corner node 2.
            drawNode(midpoint(points.get(points.size() - 1), point), false);//中点
            points.add(point);
            drawNode(point, true);//绘制最后一个圆点
            // Start markers appear once the second corner exists and the outline can be traced
            // from its start.
            if (points.size() == 2)
            {
                showStartMarkers(points.get(0));//显示起点，方便用户标识
            }
        } else
        {//第一个点
            points.add(point);
            drawNode(point, true);
        }
        refreshPolyline();
        refreshPolygon();
        updateAreaDesc();
    }

    @Override
    public void addPointAt(LatLng latLng, int position)
    {
        // Closes the outline when the first corner (node 0) is tapped with at least three corners;
        // an already closed outline, other positions and shorter outlines are ignored.
        if (needCloseDrawLine)
        {
            return;
        }
        if (position == 0)
        { //关闭线条-第一个
            if (points.size() > 2)
            {
                CacheLayerAction cacheLayerAction = new CacheLayerAction();
                // Type 1 records the closing so undo can reopen the outline.
                cacheLayerAction.setActionType(1);
                cacheLayerAction.setLatLngs(points);
                cacheActions.add(cacheLayerAction);

                needCloseDrawLine = true;
                getView().displaySaveView(true);
                getView().showBottomTipText(R.string.str_draw_map_tip_text3);

                // Corner 0 takes the tapped coordinate, and the closing midpoint between the last
                // and first corner is appended as the final node.
                points.set(0, latLng);
                drawNode(midpoint(points.get(points.size() - 1), latLng), false);

                refreshPolygon();
                refreshPolyline();
                // After closing, the start markers are recreated and then removed, leaving none on
                // the map.
                resetStartMarkers(latLng);

                removeStartMarkers();
            }
        }
    }

    @Override
    public void movePoint(LatLng latLng, int position)
    {
        // Runs when a node drag starts. It records an undo entry and, for a midpoint, splits its
        // edge immediately so the dragged node becomes a new corner.
        Logc.log("===>>>markerDrag, mapMarkerDragStart, latLng: " + latLng + ", position: " + position);
        //进行缓存
        CacheLayerAction cacheAction = new CacheLayerAction();
        cacheAction.setLatLngs(points);
        // For a corner, type 3 stores the corner index (node index / 2) and the coordinate given
        // at drag start, which undo puts back.
        if (isMainNodePosition(latLng, position))
        {//主节点 大圆
            Logc.log("===>>>markerDrag, mapMarkerDragStart, 1");
            cacheAction.setActionType(3);
            int mainNodePosition = position / 2;
            cacheAction.setLatLng(latLng);
            cacheAction.setDragPosition(mainNodePosition);
        } else
        {//附属节点 小圆
            Logc.log("===>>>markerDrag, mapMarkerDragStart, 2");
            cacheAction.setActionType(2);
            //主序号从0开始
            annulusOverlays.get(position).updateProperty(dpToPx(nodeBorderWidthDp),
                    Color.parseColor(lineColor),
                    dpToPx(nodeOuterRadiusDp),
                    noFillColor,
                    mainNodeCenterColor,
                    dpToPx(nodeCenterRadiusDp),
                    touchRatioDefault,
                    true);
            // Example: dragging node 3, the midpoint between corners 1 and 2, gives
            // lastMainPosition 1. The node is restyled as a corner, a midpoint to corner 1 is
            // inserted at index 3 (pushing the dragged node to 4), a midpoint to the old corner 2
            // goes in at index 5, and the coordinate is inserted as corner 2, so the new corner
            // sits at node 4 = 2*2.
            int lastMainPosition = position / 2;
            Logc.log("===>>>onMarkerDragStart, lastMainPosition: " + lastMainPosition);
            //在原点拐角处、增加新的种子点
            addAnnulusAt(midpoint(latLng, points.get(lastMainPosition)), false, position);

            // When the dragged node is the closing midpoint after the last corner, its right
            // neighbor is corner 0.
            if (lastMainPosition < points.size() - 1)
            {
                Logc.log("===>>>markerDrag, mapMarkerDragStart, 3");
                addAnnulusAt(
                        midpoint(latLng, points.get(lastMainPosition + 1)),
                        false, position + 2);
            } else
            {//末尾两个相连的点
                Logc.log("===>>>markerDrag, mapMarkerDragStart, 4");
                addAnnulusAt(midpoint(latLng, points.get(0)), false, position + 2);
            }
            //在拐角处添加新的一个点
            points.add(lastMainPosition + 1, latLng);
            // Asks the view to refresh its layers after the node list has grown by two.
            getView().forceLayerRefreshTargetPosition();
            cacheAction.setLatLng(latLng);
            cacheAction.setDragPosition(lastMainPosition + 1);
        }
        cacheActions.add(cacheAction);
    }

    @Override
    public void onPointDragged(LatLng latLng, int position)
    {
        Logc.log("===>>>markerDrag, mapMarkerDragging, latLng: " + latLng + ", position: " + position + ", needCloseDrawLine: " + needCloseDrawLine);
        // Dragging node 0 of an open outline moves the start markers along with it.
        if (position == 0 && !needCloseDrawLine)
        {
            Logc.log("===>>>markerDrag, mapMarkerDragging, 1 ");
            resetStartMarkers(latLng);
        }

        if (isMainNodePosition(latLng, position))
        {
            Logc.log("===>>>markerDrag, mapMarkerDragging, 2 ");
            // The corner index is half the node index. The midpoint on the left (node position-1)
            // follows the move, or, for corner 0 of a closed outline, the last node, which is the
            // closing midpoint.
            int mainNodePosition = position / 2;
            points.set(mainNodePosition, latLng);
            if (position > 0)
            {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 4 ");
                annulusOverlays.get(position - 1).updatePosition(midpoint(points.get(mainNodePosition - 1), latLng));
            } else if (position == 0 && needCloseDrawLine)
            {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 5 ");
                AnnulusOverlay annulusOverlay = annulusOverlays.get(annulusOverlays.size() - 1);
                annulusOverlay.updatePosition(midpoint(points.get(points.size() - 1), latLng));
            } else
            {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 6 ");
            }
            // The midpoint on the right is node position+1; for the last corner it exists only
            // after closing and joins to corner 0, so the size check avoids reading past the list.
            if (mainNodePosition < points.size() - 1)
            {
                Logc.log("===>>>markerDrag, mapMarkerDragging, 7 ");
                annulusOverlays.get(position + 1).updatePosition(midpoint(points.get(mainNodePosition + 1), latLng));
            } else
            {
                if (mainNodePosition == points.size() - 1)
                {
                    if (annulusOverlays.size() > position + 1)
                    {
                        Logc.log("===>>>markerDrag, mapMarkerDragging, 8 ");
                        annulusOverlays.get(position + 1).updatePosition(midpoint(points.get(0), latLng));
                    } else
                    {
                        Logc.log("===>>>markerDrag, mapMarkerDragging, 9 ");
                    }
                } else
                {
                    Logc.log("===>>>markerDrag, mapMarkerDragging, 9 ");
                }
            }
        } else
        {
            Logc.log("===>>>markerDrag, mapMarkerDragging, 3 ");
        }

        refreshPolygon();
        refreshPolyline();
        updateAreaDesc();
    }

    /**
     * 地图视角改变回调
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition)
    {
        if (cameraPosition != null)
        {
            // Stores the new map center; a null position leaves the last value in place.
            cameraTarget = cameraPosition.target;
        }

    }

    @Override
    public void handleIntent(Intent intent)
    {
        if (intent != null)
        {
            // The unit flag picks square meters or mu for every later area. The list extra holds
            // HomesteadBean entries whose point string is a JSON array of LatLng; empty strings
            // are skipped, and each parsed list becomes an OverlayBean with its audit status and
            // area.
            isUnitSquare = intent.getBooleanExtra("unit_square", false);
            //兼容null判断
            List<HomesteadBean> myHomesteadBeans = (List<HomesteadBean>) intent.getSerializableExtra("map_viewer_of_drawmap");
            if (myHomesteadBeans == null)
            {
                myHomesteadBeans = new ArrayList<>();
            }

            // 使用Gson来解析字符串
            Gson gson = new Gson();
            for (HomesteadBean bean : myHomesteadBeans)
            {
                String pointArea = bean.getHomesteadPoint();
                if (!TextUtils.isEmpty(pointArea))
                {
                    List<LatLng> latLngs = gson.fromJson(pointArea, new TypeToken<List<LatLng>>()
                    {
                    }.getType());
                    OverlayBean overlayBean = new OverlayBean(latLngs, bean.getAuditStatus(), bean.getHomesteadArea());
                    overlayBeans.add(overlayBean);
                }
            }

            for (OverlayBean overlayBean : overlayBeans)
            {
                int status = overlayBean.getStatus();

                // Audit status 2 draws with one outline color and every other status with another,
                // each with a 2 dp stroke and a fill from colorWithAlpha with 80.
                if (status == 2)
                {
                    getView().addPolygonOverlay(overlayBean.getLatLngs()
                            , Color.parseColor("#00C686")
                            , DensityUtils.dip2px(CommonConfig.getContext(), 2.0F)
                            , Utils.colorWithAlpha("#00C686", 80));
                } else
                {
                    getView().addPolygonOverlay(overlayBean.getLatLngs()
                            , Color.parseColor("#D64F2B")
                            , DensityUtils.dip2px(CommonConfig.getContext(), 2.0F)
                            , Utils.colorWithAlpha("#D64F2B", 80));
                }
            }

        }

    }

    @Override
    public void save()
    {

        // Acts as the undo button. With no corners it returns the screen to the layout before
        // drawing and switches drawing off.
        if (Utils.isListNullOrEmpty(points))
        {
            getView().showBottomTipText(R.string.str_draw_map_tip_text);
            if (drawType == 1 || drawType == 3)
            {
                getView().showSearchTextView(true);
            }
            getView().displayTopArea(false);
            getView().showRepealView(false);
            getView().showDrawBaseLandView(true);
            getView().showColorAndCoverageView(false, false);
            isDrawing = false;
            return;
        }
        Logc.log("===>>>repealClick, isDrawing: " + isDrawing + ", mCacheLayerActions: " + cacheActions);
        // Nothing is undone when the stack is empty or drawing is off.
        if (cacheActions.size() == 0 || !isDrawing)
        {
            return;
        }

        CacheLayerAction cacheLayerAction = cacheActions.get(cacheActions.size() - 1);
        switch (cacheLayerAction.getActionType())
        {
            case 0://直接删除
                // Removes the last corner, then the last two nodes, first the corner node and then
                // the midpoint before it. For a single corner the second removal asks for index
                // -1, which removeAnnulusAt ignores; start markers go once one or no corner is
                // left.
                points.remove(points.size() - 1);
                removeAnnulusAt(annulusOverlays.size() - 1);//绘制的新点
                removeAnnulusAt(annulusOverlays.size() - 1);//绘制的中点
                refreshPolyline();
                updateAreaDesc();
                refreshPolygon();
                if (Utils.isListNullOrEmpty(points))
                {
                    removeStartMarkers();
                }
                if (points.size() == 1)
                {
                    removeStartMarkers();
                }
                break;
            case 1://恢复成线条
                // Reopens the outline: the line becomes dotted again, the closing midpoint node is
                // removed and the start markers come back.
                needCloseDrawLine = false;
                getView().displaySaveView(false);
                getView().showBottomTipText(R.string.str_draw_map_tip_text2);

                removeAnnulusAt(annulusOverlays.size() - 1);//删除闭合线的中点

                refreshPolyline();
                updateAreaDesc();
                //显示起点
                showStartMarkers(points.get(0));
                break;
            case 3://主点拖动恢复
                // Puts the corner back at its drag-start coordinate, then moves its node (index
                // 2*position) and the neighboring midpoints back. Example: corner 1 is node 2,
                // with midpoints at nodes 1 and 3; for corner 0 there is no left midpoint, so the
                // index check skips it.
                int position = cacheLayerAction.getDragPosition();
                LatLng dragPosition = cacheLayerAction.getLatLng();
                points.set(position, dragPosition);
                //拐角大点
                int temp = position * 2;
                annulusOverlays.get(temp).updatePosition(dragPosition);
                //Marker left, mid, right
                if (temp - 1 > 0)
                {
                    annulusOverlays.get(temp - 1).updatePosition(midpoint(dragPosition, points.get(position - 1)));
                }
                if (position < points.size() - 1)
                {
                    annulusOverlays.get(temp + 1).updatePosition(midpoint(dragPosition, points.get(position + 1)));
                }
                // On a closed outline, restoring the first or the last corner also moves the
                // closing midpoint, which is the last node.
                if (needCloseDrawLine)
                { //第一个点或者最后一个点
                    if (position == 0 || position == points.size() - 1)
                    {
                        annulusOverlays.get(annulusOverlays.size() - 1).updatePosition(
                                midpoint(points.get(0), points.get(points.size() - 1)));
                    }
                }
                if (!needCloseDrawLine && position == 0)
                {//第一个点拖动
                    if (points.size() > 1)
                    {
                        resetStartMarkers(cacheLayerAction.getLatLng());
                    }
                }
                refreshPolyline();
                updateAreaDesc();
                refreshPolygon();
                break;
            case 2://新增点恢复
                // Removes a corner created by a midpoint drag. Example: with addPosition 2,
                // annulusIndex is 3, and three removals at index 3 drop the left midpoint, the
                // corner node and the right midpoint as each shifts down; one midpoint between the
                // corners now at 1 and 2 is then inserted at index 3.
                int addPosition = cacheLayerAction.getDragPosition();
                points.remove(addPosition);//移除增加的点
                int annulusIndex = addPosition * 2 - 1;
                removeAnnulusAt(annulusIndex);//移除大点
                removeAnnulusAt(annulusIndex);//移除左点
                removeAnnulusAt(annulusIndex);//移除右点

                //置换左点，变成中点
                if (addPosition < points.size())
                {
                    addAnnulusAt(midpoint(points.get(addPosition - 1), points.get(addPosition)), false, annulusIndex);//中间线1
                } else
                {//末尾连接第一个点
                    // When the removed corner was the last one, the restored midpoint joins the
                    // previous corner to corner 0.
                    addAnnulusAt(midpoint(points.get(addPosition - 1), points.get(0)), false, annulusIndex);//尾部线1
                }
                refreshPolyline();
                updateAreaDesc();
                refreshPolygon();
                break;
        }
        // Pops the entry that was just reversed.
        cacheActions.remove(cacheLayerAction);
    }

    @Override
    public void repeal()
    {
        // Opens the color picker only while drawing and saves the current color so clearDrawing
        // can restore it on cancel.
        if (isDrawing)
        {
            previousColor = lineColor;
            getView().showSelectColorPop(colorList);
            getView().refreshSelectedColor(lineColor);
        }
    }

    /**
     * 切换地图样式
     */
    @Override
    public void locateToCurrent()
    {
        // Toggles between map type 1 and 2. Example: starting at 2, isNormal is false, the type
        // becomes 1, and the normal-map icon and label are shown.
        boolean isNormal = mapCoverageType == 1;
        mapCoverageType = isNormal ? 2 : 1;
        getView().showMapCoverage(mapCoverageType);
        getView().refreshMapCoverage(mapCoverageType);
        getView().showMapCoverageView(isNormal ? R.mipmap.ic_map_type_satellite : R.mipmap.ic_map_type_normal, isNormal ? R.string.str_map_satellite : R.string.str_map_normal);
    }

    @Override
    public void onSearchTipSelected(Tip tip)
    {
        // Tips without a tip object or a coordinate are ignored.
        if (tip == null)
        {
            return;
        }
        LatLonPoint latLonPoint = tip.getPoint();
        if (latLonPoint == null)
        {
            return;
        }
        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        // Map overlays are cleared only when no corner has been placed, so a search does not erase
        // an outline in progress.
        if (points.size() < 1)
        {
            clearMapView2();
            points.clear();
        }
        getView().setMapZoom(defaultMapZoom);
        getView().moveToCenter(latLng);

        Logc.log("===============>>>>>>onSelected: tip: " + tip);
        // The tip's adcode selects the district; its city name goes into provinceName and its
        // district name into adCode.
        districtBean = ChinaCityManager.getInstance().getDistrictBean(tip.getAdcode());
        Logc.log("===============>>>>>>onSelected: districtBeanByAdCode: " + districtBean);
        if (districtBean != null)
        {
            provinceName = districtBean.getCityName();
            adCode = districtBean.getDistrictName();
        }
        searchAddress = tip.getAddress();
        getView().showSearchText(tip.getName());
        //搜索位置的标识
        if (searchMarker != null)
        {
            // Only one search marker exists at a time; the old one is removed before the new one
            // is drawn.
            searchMarker.remove();
            searchMarker = null;
        }

        searchMarker = getView().drawMarker(latLng, BitmapFactory.decodeResource(getView().getContext().getResources(), R.mipmap.ic_search_location));
    }

    /**
     * 进入绘制状态
     */
    @Override
    public void moveToLocation()
    {
        // Turns drawing on and switches the controls to drawing mode; the search marker is removed
        // and any center tip is hidden along with its pending hide.
        isDrawing = true;
        getView().showSearchTextView(false);
        getView().showBackToLocationView(true);
        getView().showDrawBaseLandView(false);
        getView().showRepealView(true);
        getView().showColorAndCoverageView(true, false);
        getView().displaySaveView(false);

        if (searchMarker != null)
        {
            searchMarker.remove();
            searchMarker = null;
        }

        getView().displayTopArea(true);
        getView().showBottomTipText(R.string.str_draw_map_tip_text2);
        hideCenterTip();
    }

    @Override
    public void onCoverageClick()
    {
        getView().hideSelectColorPop();
    }

    @Override
    public void confirm()
    {
        // A plot needs at least three corners, a closed outline and no overlap with itself or with
        // loaded or confirmed plots; each failure shows a toast and keeps the drawing.
        if (points.size() < 3)
        {
            getView().showShortToast(R.string.str_draw_map_point_not_enough);
            return;
        }
        if (!needCloseDrawLine)
        {
            getView().showShortToast(R.string.str_block_no_close);
            return;
        }
        //判断和其他多边形范围是否重叠
        if (checkOverlapWithOthers())
        {
            return;
        }
        // The bean is recorded and returned to the caller, and this branch passes `points` itself
        // to setLatLngs, while the other branch passes a new list built from it.
        if (returnResultOnFinish)
        { //结束返回结果
            DrawMapBean drawMapBean = new DrawMapBean();
            drawMapBean.setLatLngs(points);
            drawMapBean.setColor(lineColor);

            // Area is rounded the same way as in updateAreaDesc: square meters rounded up to two
            // decimals, otherwise mu.
            if (isUnitSquare)
            { //平米单位，保留2位
                BigDecimal bigDecimaVal = BigDecimal.valueOf(SphericalUtil.computeArea(points));
                double pointArea = bigDecimaVal.setScale(2, RoundingMode.UP).doubleValue();
                drawMapBean.setPointAreaMu(pointArea);
            } else
            {
                drawMapBean.setPointAreaMu(SphericalUtil.squareMetersToMuRounded(SphericalUtil.computeArea(points)));//单位是亩，需要将平米换成亩
            }

            // The perimeter is computed with MapHelper.calculatePerimeter, as updateAreaDesc does
            // for three or more corners.
            drawMapBean.setPointPerimeter(MapHelper.calculatePerimeter(points));
            drawnBeans.add(drawMapBean);
            getView().goBackAndResultOk(drawMapBean);
        } else
        {
            // The plot is stored, the drawing is cleared, and the screen stays in drawing mode for
            // the next plot.
            DrawMapBean drawMapBean = new DrawMapBean();
            drawMapBean.setLatLngs(new ArrayList<>(points));
            drawMapBean.setColor(lineColor);

            if (isUnitSquare)
            { //平米单位，保留2位
                BigDecimal bigDecimaVal = BigDecimal.valueOf(SphericalUtil.computeArea(points));
                double pointArea = bigDecimaVal.setScale(2, RoundingMode.UP).doubleValue();
                drawMapBean.setPointAreaMu(pointArea);
            } else
            {
                drawMapBean.setPointAreaMu(SphericalUtil.squareMetersToMuRounded(SphericalUtil.computeArea(points)));//单位是亩，需要将平米换成亩
            }

            drawMapBean.setPointPerimeter(MapHelper.calculatePerimeter(points));
            drawnBeans.add(drawMapBean);


            //不返回结果，清除绘制数据，标识，回到定位效果
            drawPolyline.remove();

            // Every node is taken off the map and out of the list through the iterator, so none
            // stay behind.
            Iterator<AnnulusOverlay> iterator = annulusOverlays.iterator();
            while (iterator.hasNext())
            {// 移除原点
                AnnulusOverlay round = iterator.next();
                getView().removeAnnulusOverlay(round);
                iterator.remove();
            }
            drawPolyline = null;
            // Drawing stays on and the outline is marked open again, so the next tap starts a new
            // plot.
            isDrawing = true;
            needCloseDrawLine = false;

            // Confirmed plots are redrawn with their own color when Utils.isValidColor accepts it
            // and the default color otherwise, with a 3 dp stroke and 0 as the last argument.
            for (DrawMapBean mapBean : drawnBeans)
            {
                List<LatLng> drawPoints = mapBean.getLatLngs();
                if (!Utils.isListEmpty(drawPoints))
                {
                    if (Utils.isValidColor(mapBean.getColor()))
                    {
                        getView().addPolygonOverlay(drawPoints, Color.parseColor(mapBean.getColor()), dpToPx(3),
                                0);
                    } else
                    {
                        getView().addPolygonOverlay(drawPoints, Color.parseColor(defaultFillColor), dpToPx(3),
                                0);
                    }
                }
            }
            //画布重置
            cacheActions.clear();
            // Corners and the undo stack are emptied so undo cannot reach into the plot just
            // confirmed.
            points.clear();
            annulusOverlays.clear();
            moveToLocation();
        }
    }

    /**
     * When true, confirm hands the finished bean back through goBackAndResultOk; when false, it
     * keeps the bean on this screen and starts a new drawing.
     */
    boolean returnResultOnFinish = true;
    /**
     * Read from the "unit_square" intent extra: true reports area in square meters with two
     * decimals, false reports mu.
     */
    private boolean isUnitSquare = false;//是否是平米为计量单位
}
