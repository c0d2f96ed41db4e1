/*
 * Hosts a map screen on which the user taps, drags and removes points that a presenter turns into
 * markers, polygons, lines and ring overlays. The activity is a passive view. Map taps, marker
 * taps and drags, camera changes and most button clicks go to DrawMapPresenter, while the zoom
 * buttons act on the map directly. The presenter calls back through the DrawMapContract view
 * methods to draw overlays, move the camera, show or hide controls and set tip texts. All drawing
 * goes through the one LayerFrameView found in initView, and the activity forwards the map's
 * lifecycle calls to it. The colour, map-type and guide popups are built the first time they are
 * shown and reused after that.
 */
package com.calsalio.agriculture.map.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.help.Tip;
import com.tortanex.core.activitystart.ActivityResultRequest;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.ui.popup.MaskPopupWindow;
import com.tortanex.core.utils.StatusBarUtil;
import com.tortanex.core.view.widget.TitleView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.adapter.SelectColorAdapter;
import com.calsalio.agriculture.aop.ClickLimit;
import com.calsalio.agriculture.bean.map.DrawMapBean;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.contract.DrawMapContract;
import com.calsalio.agriculture.map.presenter.DrawMapPresenter;
import com.calsalio.agriculture.widget.maplayer.AnnulusOverlay;
import com.calsalio.agriculture.widget.maplayer.LayerFrameView;
import com.calsalio.agriculture.widget.maplayer.OnMarkerDragListener;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.recyclerview.recycler.RecyclerItemListeners;
import com.cyralio.base.R;

import java.util.List;

/**
 * Serves as the view side of DrawMapContract and as the click listener for the buttons inside the
 * colour and map-type popups.
 */
public class DrawMapActivity extends BaseMvpActivity<DrawMapContract.DrawMapView, DrawMapContract.Presenter> implements DrawMapContract.DrawMapView, View.OnClickListener {

    /**
     * Launches with a plain startActivity and no extras, so handleIntent in initData receives an
     * intent that carries only the target component.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DrawMapActivity.class);
        context.startActivity(intent);
    }

    /**
     * Every marker, overlay and camera change goes through this view. Several methods below use it
     * without a null check, so they rely on initView having run first.
     */
    LayerFrameView mLayerFrameView;
    View mDrawMapView;
    ImageView mIvDrawOrDivide;
    TextView mTvDrawOrDivide;
    View mColorCoverageView;
    View mIvColorPalette;
    ImageView mColorView;
    TextView mTvColorView;
    View mVAddBlockLine;
    TextView mTvSearch;
    TextView mTvRepeal;
    View mIvBackToLocation;
    ImageView mIvCoverage;
    TextView mTvCoverage;
    View vLineSearch;
    View mVTopAreaBackground;
    TextView mTvTopAreaDesc;
    View mTvTopAreaSure;
    View mVCoverageColorCenterLine;
    TextView mTvBottomTip;
    TextView mTvCenterTip;
    /**
     * Created only in createSelectColorPop, so it stays null until the first showSelectColorPop,
     * and refreshSelectedColor does nothing before then.
     */
    private SelectColorAdapter mSelectColorAdapter;
    private PopupWindow mSelectColorPopupWindow;
    /**
     * These selection views belong to the map-type popup and stay null until its first show. The
     * null checks in refreshMapCoverage cover the calls that arrive before that.
     */
    private ImageView mIvMapNormalSelectedView;
    private ImageView mIvMapNormalView;
    private ImageView mIvMapSatelliteSelectedView;
    private ImageView mIvMapSatelliteView;
    private TextView mTvMapNormalView;
    private TextView mTvMapSatelliteView;
    private PopupWindow mSelectMapCoveragePopupWindow;
    private PopupWindow mMapGuidePopupWindow;
    private SimpleDraweeView mSimpleDraweeViewFoMapGuidePopup;
    private TextView mTvTitleFoMapGuidePopup;
    private TextView mTvDescFoMapGuidePopup;
    private TextView mBtnFoMapGuidePopup;
    /**
     * Holds the last query text returned by the search screen. It is sent back on the next search
     * so the input starts filled, but only when it is non-empty.
     */
    private String mSearchInputText = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The presenter reads the launch intent first. The map view is then created with
        // savedInstanceState, the same bundle that onSaveInstanceState fills through
        // mLayerFrameView.
        mPresenter.handleIntent(getIntent());
        MapHelper.createMapView(mLayerFrameView.getMapView(), savedInstanceState);
    }

    @Override
    protected void initTitleView(TitleView title) {
        // The system title is hidden because the layout has its own back icon, wired in
        // initListener.
        title.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        StatusBarUtil.setTranslucent(this, 80, getTitleView());
        mLayerFrameView = (LayerFrameView) rootView.findViewById(R.id.lfv_activity_base_land_map);
        mDrawMapView = rootView.findViewById(R.id.ll_activity_base_land_draw);
        mIvDrawOrDivide = (ImageView) rootView.findViewById(R.id.iv_activity_base_land_draw_or_divide);
        mTvDrawOrDivide = (TextView) rootView.findViewById(R.id.tv_activity_base_land_draw_or_divide);
        mColorCoverageView = rootView.findViewById(R.id.ll_activity_base_land_color_coverage);
        mIvColorPalette = rootView.findViewById(R.id.iv_activity_base_land_map_control_color_palette);
        mColorView = (ImageView) rootView.findViewById(R.id.iv_activity_base_land_color);
        mTvColorView = (TextView) rootView.findViewById(R.id.tv_activity_base_land_color);
        mVAddBlockLine = rootView.findViewById(R.id.v_activity_base_land_add_block_line);
        mTvSearch = (TextView) rootView.findViewById(R.id.tv_activity_base_land_map_control_search);
        mTvRepeal = (TextView) rootView.findViewById(R.id.tv_activity_base_land_map_control_repeal);
        mIvBackToLocation = rootView.findViewById(R.id.iv_activity_base_land_map_control_back_location);
        mIvCoverage = (ImageView) rootView.findViewById(R.id.iv_activity_base_land_coverage);
        mTvCoverage = (TextView) rootView.findViewById(R.id.tv_activity_base_land_coverage);
        vLineSearch = rootView.findViewById(R.id.v_line_search);
        mVTopAreaBackground = rootView.findViewById(R.id.v_activity_base_land_top_area_background);
        mTvTopAreaSure = rootView.findViewById(R.id.tv_activity_base_land_sure);
        mTvTopAreaDesc = (TextView) rootView.findViewById(R.id.tv_activity_base_land_area);
        mVCoverageColorCenterLine = rootView.findViewById(R.id.v_activity_base_land_coverage_color_center_line);
        mTvBottomTip = (TextView) rootView.findViewById(R.id.tv_activity_base_land_map_tip);
        mTvCenterTip = (TextView) rootView.findViewById(R.id.tv_activity_base_land_map_control_center_tip);
        // Listeners are attached only after every field is found, because the search listener
        // reads mTvSearch and mSearchInputText.
        initListener(rootView);
    }

    /**
     * Builds a bottom popup holding a seven-column colour grid. Its cancel and confirm buttons are
     * routed to onClick. The adapter starts with no data, and showSelectColorPop fills it on each
     * show.
     */
    private void createSelectColorPop() {
        View contentView = View.inflate(this, R.layout.layout_pop_select_color, null);
        contentView.findViewById(R.id.tv_pop_select_color_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_pop_select_color_sure).setOnClickListener(this);
        XRecyclerView recyclerView = (XRecyclerView) contentView.findViewById(R.id.rcv_pop_select_color);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 7);
        recyclerView.setLayoutManager(layoutManager);
        mSelectColorAdapter = new SelectColorAdapter(this, null);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(mSelectColorAdapter);
        mSelectColorAdapter.setOnItemClickListener(new RecyclerItemListeners.OnItemLongClickListener<String>() {
            @Override
            @ClickLimit
            public void onItemClick(View view, String color, int i) {
                // A tapped cell hands its colour string to the presenter. The highlighted cell
                // changes only when refreshSelectedColor is called back.
                getPresenter().selectColor(color);
            }
        });
        mSelectColorPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
        };
        mSelectColorPopupWindow.setAnimationStyle(R.style.dialog_from_bottom_anim);
        mSelectColorPopupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        mSelectColorPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectColorPopupWindow.setClippingEnabled(true);
        mSelectColorPopupWindow.update();

    }

    /**
     * Builds the map-type chooser with two image buttons. onClick turns them into the values 1 and
     * 2, which refreshMapCoverage uses again to mark the current choice.
     */
    private void createSelectMapCoveragePop() {
        View contentView = View.inflate(this, R.layout.layout_pop_select_map_coverage, null);
        mIvMapNormalView = contentView.findViewById(R.id.iv_map_normal);
        mIvMapNormalSelectedView = contentView.findViewById(R.id.iv_map_normal_selected);
        mIvMapSatelliteView = contentView.findViewById(R.id.iv_map_satellite);
        mIvMapSatelliteSelectedView = contentView.findViewById(R.id.iv_map_satellite_selected);

        mTvMapNormalView = contentView.findViewById(R.id.tv_map_normal);
        mTvMapSatelliteView = contentView.findViewById(R.id.tv_map_satellite);

        mIvMapNormalView.setOnClickListener(this);
        mIvMapSatelliteView.setOnClickListener(this);
        mSelectMapCoveragePopupWindow = new MaskPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSelectMapCoveragePopupWindow.setAnimationStyle(R.style.PopupAnimationRight);
        mSelectMapCoveragePopupWindow.setOutsideTouchable(true);
        mSelectMapCoveragePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectMapCoveragePopupWindow.setClippingEnabled(true);
        mSelectMapCoveragePopupWindow.update();
    }

    @ClickLimit
    @Override
    public void onClick(View v) {
        // Only the four popup button ids are handled here, and any other id is ignored. Nothing
        // here dismisses a popup; that is left to hideSelectColorPop and
        // showSelectMapCoveragePop(false).
        int id = v.getId();
        if (id == R.id.iv_map_normal) {
            getPresenter().selectCoverage(1);
        } else if (id == R.id.iv_map_satellite) {
            getPresenter().selectCoverage(2);
        } else if (id == R.id.tv_pop_select_color_cancel) {
            getPresenter().clearDrawing();
        } else if (id == R.id.tv_pop_select_color_sure) {
            getPresenter().onCoverageClick();
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when handleBack returns true. A dismissed guide popup, or a
        // presenter that returns false, keeps the screen open.
        if (handleBack(true)) {
            super.onBackPressed();
        }
    }

    /**
     * An open guide popup is dismissed first and reports false without asking the presenter.
     * Otherwise the presenter decides, and systemBack tells it whether the hardware back key or
     * the on-screen back icon triggered the call.
     */
    private boolean handleBack(boolean systemBack) {
        Logc.debug("===>>>onBackPressed,,, handleBack: start, " + systemBack);
        if (mMapGuidePopupWindow != null && mMapGuidePopupWindow.isShowing()) {
            Logc.debug("===>>>onBackPressed,,, handleBack: " + systemBack);
            mMapGuidePopupWindow.dismiss();
            return false;
        }
        return getPresenter().handleBack(systemBack);
    }

    private void initListener(View rootView) {
        // The on-screen back icon ignores the returned boolean, so this path never finishes the
        // activity itself. Closing depends on the presenter calling finishAty or
        // goBackAndResultOk.
        rootView.findViewById(R.id.iv_activity_base_land_back).setOnClickListener(v -> {
            handleBack(false);
        });

        rootView.findViewById(R.id.ll_activity_base_land_draw).setOnClickListener(v -> {
            getPresenter().moveToLocation();
        });
        rootView.findViewById(R.id.tv_activity_base_land_map_control_search).setOnClickListener(v -> {
            // Opens MapSearchActivity for a result and passes the previous query only when there
            // is one. On RESULT_OK with data, the returned query is stored for the next search,
            // and the selected Tip is passed to the presenter. The Tip is null when the result
            // carries no such extra.
            new ActivityResultRequest.Builder()
                    .with(this)
                    .target(MapSearchActivity.class)
                    .putExtraIf("key_search_location_input", mSearchInputText, mTvSearch != null && !TextUtils.isEmpty(mSearchInputText))
                    .callback((success, resultData, user) -> {
                        if (success == RESULT_OK && resultData != null) {
                            mSearchInputText = resultData.getStringExtra("key_search_location_input");
                            Tip suggestionInfo = resultData.getParcelableExtra("key_search_location_result");
                            Logc.debug("===>>>suggestionInfo: " + suggestionInfo);
                            getPresenter().onSearchTipSelected(suggestionInfo);
                        } else {
                            // A cancelled search, or a result without data, only writes a log line
                            // and leaves the query and the map unchanged.
                            Logc.debug("===================>cancel, " + success + ", 16842798");
                        }
                    })
                    .start();
        });
        // The presenter calls below are chosen by view id. The back-location view calls
        // undoLastPoint, the repeal text calls save, both coverage views call locateToCurrent, the
        // colour palette calls repeal, and the sure view calls confirm.
        rootView.findViewById(R.id.iv_activity_base_land_map_control_back_location).setOnClickListener(v -> {
            getPresenter().undoLastPoint();
        });

        rootView.findViewById(R.id.tv_activity_base_land_map_control_repeal).setOnClickListener(v -> {
            getPresenter().save();
        });

        rootView.findViewById(R.id.iv_activity_base_land_coverage).setOnClickListener(v -> {
            getPresenter().locateToCurrent();
        });

        rootView.findViewById(R.id.tv_activity_base_land_coverage).setOnClickListener(v -> {
            getPresenter().locateToCurrent();
        });

        rootView.findViewById(R.id.iv_activity_base_land_map_control_color_palette).setOnClickListener(v -> {
            getPresenter().repeal();
        });

        rootView.findViewById(R.id.tv_activity_base_land_sure).setOnClickListener(v -> {
            getPresenter().confirm();
        });

        //zoom map
        rootView.findViewById(R.id.v_activity_base_land_map_control_scale_add).setOnClickListener(v -> {
            if (mLayerFrameView != null) {
                mLayerFrameView.setMapStatus(CameraUpdateFactory.zoomIn());
            }
        });
        rootView.findViewById(R.id.v_activity_base_land_map_control_scale_subtract).setOnClickListener(v -> {
            if (mLayerFrameView != null) {
                mLayerFrameView.setMapStatus(CameraUpdateFactory.zoomOut());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same bundle that initData later passes to
        // MapHelper.createMapView when the activity is recreated.
        mLayerFrameView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map type is read before mLayerFrameView.onDestroy, while the map is still alive.
        Logc.info("maptype = " + mLayerFrameView.getMapView().getMap().getMapType());
        mLayerFrameView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLayerFrameView != null) {
            mLayerFrameView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLayerFrameView != null) {
            mLayerFrameView.onPause();
        }
    }

    @Override
    public void refreshMapCoverage(int mapCoverage) {
        if (mIvMapNormalSelectedView != null) {
            // The value 1 marks the normal map and 2 marks satellite, matching onClick. For
            // example, 2 shows the satellite check and paints the satellite label color_3EBA55 and
            // the normal label color_777777. Any other value hides both checks and greys both
            // labels.
            mIvMapNormalSelectedView.setVisibility(mapCoverage == 1 ? View.VISIBLE : View.GONE);
        }
        if (mIvMapSatelliteSelectedView != null) {
            mIvMapSatelliteSelectedView.setVisibility(mapCoverage == 2 ? View.VISIBLE : View.GONE);
        }
        if (mTvMapNormalView != null) {
            mTvMapNormalView.setTextColor(getResources().getColor(mapCoverage == 1 ? R.color.color_3EBA55 : R.color.color_777777));
        }
        if (mTvMapSatelliteView != null) {
            mTvMapSatelliteView.setTextColor(getResources().getColor(mapCoverage == 2 ? R.color.color_3EBA55 : R.color.color_777777));
        }
    }

    @Override
    public void forceLayerRefreshTargetPosition() {
        if (mLayerFrameView != null) {
            mLayerFrameView.forceRefreshPosition();
        }
    }

    @Override
    public void showSelectColorPop(List<String> colors) {
        // The popup is built lazily, but the adapter's list is replaced on every show, so the
        // colours always come from the latest call.
        if (mSelectColorPopupWindow == null) {
            createSelectColorPop();
        }
        mSelectColorAdapter.setListAll(colors);
        mSelectColorPopupWindow.showAtLocation(mColorCoverageView, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void refreshSelectedColor(String color) {
        if (mSelectColorAdapter != null) {
            // The whole grid is redrawn so that the previously highlighted cell is cleared too.
            mSelectColorAdapter.setSelectedColor(color);
            mSelectColorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideSelectColorPop() {
        if (mSelectColorPopupWindow != null && mSelectColorPopupWindow.isShowing()) {
            mSelectColorPopupWindow.dismiss();
        }
    }

    @Override
    public void showSelectMapCoveragePop(boolean show) {
        // With false, the popup is dismissed if it exists and is never created. With true, it is
        // built if needed and shown at the top-right of the window, offset by 17dp and 82dp
        // converted to pixels.
        if (!show) {
            if (mSelectMapCoveragePopupWindow != null) {
                mSelectMapCoveragePopupWindow.dismiss();
            }
            return;
        }
        if (mSelectMapCoveragePopupWindow == null) {
            createSelectMapCoveragePop();
        }
        mSelectMapCoveragePopupWindow.showAtLocation(mColorCoverageView, Gravity.TOP | Gravity.RIGHT, DensityUtils.dip2px(this, 17f), DensityUtils.dip2px(this, 82f));

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_homestead_map_layout;
    }

    @Override
    protected DrawMapContract.Presenter createPresenter() {
        return new DrawMapPresenter();
    }

    /**
     * Map settings and listeners are installed before the base class's initData runs.
     */
    @Override
    protected void initData() {
        initMapView();
        super.initData();
    }

    private void initMapView() {
        // MapHelper applies the map settings with both flags false and shows the user-location
        // icon.
        MapHelper.initMapSettings(mLayerFrameView.getMapView(), false, false);
        MapHelper.showLocationIcon(mLayerFrameView.getMapView(), true);
        // A tap on empty map adds a point. A tap on an existing marker calls addPointAt with that
        // marker's index, so the presenter can act on a specific vertex.
        mLayerFrameView.setOnMapClickListener(point -> {
            getPresenter().addPoint(point);
        });
        mLayerFrameView.setOnMarkerClickListener((point, index) -> {
            getPresenter().addPointAt(point, index);
        });

        // Drag start calls movePoint, and each drag update calls onPointDragged with the same
        // index, so the presenter can follow the vertex while it moves.
        mLayerFrameView.setOnMarkerDragListener(new OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(LatLng draggedPoint, int index) {
                getPresenter().movePoint(draggedPoint, index);
            }

            @Override
            public void onMarkerDragging(LatLng draggedPoint, int index) {
                getPresenter().onPointDragged(draggedPoint, index);
            }

            @Override
            public void onMarkerDragEnd(LatLng endPoint, int index) {

            }
        });

        // Every camera status change is reported, so the presenter can react to both pans and
        // zooms.
        mLayerFrameView.setOnMapStatusChangeListener(status -> {
            getPresenter().onCameraChange(status);
        });
    }

    @Override
    public AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder operationDataBuilder) {
        // This has no null check, unlike removeAnnulusOverlay, so it must not be called before
        // initView.
        return mLayerFrameView.addAnnulusOverlay(operationDataBuilder);
    }

    @Override
    public void removeAnnulusOverlay(AnnulusOverlay annulusOverlay) {
        if (mLayerFrameView != null) {
            mLayerFrameView.removeAnnulusOverlay(annulusOverlay);
        }
    }

    @Override
    public void setMapZoom(int value) {
        Logc.debug("===>>>setMapZoom, zoom: " + value);
        if (mLayerFrameView != null) {
            // The int is widened to a float zoom level, so whole levels are the only ones set
            // through this method.
            mLayerFrameView.setMapStatus(CameraUpdateFactory.zoomTo(value));
        }
    }

    @Override
    public float getMapZoom() {
        if (mLayerFrameView != null) {
            CameraPosition status = mLayerFrameView.getMapStatus();
            // Returns -1 as a sentinel when the layer or its camera status is missing, and callers
            // must check for it before using the value as a zoom level.
            return (status != null) ? status.zoom : -1;
        }
        return -1;
    }

    @Override
    public void setMapLocation(LatLng target) {
        // Moves the camera through MapHelper, while moveToCenter below applies
        // CameraUpdateFactory.newLatLng, which keeps the current zoom.
        MapHelper.moveMapCameraTo(mLayerFrameView.getMapView(), target);
    }

    @Override
    public void moveToCenter(@NonNull LatLng latLng) {
        mLayerFrameView.setMapStatus(CameraUpdateFactory.newLatLng(latLng));
    }

    @Override
    public void clearMapView() {
        // Same effect as clearLayer, but without the null check.
        mLayerFrameView.clearMap();
    }

    @Override
    public void finishAty() {
        finish();
    }

    @Override
    public void goBackAndResultOk(DrawMapBean bean) {
        Intent intent = new Intent();
        // The bean is returned under the key "homestead" with RESULT_OK, and the activity then
        // closes.
        intent.putExtra("homestead", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showDrawBaseLandView(boolean isShow) {
        if (mDrawMapView != null) {
            mDrawMapView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setDrawOrDivideViewContent(int resId, int drawOrDivideResId) {
        if (mTvDrawOrDivide != null) {
            mTvDrawOrDivide.setText(resId);
        }
        if (mIvDrawOrDivide != null) {
            mIvDrawOrDivide.setImageResource(drawOrDivideResId);
        }
    }

    @Override
    public void showColorAndCoverageView(boolean isShow, boolean isCanAddBlock) {
        mIvColorPalette.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showBottomTipText(int resId) {
        if (mTvBottomTip != null) {
            mTvBottomTip.setText(resId);
        }
    }

    @Override
    public void showCenterTipView(boolean isShow) {
        if (mTvCenterTip != null) {
            mTvCenterTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showBackToLocationView(boolean isShow) {
        if (mIvBackToLocation != null) {
            mIvBackToLocation.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void displayBottomTipView(boolean isShow) {
        if (mTvBottomTip != null) {
            mTvBottomTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void displaySaveView(boolean isShow) {
        if (mTvTopAreaSure != null) {
            mTvTopAreaSure.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showAreaDesc(double totalArea, double totalPerimeter, boolean hasNext) {
        if (mTvTopAreaDesc != null) {
            if (hasNext) {
                // The format arguments are perimeter first and area second, so both string
                // templates must take their values in that order. hasNext picks the square-unit
                // template.
                mTvTopAreaDesc.setText(String.format(getString(R.string.str_area_and_perimeter_square), totalPerimeter, totalArea));
            } else {
                mTvTopAreaDesc.setText(String.format(getString(R.string.str_area_and_perimeter), totalPerimeter, totalArea));
            }
        }
    }

    @Override
    public void displayTopArea(boolean isShow) {
        if (mVTopAreaBackground != null) {
            mVTopAreaBackground.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (mTvTopAreaDesc != null) {
            mTvTopAreaDesc.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showRepealView(boolean isShow) {
        if (mTvRepeal != null) {
            mTvRepeal.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public Marker drawMarker(@NonNull LatLng locationPoint, @NonNull Bitmap bitmapSource, float width, float height) {
        Logc.debug("==========>>>>>>drawMarker, point: " + locationPoint + ", bitmapSource: " + bitmapSource);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmapSource);
        // width and height are passed to anchor as fractions of the icon, not as pixel sizes. For
        // example, 0.5 and 1.0 centre the icon horizontally with its bottom edge on the point.
        MarkerOptions options = new MarkerOptions().position(locationPoint).anchor(width, height).icon(descriptor);
        return mLayerFrameView.addMarker(options);
    }

    @Override
    public Marker drawMarker(@NonNull LatLng locationPoint, @NonNull Bitmap bitmapSource) {
        Logc.debug("==========>>>>>>drawMarker, point: " + locationPoint + ", bitmapSource: " + bitmapSource);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmapSource);
        // Without an anchor, the marker uses the map library's default anchor.
        MarkerOptions options = new MarkerOptions().position(locationPoint).icon(descriptor);
        return mLayerFrameView.addMarker(options);
    }

    @Override
    public void showSearchTextView(boolean isShow) {
        if (mTvSearch != null) {
            mTvSearch.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showSearchText(@NonNull String searchText) {
        if (mTvSearch != null) {
            mTvSearch.setText(searchText);
        }
    }

    @Override
    public void showMapGuidePopup(boolean isBaseLand) {
        // The popup work is posted to the map view's queue so that showAtLocation runs only once
        // that view is attached and laid out.
        mLayerFrameView.post(() -> {
            if (mMapGuidePopupWindow == null) {
                createMapGuidePopup();
            }
            // isBaseLand picks both the text and the animation. For example, true gives the
            // base-land title, content and gif_guide_base_land, and false gives the block
            // versions.
            mTvTitleFoMapGuidePopup.setText(isBaseLand ? R.string.str_go_to_draw_base_land_guide_title : R.string.str_go_to_draw_block_guide_title);
            mTvDescFoMapGuidePopup.setText(isBaseLand ? R.string.str_go_to_draw_base_land_guide_content : R.string.str_go_to_draw_block_guide_content);
            // The "res" scheme with a resource id as its path is how Fresco loads a bundled
            // drawable, and auto-play starts the animation.
            Uri uri = (new Uri.Builder())
                    .scheme("res")
                    .path(String.valueOf(isBaseLand ? R.drawable.gif_guide_base_land : R.drawable.gif_guide_block))
                    .build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            mSimpleDraweeViewFoMapGuidePopup.setController(controller);
            // The listener is set again on every show, so the captured isBaseLand always matches
            // the text currently shown. Pressing the button dismisses the popup and then switches
            // the draw mode.
            mBtnFoMapGuidePopup.setOnClickListener(v -> {
                mMapGuidePopupWindow.dismiss();
                getPresenter().toggleDrawMode(isBaseLand);
            });
            // While this popup is open, handleBack dismisses it instead of asking the presenter.
            mMapGuidePopupWindow.showAtLocation(mLayerFrameView, Gravity.TOP | Gravity.RIGHT, 0, 0);
        });
    }

    private void createMapGuidePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_popup_map_guide, null);
        mSimpleDraweeViewFoMapGuidePopup = (SimpleDraweeView) contentView.findViewById(R.id.sdv_layout_popup_map_guide_icon);
        mTvTitleFoMapGuidePopup = (TextView) contentView.findViewById(R.id.tv_layout_popup_map_guide_title);
        mTvDescFoMapGuidePopup = (TextView) contentView.findViewById(R.id.tv_layout_popup_map_guide_desc);
        mBtnFoMapGuidePopup = (TextView) contentView.findViewById(R.id.btn_layout_popup_map_guide);
        // The close icon only dismisses the popup and tells the presenter nothing, unlike the main
        // button.
        contentView.findViewById(R.id.iv_layout_popup_map_guide_close).setOnClickListener(v -> {
            if (mMapGuidePopupWindow != null) {
                mMapGuidePopupWindow.dismiss();
            }
        });
        // Width and height -1 equal ViewGroup.LayoutParams.MATCH_PARENT, so the guide covers the
        // window.
        mMapGuidePopupWindow = new PopupWindow(contentView, -1, -1);
    }

    @Override
    public AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder, int half) {
        return mLayerFrameView.addAnnulusOverlay(builder, half);
    }

    @Override
    public void showColorView(int drawable) {
        mColorView.setImageResource(drawable);
    }

    @Override
    public Polygon addPolygonOverlay(List<LatLng> latlngs, int strokeColor, int strokeWeight, int fillColor) {
        return mLayerFrameView.addPolygonOverlay(latlngs, strokeColor, strokeWeight, fillColor);
    }

    @Override
    public Polyline addLineOverlay(List<LatLng> latlngs, int color, int width, boolean dash) {
        return mLayerFrameView.addLineOverlay(latlngs, color, width, dash);
    }

    @Override
    public void clearLayer() {
        if (mLayerFrameView != null) {
            mLayerFrameView.clearMap();
        }
    }

    @Override
    public void showMapCoverage(int coverage) {
        if (mLayerFrameView != null) {
            // The value goes straight to the layer's map type without any mapping.
            mLayerFrameView.setMapType(coverage);
        }
    }

    @Override
    public void showMapCoverageView(int drawable, int text) {
        // Shows the icon and label for the current map type on the main screen, separate from the
        // selection marks inside the popup.
        if (mIvCoverage != null) {
            mIvCoverage.setImageResource(drawable);
        }
        if (mTvCoverage != null) {
            mTvCoverage.setText(text);
        }
    }

}
