/*
 * Shows on a map the plots passed in through the launch intent, as a read-only viewer. For each
 * plot, initData parses the JSON point list into coordinates and draws a polygon coloured by
 * status. It also labels the centre with the cultivated area and points the camera at the first
 * plot that has a centre. Taps on the map or on a label marker go to showTips, which parses the
 * same JSON again to find the plot under the tap. Each lifecycle callback forwards to MapHelper,
 * so the map view tracks the activity's state.
 */
package com.calsalio.agriculture.map.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.map.MapViewerBean;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.contract.MapViewerContract;
import com.calsalio.agriculture.map.presenter.MapViewerPresenter;
import com.calsalio.agriculture.utils.SphericalUtil;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.DensityUtils;
import com.cyralio.base.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description:地图查看器
 */
public class MapViewerActivity extends BaseMvpActivity<MapViewerContract.MapViewerView, MapViewerContract.Presenter> implements MapViewerContract.MapViewerView {

    /**
     * Both keys are written by start() and read back in initData, so they must stay in step.
     */
    private static final String KEY_LNG = "plot_local_point";
    private static final String KEY_UNIT_MU = "plot_local_unit_mu";
    private MapView mMapView;

    private List<MapViewerBean> datas;

    /**
     * The list is cast to Serializable, so a List implementation that is not serializable fails
     * here with a ClassCastException; isUnitMu chooses the unit suffix of the area labels.
     */
    public static void start(Context context, List<MapViewerBean> point, boolean isUnitMu) {
        Intent jumpIntent = new Intent(context, MapViewerActivity.class);
        jumpIntent.putExtra(KEY_LNG, (Serializable) point);
        jumpIntent.putExtra(KEY_UNIT_MU, isUnitMu);
        context.startActivity(jumpIntent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_map_viewer_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // mMapView is assigned in initView, so this relies on initView having run before initData.
        MapHelper.initMapSettings(mMapView, false, false);
        MapHelper.createMapView(mMapView, savedInstanceState);
        mMapView.getMap().setOnMapClickListener(point -> {
            showTips(point);
        });
        // Returning true marks the marker click as handled, so only the tip lookup runs.
        mMapView.getMap().setOnMarkerClickListener(marker -> {
            showTips(marker.getPosition());
            return true;
        });
        boolean isUnitMu = getIntent().getBooleanExtra(KEY_UNIT_MU, false);
        // Unchecked cast; without the extra this is null and nothing is drawn, and showTips then
        // returns at once.
        datas = (List<MapViewerBean>) getIntent().getSerializableExtra(KEY_LNG);
        // Stays 0 until a plot yields a non-null centre, so that plot alone sets the camera and
        // zoom.
        int i = 0;
        if (datas != null && !datas.isEmpty()) {
            Gson gson = new Gson();
            for (MapViewerBean plot : datas) {
                // Gson throws if a plot's point string is not valid JSON for a coordinate list.
                List<LatLng> point = gson.fromJson(plot.getPoint(), new TypeToken<List<LatLng>>() {
                }.getType());
                if (point != null && !point.isEmpty()) {
                    // The cast holds because Gson builds an ArrayList for a List target type.
                    LatLng centerPoint = MapHelper.calculateCenterPoint((ArrayList<LatLng>) point);
                    // Only the first plot with a valid center decides the initial camera position and zoom
                    if (i == 0 && centerPoint != null) {
                        // The zoom is truncated, so a computed 16.7 becomes 16 and the view is a
                        // little wider than computed.
                        controlMapZoom((int) MapHelper.calculateZoomForPoints(point));
                        MapHelper.moveMapCameraTo(mMapView, centerPoint);
                        i++;
                    }
                    if (centerPoint != null) {
                        // Inflated with no parent, so the root's layout params are not applied to
                        // the label.
                        TextView inflate = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.map_text_layout, null);
                        if (isUnitMu) {
                            inflate.setText(plot.getCultivatedLandArea() + "亩");
                        } else {
                            inflate.setText(plot.getCultivatedLandArea() + "m²");
                        }
                        MapHelper.addViewMarker(mMapView, inflate, centerPoint);
                    }
                    // Status 2 gets one colour and every other status gets the other; the polygon
                    // is drawn even when no centre was found.
                    if (plot.getStatus() == 2) {
                        addPolygonOverlay(point, Color.parseColor("#00C686"), DensityUtils.dip2px(getContext(), 2.0F), Utils.colorWithAlpha("#00C686", 80));
                    } else {
                        addPolygonOverlay(point, Color.parseColor("#D64F2B"), DensityUtils.dip2px(getContext(), 2.0F), Utils.colorWithAlpha("#D64F2B", 80));
                    }
                }
            }
        }
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        StatusBarUtil.applyStatusBarStyle(this);
        mMapView = view.findViewById(R.id.map_view);
        view.findViewById(R.id.icon_back).setOnClickListener(v -> finish());
    }

    private void controlMapZoom(int zoom) {
        MapHelper.setMapZoom(mMapView, zoom);
    }

    public Polygon addPolygonOverlay(List<LatLng> latLngs, int strokeColor, int strokeWidth, int backGroundColor) {
        return MapHelper.drawPolygon(mMapView, backGroundColor, strokeColor, strokeWidth, latLngs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MapHelper.destroyMapView(mMapView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MapHelper.pauseMapView(mMapView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MapHelper.resumeMapView(mMapView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's own state so createMapView can restore it from savedInstanceState on
        // recreation.
        MapHelper.saveMapState(mMapView, outState);
    }

    @Override
    protected MapViewerContract.Presenter createPresenter() {
        return new MapViewerPresenter();
    }

    /**
     * Shows the audit opinion of the rejected plot (status 3) that contains the given point.
     */
    private void showTips(LatLng point) {
        if (datas == null) {
            return;
        }
        Gson gson = new Gson();
        for (MapViewerBean plot : datas) {
            // Every tap re-parses each plot's JSON, so the cost grows with the plot count and
            // point count.
            List<LatLng> latLngList = gson.fromJson(plot.getPoint(), new TypeToken<List<LatLng>>() {
            }.getType());
            if (latLngList != null && !latLngList.isEmpty()) {
                if (SphericalUtil.isPointInPolygon(latLngList, point)) {
                    // A containing plot with another status is skipped and the search goes on, so
                    // overlapping plots still reach a status-3 one; the loop stops at the first
                    // status-3 match.
                    if (plot.getStatus() == 3) {
                        showCenterShortToast(plot.getAuditOpinion());
                        break;
                    }
                }
            }
        }
    }
}
