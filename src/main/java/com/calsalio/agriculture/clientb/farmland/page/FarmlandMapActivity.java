/*
 * Hosts the farmland drawing map as a passive view. Taps on the map layer, its markers, the
 * buttons and the popups are forwarded to the presenter. The presenter calls back through the
 * contract methods to draw markers, polygons, lines and ring overlays, move the camera and toggle
 * controls. The color grid, map-type chooser and guide popups are each built on first show and
 * then reused, and their inner views are only bound once built. The map layer gets the activity's
 * pause, resume, save-state and destroy calls forwarded to it, and its listeners are installed in
 * initData before the base data setup continues.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.agriculture.adapter.SelectColorAdapter;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.farmland.contract.FarmlandMapContract;
import com.calsalio.agriculture.clientb.farmland.presenter.FarmlandMapPresenter;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.page.MapSearchActivity;
import com.calsalio.agriculture.widget.maplayer.AnnulusOverlay;
import com.calsalio.agriculture.widget.maplayer.LayerFrameView;
import com.calsalio.agriculture.widget.maplayer.OnMarkerDragListener;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.XRecyclerView;

import java.util.List;

/**
 * Serves as the click listener for the buttons inside the color and map-type popups, which
 * register this activity directly; the other controls use lambdas set in initListener.
 */
public class FarmlandMapActivity extends BaseMvpActivity<FarmlandMapContract.FarmlandMapView, FarmlandMapContract.Presenter>
        implements FarmlandMapContract.FarmlandMapView, View.OnClickListener {

    /**
     * Wrapper around the map view; every overlay, marker and camera call in this class goes
     * through it.
     */
    LayerFrameView mapLayer;

    View drawBaseLandLayout;

    ImageView drawOrDivideIcon;

    TextView drawOrDivideText;

    View colorCoverageLayout;
    View colorPaletteButton;
    ImageView colorImage;
    TextView colorText;
    View addBlockLine;

    TextView searchText;

    TextView repealText;

    View backToLocationView;

    ImageView coverageIcon;
    TextView coverageText;

    View searchLineView;

    View topAreaBackground;
    View saveView;
    TextView areaText;

    View coverageCenterLine;

    TextView bottomTipText;
    TextView centerTipView;

    /**
     * Last query text returned by the search screen, sent back as an extra on the next search
     * launch.
     */
    private String searchInput;

    /**
     * Built on first use by createSelectColorPop and null until the presenter first asks for the
     * color picker.
     */
    private PopupWindow colorPopup;

    /**
     * Built on the first request to show it; a request to hide it before then does nothing.
     */
    private PopupWindow coveragePopup;

    /**
     * Built by createMapGuidePopup on the first showGuidePopup call; the guide views below are
     * bound at the same time.
     */
    private PopupWindow guidePopup;
    private SimpleDraweeView guideImage;
    private TextView guideTitle;
    private TextView guideDesc;
    private TextView guideButton;

    /**
     * Bound only inside createSelectMapCoveragePop, so they stay null until the map-type popup has
     * been shown once, which is why refreshMapCoverage checks each for null.
     */
    private ImageView satelliteCoverageIcon;
    private ImageView normalCoverageIcon;
    private ImageView satelliteCoverageSelectedIcon;
    private ImageView normalCoverageSelectedIcon;
    private TextView satelliteCoverageText;
    private TextView normalCoverageText;

    /**
     * Created together with colorPopup, so refreshSelectedColor does nothing before the color
     * popup exists.
     */
    private SelectColorAdapter colorAdapter;

    public static void start(Context context) {
        // Launches with startActivity and no request code, so the RESULT_OK that refreshView sets
        // is never delivered to this caller.
        Intent intent = new Intent(context, FarmlandMapActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_farmland_map_layout;
    }

    @Override
    protected void initTitleView(TitleView titleMvpView) {
        // The screen has its own back arrow in its layout, so the base title view is hidden.
        titleMvpView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        StatusBarUtil.setTranslucentForView(this, 80, getTitleView());
        mapLayer = view.findViewById(R.id.lfv_activity_base_land_map);
        drawBaseLandLayout = view.findViewById(R.id.ll_activity_base_land_draw);
        drawOrDivideIcon = view.findViewById(R.id.iv_activity_base_land_draw_or_divide);
        drawOrDivideText = view.findViewById(R.id.tv_activity_base_land_draw_or_divide);

        colorCoverageLayout = view.findViewById(R.id.ll_activity_base_land_color_coverage);
        colorPaletteButton = view.findViewById(R.id.iv_activity_base_land_map_control_color_palette);
        colorImage = view.findViewById(R.id.iv_activity_base_land_color);
        colorText = view.findViewById(R.id.tv_activity_base_land_color);
        addBlockLine = view.findViewById(R.id.v_activity_base_land_add_block_line);

        searchText = view.findViewById(R.id.tv_activity_base_land_map_control_search);
        repealText = view.findViewById(R.id.tv_activity_base_land_map_control_repeal);

        backToLocationView = view.findViewById(R.id.iv_activity_base_land_map_control_back_location);

        coverageIcon = view.findViewById(R.id.iv_activity_base_land_coverage);
        coverageText = view.findViewById(R.id.tv_activity_base_land_coverage);

        searchLineView = view.findViewById(R.id.v_line_search);

        topAreaBackground = view.findViewById(R.id.v_activity_base_land_top_area_background);
        saveView = view.findViewById(R.id.tv_activity_base_land_sure);
        areaText = view.findViewById(R.id.tv_activity_base_land_area);

        coverageCenterLine = view.findViewById(R.id.v_activity_base_land_coverage_color_center_line);

        bottomTipText = view.findViewById(R.id.tv_activity_base_land_map_tip);
        centerTipView = view.findViewById(R.id.tv_activity_base_land_map_control_center_tip);

        // Listeners are attached after every view is looked up; the lambdas call getPresenter()
        // only at click time.
        initListener(view);

    }

    @Override
    protected void initData() {
        // Map settings and listeners are installed before the base initData runs, so map events
        // from then on already reach the presenter.
        initMapView();
        super.initData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The saved bundle is handed to MapHelper so a recreated activity can restore the map from
        // the state written in onSaveInstanceState.
        MapHelper.createMapView(mapLayer.getMapView(), savedInstanceState);
    }

    private void initListener(View view) {
        // The on-screen arrow passes false and its boolean result is ignored, so this button never
        // reaches super.onBackPressed; only the guide dismissal or the presenter's toggleDrawing
        // act on it.
        view.findViewById(R.id.iv_activity_base_land_back).setOnClickListener(v -> handleBack(false));
        view.findViewById(R.id.ll_activity_base_land_draw).setOnClickListener(v -> getPresenter().onUndoDraw());
        view.findViewById(R.id.tv_activity_base_land_map_control_search).setOnClickListener(v -> {
            // Opens the search screen for a result; the previous input is attached only when the
            // third argument is true, that is when searchText exists and searchInput is non-empty.
            new ActivityResultRequest.Builder()
                    .from(this)
                    .to(MapSearchActivity.class)
                    .putExtra("key_search_location_input", searchInput, searchText != null && !TextUtils.isEmpty(searchInput))
                    .callback((requestCode, data, flag) -> {
                        // On success the returned query replaces searchInput for the next launch
                        // and the chosen Tip goes to the presenter, as null if that extra is
                        // absent.
                        if (requestCode == Activity.RESULT_OK && data != null) {
                            searchInput = data.getStringExtra("key_search_location_input");
                            Tip suggestionInfo = data.getParcelableExtra("key_search_location_result");
                            Logc.d("===>>>suggestionInfo: " + suggestionInfo);
                            getPresenter().onSearchTipSelected(suggestionInfo);
                        } else {
                            Logc.d("===================>cancel, " + requestCode + ", 16842798");
                        }
                    }).start();
        });
        view.findViewById(R.id.iv_activity_base_land_map_control_back_location).setOnClickListener(v -> getPresenter().onLocateClick());
        view.findViewById(R.id.tv_activity_base_land_map_control_repeal).setOnClickListener(v -> getPresenter().onRepeal());
        // The coverage icon and its label both call the same presenter method.
        view.findViewById(R.id.iv_activity_base_land_coverage).setOnClickListener(v -> getPresenter().onBackToLocation());
        view.findViewById(R.id.tv_activity_base_land_coverage).setOnClickListener(v -> getPresenter().onBackToLocation());
        view.findViewById(R.id.iv_activity_base_land_map_control_color_palette).setOnClickListener(v -> getPresenter().onClearMap());
        view.findViewById(R.id.tv_activity_base_land_sure).setOnClickListener(v -> getPresenter().onDrawComplete());
        // The zoom buttons change the camera by one level in or out; with no layer the tap is
        // ignored.
        view.findViewById(R.id.v_activity_base_land_map_control_scale_add).setOnClickListener(v -> {
            if (mapLayer != null) {
                mapLayer.setMapStatus(CameraUpdateFactory.zoomIn());
            }
        });
        view.findViewById(R.id.v_activity_base_land_map_control_scale_subtract).setOnClickListener(v -> {
            if (mapLayer != null) {
                mapLayer.setMapStatus(CameraUpdateFactory.zoomOut());
            }
        });
        // Opens the farmland info confirm screen without passing any drawn data to it.
        view.findViewById(R.id.comfirm_btn).setOnClickListener(v -> openFarmlandInfo(v));
    }

    private void openFarmlandInfo(View v){
        FarmlandInfoComfirmActivity.start(getContext());
    }
    @Override
    public void displaySaveView(boolean isDisplay) {
        if (saveView != null) {
            saveView.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void displayTopArea(boolean isDisplay) {
        if (topAreaBackground != null) {
            topAreaBackground.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }

        if (areaText != null) {
            areaText.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void moveToCoordinate(double area, double perimeter) {
        if (areaText != null) {
            // The format receives perimeter first and area second, so the string resource's two
            // placeholders must follow that order.
            areaText.setText(String.format(getString(R.string.str_area_and_perimeter), perimeter, area));
        }
    }

    @Override
    public void forceLayerRefreshTargetPosition() {
        if (mapLayer != null) {
            mapLayer.forceRefreshPosition();
        }
    }

    @Override
    public void showMapCoverageView(int mapCoverageIcon, int mapCoverageText) {
        if (coverageIcon != null) {
            coverageIcon.setImageResource(mapCoverageIcon);
        }

        if (coverageText != null) {
            coverageText.setText(mapCoverageText);
        }
    }

    @Override
    public void showDrawBaseLandView(boolean isShow) {

        if (drawBaseLandLayout != null) {
            drawBaseLandLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showBackToLocationView(boolean isShow) {
        if (backToLocationView != null) {
            backToLocationView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void displayBottomTipView(boolean isDisplay) {
        if (bottomTipText != null) {
            bottomTipText.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showBottomTipText(int bottomTipTextId) {
        if (bottomTipText != null) {
            bottomTipText.setText(bottomTipTextId);
        }
    }

    @Override
    public void clearLayer() {
        if (mapLayer != null) {
            mapLayer.clearMap();
        }
    }

    @Override
    public Marker drawMarker(@NonNull LatLng point, @NonNull Bitmap bitmapSource) {
        // Wraps the bitmap as a marker icon at the default anchor; mapLayer is dereferenced
        // without a check, so this needs initView to have run.
        Logc.d("==========>>>>>>drawMarker, point: " + point + ", bitmapSource: " + bitmapSource);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bitmapSource);
        return mapLayer.addMarker(new MarkerOptions().position(point).icon(bitmap));
    }

    @Override
    public Marker drawMarker(@NonNull LatLng point, @NonNull Bitmap bitmapSource, float anchorX, float anchorY) {
        Logc.d("==========>>>>>>drawMarker, point: " + point + ", bitmapSource: " + bitmapSource);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bitmapSource);
        // Anchor values are fractions of the icon size; for example 0.5 and 1.0 put the
        // bottom-center of the bitmap on the point.
        return mapLayer.addMarker(new MarkerOptions().position(point).anchor(anchorX, anchorY).icon(bitmap));
    }

    @Override
    public Polygon addPolygonOverlay(List<LatLng> latLngList, int fillColor, int strokedColor, int strokeWidth) {
        // Direct delegation; the returned handle goes back to the presenter so it can keep a
        // reference to the overlay.
        return mapLayer.addPolygonOverlay(latLngList, fillColor, strokedColor, strokeWidth);
    }

    @Override
    public Polyline addLineOverlay(List<LatLng> points, int color, int width, boolean dotStyle) {
        return mapLayer.addLineOverlay(points, color, width, dotStyle);
    }

    @Override
    public AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder) {
        return mapLayer.addAnnulusOverlay(builder);
    }

    @Override
    public void removeAnnulusOverlay(AnnulusOverlay annulusOverlay) {
        if (mapLayer != null) {
            mapLayer.removeAnnulusOverlay(annulusOverlay);
        }
    }

    @Override
    public AnnulusOverlay addAnnulusOverlay(AnnulusOverlay.Builder builder, int leastZoom) {
        return mapLayer.addAnnulusOverlay(builder, leastZoom);
    }

    @Override
    public void clearMapView() {
        // Same effect as clearLayer but without the null check on mapLayer.
        mapLayer.clearMap();
    }

    @Override
    public void finishAty() {
        finish();
    }

    @Override
    public void refreshView() {
        // Reports success to whoever started this screen for a result, then closes; finishAty
        // closes without setting a result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void setMapLocation(LatLng location) {
        // Moves through MapHelper on the raw map view, while moveToCenter uses the layer's
        // setMapStatus.
        MapHelper.moveMapCameraTo(mapLayer.getMapView(), location);
    }

    @Override
    public void setMapZoom(int mapZoom) {
        Logc.d("===>>>setMapZoom, zoom: " + mapZoom);
        if (mapLayer != null) {
            // The int level goes to zoomTo, so only whole zoom levels can be requested through
            // this method.
            mapLayer.setMapStatus(CameraUpdateFactory.zoomTo(mapZoom));
        }
    }

    @Override
    public float getMapZoom() {
        if (mapLayer != null) {
            CameraPosition mapStatus = mapLayer.getMapStatus();
            if (mapStatus != null) {
                return mapStatus.zoom;
            }
        }

        // Returned when the layer or its camera position is unavailable; callers must treat -1 as
        // an unknown zoom.
        return -1;
    }

    @Override
    public void setDrawOrDivideViewContent(int drawOrDivideText, int drawOrDivideIcon) {
        // Both arguments are resource ids; the parameters shadow the fields, so the fields are
        // reached through this.
        if (this.drawOrDivideText != null) {
            this.drawOrDivideText.setText(drawOrDivideText);
        }

        if (this.drawOrDivideIcon != null) {
            this.drawOrDivideIcon.setImageResource(drawOrDivideIcon);
        }
    }

    @Override
    public void showColorAndCoverageView(boolean isShow, boolean isAddBlock) {
        colorPaletteButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showColorView(int colorResId) {
        colorImage.setImageResource(colorResId);
    }

    @Override
    public void showSelectColorPop(List<String> list) {
        if (colorPopup == null) {
            // Creating the popup also creates colorAdapter, which the next line needs, so this
            // check must stay before setListAll.
            createSelectColorPop();
        }
        colorAdapter.setListAll(list);
        // colorCoverageLayout supplies the window the popup attaches to.
        colorPopup.showAtLocation(colorCoverageLayout, 80, -1, -2);
    }

    @Override
    public void showSelectMapCoveragePop(boolean isShow) {
        // A hide request only dismisses an existing popup and never creates one.
        if (!isShow) {
            if (coveragePopup != null) {
                coveragePopup.dismiss();
            }
            return;
        }
        if (coveragePopup == null) {
            createSelectMapCoveragePop();
        }
        // Offsets of 17 dp and 82 dp from the top-right are converted to pixels for the current
        // density; at density 3, 17 dp becomes 51 px.
        coveragePopup.showAtLocation(colorCoverageLayout, Gravity.TOP | Gravity.RIGHT, DensityUtils.dip2px(this, (float) 17), DensityUtils.dip2px(this, (float) 82));
    }

    @Override
    public void showMapCoverage(int mapType) {
        if (mapLayer != null) {
            mapLayer.setMapType(mapType);
        }
    }

    @Override
    public void refreshMapCoverage(int mapType) {
        if (normalCoverageSelectedIcon != null) {
            // 1 is the value the normal-map icon sends and 2 the satellite icon, as onClick shows;
            // any other value hides both check marks and gives both labels the unselected color.
            normalCoverageSelectedIcon.setVisibility(mapType == 1 ? View.VISIBLE : View.GONE);
        }
        if (satelliteCoverageSelectedIcon != null) {
            satelliteCoverageSelectedIcon.setVisibility(mapType == 2 ? View.VISIBLE : View.GONE);
        }

        if (normalCoverageText != null) {
            normalCoverageText.setTextColor(getResources().getColor(mapType == 1 ? R.color.color_3EBA55 : R.color.color_777777));
        }

        if (satelliteCoverageText != null) {
            satelliteCoverageText.setTextColor(getResources().getColor(mapType == 2 ? R.color.color_3EBA55 : R.color.color_777777));
        }
    }

    @Override
    public void showCenterTipView(boolean isShow) {
        if (centerTipView != null) {
            centerTipView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showSearchTextView(boolean isShow) {
        if (searchText != null) {
            searchText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showRepealView(boolean isShow) {
        if (repealText != null) {
            repealText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void hideSelectColorPop() {
        // Dismisses only when showing, so repeated calls have no effect.
        if (colorPopup != null && colorPopup.isShowing()) {
            colorPopup.dismiss();
        }
    }

    @Override
    public void refreshSelectedColor(String selectedColor) {
        if (colorAdapter != null) {
            colorAdapter.setSelectedColor(selectedColor);
            // The whole list is rebound so that both the previously selected cell and the new one
            // redraw.
            colorAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMapGuidePopup(boolean isBaseLand) {
        // Deferred through mapLayer.post, so showAtLocation runs after the current pass, when the
        // layer is attached to a window.
        mapLayer.post(() -> showGuidePopup(isBaseLand));
    }

    @Override
    public void moveToCenter(@NonNull LatLng location) {
        // Pans to the point and keeps the current zoom level.
        mapLayer.setMapStatus(CameraUpdateFactory.newLatLng(location));
    }

    @Override
    public void showSearchText(@NonNull String locationTitle) {
        if (searchText != null) {
            searchText.setText(locationTitle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The map-type icons send 1 or 2, the same values refreshMapCoverage checks; the color
        // popup's cancel and sure buttons map to onSaveClick and onConfirm.
        if (R.id.iv_map_normal == id) {
            getPresenter().onColorSelected(1);
        } else if (R.id.iv_map_satellite == id) {
            getPresenter().onColorSelected(2);
        } else if (R.id.tv_pop_select_color_cancel == id) {
            getPresenter().onSaveClick();
        } else if (R.id.tv_pop_select_color_sure == id) {
            getPresenter().onConfirm();
        }
    }

    private void initMapView() {
        // The two false flags are passed to MapHelper as given, and the location icon is then
        // turned on.
        MapHelper.initMapSettings(mapLayer.getMapView(), false, false);
        MapHelper.showLocationIcon(mapLayer.getMapView(), true);

        // Taps on the map go to onMapClick, while taps on a marker go to onDrawPoint with that
        // marker's index.
        mapLayer.setOnMapClickListener(point -> {
            getPresenter().onMapClick(point);
        });

        mapLayer.setOnMarkerClickListener((point, index) -> getPresenter().onDrawPoint(point, index));

        // Drag start and each drag step are reported with the marker index; drag end reports
        // nothing, so the last onMarkerMoved position is the final one the presenter sees.
        mapLayer.setOnMarkerDragListener(new OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(LatLng latLng, int index) {
                getPresenter().onDragPoint(latLng, index);
            }

            @Override
            public void onMarkerDragging(LatLng latLng, int index) {
                getPresenter().onMarkerMoved(latLng, index);
            }

            @Override
            public void onMarkerDragEnd(LatLng latLng, int index) {

            }
        });

        // Each camera change reports the new zoom to the presenter.
        mapLayer.setOnMapStatusChangeListener(zoom -> {
            getPresenter().onCameraChange(zoom);
        });
    }

    private void createSelectColorPop() {
        @SuppressLint("InflateParams") View pop = View.inflate(this, R.layout.layout_pop_select_color, null);
        pop.findViewById(R.id.tv_pop_select_color_cancel).setOnClickListener(this);
        pop.findViewById(R.id.tv_pop_select_color_sure).setOnClickListener(this);
        XRecyclerView rcvSelectColor = pop.findViewById(R.id.rcv_pop_select_color);
        // Seven color cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 7);
        rcvSelectColor.setLayoutManager(manager);
        // Starts with no data; showSelectColorPop fills it through setListAll.
        colorAdapter = new SelectColorAdapter(this, null);
        // Paging gestures are turned off because the whole list is supplied at once.
        rcvSelectColor.setLoadingMoreEnabled(false);
        rcvSelectColor.setPullRefreshEnabled(false);
        rcvSelectColor.setAdapter(colorAdapter);
        // Cell taps reach the presenter through ColorItemListener as onSearch(color).
        colorAdapter.setOnItemClickListener(new ColorItemListener(this));
        colorPopup = new PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
        };
        colorPopup.setAnimationStyle(R.style.dialog_from_bottom_anim);
        colorPopup.setOutsideTouchable(true);
        // An empty background drawable together with outside touch lets a tap outside the popup
        // dismiss it.
        colorPopup.setBackgroundDrawable(new BitmapDrawable());
        colorPopup.setClippingEnabled(true);
        colorPopup.update();
    }

    private void createSelectMapCoveragePop() {
        @SuppressLint("InflateParams") View pop = View.inflate(this, R.layout.layout_pop_select_map_coverage, null);
        normalCoverageIcon = pop.findViewById(R.id.iv_map_normal);
        normalCoverageSelectedIcon = pop.findViewById(R.id.iv_map_normal_selected);
        satelliteCoverageIcon = pop.findViewById(R.id.iv_map_satellite);
        satelliteCoverageSelectedIcon = pop.findViewById(R.id.iv_map_satellite_selected);
        normalCoverageText = pop.findViewById(R.id.tv_map_normal);
        satelliteCoverageText = pop.findViewById(R.id.tv_map_satellite);
        // Only the two map-type icons are clickable; the check marks and labels are just restyled
        // by refreshMapCoverage.
        normalCoverageIcon.setOnClickListener(this);
        satelliteCoverageIcon.setOnClickListener(this);

        coveragePopup = new MaskPopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        coveragePopup.setAnimationStyle(R.style.PopupAnimationRight);
        coveragePopup.setOutsideTouchable(true);
        coveragePopup.setBackgroundDrawable(new BitmapDrawable());
        coveragePopup.setClippingEnabled(true);
        coveragePopup.update();
    }

    @Override
    protected FarmlandMapContract.Presenter createPresenter() {
        return new FarmlandMapPresenter();
    }

    /**
     * A back press that only dismisses the guide popup returns false, so the activity stays open
     * in that case.
     */
    @Override
    public void onBackPressed() {
        if (handleBack(true)) {
            super.onBackPressed();
        }
    }

    private void showGuidePopup(boolean isBaseLand) {
        if (guidePopup == null) {
            createMapGuidePopup();
        }
        // The title, description and animation all switch on the same isBaseLand flag.
        guideTitle.setText(isBaseLand ? R.string.str_go_to_draw_base_land_guide_title : R.string.str_go_to_draw_block_guide_title);
        guideDesc.setText(isBaseLand ? R.string.str_go_to_draw_base_land_guide_content : R.string.str_go_to_draw_block_guide_content);
        // Fresco loads a local resource from a res-scheme URI whose path is the drawable's numeric
        // resource id; here the animation plays on its own once loaded.
        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(isBaseLand ? R.drawable.gif_guide_base_land : R.drawable.gif_guide_block))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        guideImage.setController(controller);
        // The listener is replaced on each show so that it captures the current isBaseLand.
        guideButton.setOnClickListener(v -> onGuideConfirm(isBaseLand, v));
        // The popup fills the window in both directions, so zero offsets cover the whole screen.
        guidePopup.showAtLocation(mapLayer, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    private void onGuideConfirm(boolean isBaseLand, View v) {
        guidePopup.dismiss();
        // Only the confirm button notifies the presenter; the close icon merely dismisses.
        getPresenter().onCenterTipToggle(isBaseLand);
    }

    private void createMapGuidePopup() {
        View popContent = LayoutInflater.from(this).inflate(R.layout.layout_popup_map_guide, null);
        guideImage = popContent.findViewById(R.id.sdv_layout_popup_map_guide_icon);
        guideTitle = popContent.findViewById(R.id.tv_layout_popup_map_guide_title);
        guideDesc = popContent.findViewById(R.id.tv_layout_popup_map_guide_desc);
        guideButton = popContent.findViewById(R.id.btn_layout_popup_map_guide);
        popContent.findViewById(R.id.iv_layout_popup_map_guide_close).setOnClickListener(v -> dismissGuidePopup(v));

        // Full-screen popup with no background or outside-touch setting, so it closes through the
        // close icon, the confirm button or handleBack.
        guidePopup = new PopupWindow(popContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void dismissGuidePopup(View v) {
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
    }

    private boolean handleBack(boolean isSystemBack) {
        Logc.d("===>>>onBackPressed,,, handleBack: start, " + isSystemBack);
        // A visible guide is dismissed and consumes the back press, so the presenter is not
        // consulted and super.onBackPressed is skipped.
        if (guidePopup != null && guidePopup.isShowing()) {
            Logc.d("===>>>onBackPressed,,, handleBack: " + isSystemBack);
            guidePopup.dismiss();
            return false;
        }

        // Otherwise the presenter decides, and true lets a system back finish the activity through
        // onBackPressed.
        return getPresenter().toggleDrawing(isSystemBack);
    }

    @Override
    protected void onDestroy() {
        // Read before mapLayer.onDestroy, while the map is still alive.
        Logc.i("maptype = " + mapLayer.getMapView().getMap().getMapType());
        mapLayer.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The base class runs first, then the map layer; onResume follows the same order.
        super.onPause();
        if (mapLayer != null) {
            mapLayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapLayer != null) {
            mapLayer.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map layer writes its own state into the bundle that initData later passes to
        // MapHelper.createMapView.
        mapLayer.onSaveInstanceState(outState);
    }

}
