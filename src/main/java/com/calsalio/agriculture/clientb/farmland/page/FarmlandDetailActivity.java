/*
 * Shows one farmland owner's record taken from the launching Intent, hands it to the presenter to
 * load its crop plots, lists those plots in a FarmlandCropAdapter and draws each plot's outline on
 * an AMap MapView. In edit mode, plots come back from AddFarmlandActivity and go to the head of
 * the list, or are deleted from the adapter, and saving passes the adapter list to the presenter.
 * Each lifecycle override builds an AspectJ join point, notifies ActivityAndFragmentLogAop, and
 * passes measureLifecycleTime a closure whose run calls a static advice method. That method calls
 * the superclass and forwards the event to the map view. initData depends on the views and the
 * adapter that initView looks up.
 */
package com.calsalio.agriculture.clientb.farmland.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.core.activitystart.ActivityResultRequest;
import com.tortanex.core.base.BaseMvpActivity;
import com.tortanex.core.view.widget.TitleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.aop.ActivityAndFragmentLogAop;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;
import com.calsalio.agriculture.bean.map.MapViewerBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.farmland.adapter.FarmlandCropAdapter;
import com.calsalio.agriculture.clientb.farmland.contract.FarmlandDetailContract;
import com.calsalio.agriculture.clientb.farmland.presenter.FarmlandDetailPresenter;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.page.MapViewerActivity;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FarmlandDetailActivity extends BaseMvpActivity<FarmlandDetailContract.FarmlandDetailView, FarmlandDetailContract.Presenter> implements FarmlandDetailContract.FarmlandDetailView {
    /**
     * The Intent extra key that start() writes and initData reads back. Both must use the same
     * key, or farmland ends up null.
     */
    private static final String intentKey = "key_intent_farmland";
    private TextView nameTv;
    private TextView phoneTv;
    private TextView cardIdTv;
    private TextView addressTv;
    private ImageView addFarmlandButton;

    private ImageView mapPlaceholderView;
    private MapView mapView;
    private AMap aMap;

    /**
     * The owner record read from the Intent in initData. It fills the header fields and is passed
     * to presenter.loadDetail.
     */
    private FarmlandManageBean farmland;
    /**
     * Lets the title's right button choose between entering edit mode and saving.
     * showProgress(true) sets it back to true.
     */
    private boolean isDetailMode = true;

    /**
     * Holds the plots on screen. Map taps, deletions and submitFarmlandList all read their data
     * from this adapter.
     */
    private FarmlandCropAdapter farmlandAdapter;

    /**
     * Static join point descriptors for the four lifecycle methods. They are filled once in the
     * static initializer and later passed to Factory.makeJP.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint = null;

    private static JoinPoint.StaticPart onPauseJoinPoint = null;

    private static JoinPoint.StaticPart onSaveInstanceStateJoinPoint = null;

    private static JoinPoint.StaticPart onDestroyJoinPoint = null;

    static {
        // Runs when the class loads, so the static parts exist before any lifecycle override calls
        // makeJP with them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each makeSJP call describes one method-execution join point. It gives the method's
        // modifier, name, declaring type, parameter type and name, and return type.
        Factory factory = new Factory("FarmlandDetailActivity.java", FarmlandDetailActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.calsalio.agriculture.clientb.farmland.page.FarmlandDetailActivity", "", "", "",
                        "void"), 305);
        onPauseJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onPause", "com.calsalio.agriculture.clientb.farmland.page.FarmlandDetailActivity", "", "", "",
                        "void"), 311);
        onSaveInstanceStateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onSaveInstanceState", "com.calsalio.agriculture.clientb.farmland.page.FarmlandDetailActivity",
                        "android.os.Bundle", "outState", "", "void"), 317);
        onDestroyJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calsalio.agriculture.clientb.farmland.page.FarmlandDetailActivity", "", "", "",
                        "void"), 324);
    }

    /**
     * Callers open this screen with the record they want shown. initData reads it back with
     * getSerializableExtra under the same key.
     */
    public static void start(Context context, FarmlandManageBean farmland) {
        Intent intent = new Intent(context, FarmlandDetailActivity.class);
        intent.putExtra(intentKey, farmland);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_farmland_detail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // There is no null check here, so a missing extra fails on the next line's getName.
        farmland = (FarmlandManageBean) getIntent().getSerializableExtra(intentKey);

        nameTv.setText(farmland.getName());
        phoneTv.setText(farmland.getPhone());
        cardIdTv.setText(farmland.getIdentityNumber());
        addressTv.setText(farmland.getHouseholdAddress());

        // Plot data for this screen arrives through the contract's view callbacks, update and
        // showCropPlots.
        getPresenter().loadDetail(farmland);

        MapHelper.initMapSettings(mapView, false, false);
        // The saved Bundle lets the map restore its own state. It pairs with saveMapState in
        // adviceOnSaveInstanceState.
        MapHelper.createMapView(mapView, savedInstanceState);
        MapHelper.disableAllGestures(mapView);

        // The placeholder image stays up until addPolygonOverlay draws a polygon and switches to
        // the map.
        showMap(false);

        // Gestures are disabled above, so a tap on the map only opens the full viewer built in
        // onMapClick.
        mapView.getMap().setOnMapClickListener(latLng -> onMapClick(latLng));
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText("农田详情");
        titleView.setRightVisible(View.VISIBLE);
        // "农田管理" turns the detail into edit mode (add button, deletable rows, "保存"); in edit
        // mode the tap saves the list, and showProgress(true) returns to detail mode.
        titleView.setRightTextWithListener("农田管理", v -> {
            if (isDetailMode) {
                titleView.setTitleText("农田管理");
                addFarmlandButton.setVisibility(View.VISIBLE);
                titleView.setRightText("保存");
                isDetailMode = false;
                farmlandAdapter.setEditable(true);
            } else {
                submitFarmlandList();
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        RecyclerView farmlandList = contentView.findViewById(R.id.farmland_list);

        farmlandList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created here rather than in initData because the title, add and delete
        // handlers all use it.
        farmlandList.setAdapter(farmlandAdapter = new FarmlandCropAdapter(getContext()));

        nameTv = contentView.findViewById(R.id.username_tv);
        phoneTv = contentView.findViewById(R.id.phone_tv);
        cardIdTv = contentView.findViewById(R.id.card_id_tv);
        addressTv = contentView.findViewById(R.id.address_tv);

        addFarmlandButton = contentView.findViewById(R.id.add_farmland_btn);

        mapPlaceholderView = contentView.findViewById(R.id.iv_map_default);

        mapView = contentView.findViewById(R.id.detail_map_view);
        aMap = mapView.getMap();

        // Opens AddFarmlandActivity for a result. On success, the returned plot becomes the first
        // row, or the only row when the adapter has no list yet. Its outline is then drawn and the
        // camera focused on it, while polygons already on the map stay.
        addFarmlandButton.setOnClickListener(view -> ActivityResultRequest.create().with(this).target(AddFarmlandActivity.class).callback((resultCode, data, isSuccess) -> {
            if (isSuccess) {
                FarmlandCropVOBean farmland = (FarmlandCropVOBean) data.getSerializableExtra("add_farmland");
                if (null != farmland) {
                    if (farmlandAdapter.getList() == null) {
                        List<FarmlandCropVOBean> list = new ArrayList<>();
                        list.add(farmland);
                        farmlandAdapter.setListAll(list);
                    } else {
                        farmlandAdapter.addItemToHead(farmland);
                    }
                }
                // Nothing else is done when no plot came back. The insertion block above already
                // skipped that case.
                if (null == farmland) {
                    return;
                }
                // plotLocalPoint holds a JSON array of LatLng. An empty or null string means there
                // is nothing to draw.
                String localPoint = farmland.getPlotLocalPoint();
                if (TextUtils.isEmpty(localPoint)) {
                    return;
                }
                Gson gson = new Gson();
                // The anonymous TypeToken carries the generic type List<LatLng> so Gson can build
                // the right element type.
                List<LatLng> localPointArray = gson.fromJson(localPoint, new TypeToken<List<LatLng>>() {
                }.getType());

                if (localPointArray != null && !localPointArray.isEmpty()) {
                    // Gson builds an ArrayList for a List target, which is why this cast holds.
                    LatLng centerPontin = MapHelper.calculateCenterPoint((ArrayList<LatLng>) localPointArray);

                    if (null != centerPontin) {
                        // The cast drops the fraction of the computed zoom, so 15.8 becomes 15.
                        // The zoom is set before the camera moves to the centre.
                        controlMapZoom((int) MapHelper.calculateZoomForPoints(localPointArray));
                        controlMapCenter(centerPontin.latitude, centerPontin.longitude);
                    }

                    // A newly added plot is always drawn green, whatever its status. The stroke is
                    // 2 dp, and the fill is the same green passed through colorWithAlpha with 80.
                    addPolygonOverlay(localPointArray, Color.parseColor("#00C686"),
                            DensityUtils.dip2px(getContext(), 2.0F),
                            Utils.colorWithAlpha("#00C686", 80));
                }
            }
        }).start());

        // Removes the row at the tapped position and hands the adapter the new list through
        // setListAll. showCropPlots then redraws the map from the remaining plots.
        farmlandAdapter.setOnDeleteListener(new FarmlandCropAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The removal works on a copy, so the adapter only changes through setListAll.
                List<FarmlandCropVOBean> list = new ArrayList<>(farmlandAdapter.getList());
                list.remove(position);
                farmlandAdapter.setListAll(list);
                showCropPlots(list);
            }
        });
    }

    @Override
    protected FarmlandDetailContract.Presenter createPresenter() {
        return new FarmlandDetailPresenter();
    }

    @Override
    public void showCropPlots(List<FarmlandCropVOBean> cropPlots) {
        // With no plots left, the old polygons are cleared and the placeholder image replaces the
        // map.
        if (cropPlots == null || cropPlots.isEmpty()) {
            clearMap();
            showMap(false);
            return;
        }
        Gson gson = new Gson();
        // Only the first plot with parsed points sets the zoom and centre and clears the old
        // overlays. Every later plot is only drawn. For plots A (no points), B and C: A is
        // skipped, B focuses the camera, clears the map and is drawn, and C is drawn.
        boolean isFocused = false;
        for (FarmlandCropVOBean cropPlot : cropPlots) {
            if (TextUtils.isEmpty(cropPlot.getPlotLocalPoint())) {
                continue;
            }
            List<LatLng> localPointArray = gson.fromJson(cropPlot.getPlotLocalPoint(), new TypeToken<List<LatLng>>() {
            }.getType());

            if (localPointArray != null && !localPointArray.isEmpty()) {
                if (!isFocused) {
                    LatLng centerPontin = MapHelper.calculateCenterPoint((ArrayList<LatLng>) localPointArray);

                    if (null != centerPontin) {
                        controlMapZoom((int) MapHelper.calculateZoomForPoints(localPointArray));
                        controlMapCenter(centerPontin.latitude, centerPontin.longitude);
                        clearMap();
                        isFocused = true;
                    }
                }
                // Status 1 is drawn green; any other status is drawn red. Both use a 2 dp stroke
                // and a colorWithAlpha(…, 80) fill.
                if (cropPlot.getStatus() == 1) {
                    addPolygonOverlay(localPointArray, Color.parseColor("#00C686"),
                            DensityUtils.dip2px(getContext(), 2.0F),
                            Utils.colorWithAlpha("#00C686", 80));
                } else {
                    addPolygonOverlay(localPointArray, Color.parseColor("#D64F2B"),
                            DensityUtils.dip2px(getContext(), 2.0F),
                            Utils.colorWithAlpha("#D64F2B", 80));
                }
            }
        }
    }

    @Override
    public void update(List<FarmlandCropVOBean> t) {
        // Replaces the list rows only. The map is redrawn separately through showCropPlots.
        farmlandAdapter.setListAll(t);
    }

    /**
     * The true value is treated as the signal to leave edit mode. It restores the detail title,
     * hides the add button, resets the button text and makes rows non-editable. A false value does
     * nothing.
     */
    @Override
    public void showProgress(boolean progress) {

        if (progress) {
            getTitleView().setTitleText("农田详情");
            addFarmlandButton.setVisibility(View.GONE);
            getTitleView().setRightText("农田管理");
            isDetailMode = true;
            farmlandAdapter.setEditable(false);
        }
    }

    /**
     * 添加多边形覆盖物
     *
     * @param polygonPoints  点集合
     * @param strokeColor    线颜色
     * @param strokeWidth    线宽度
     * @param fillColor      覆盖物颜色
     */
    @Override
    public Polygon addPolygonOverlay(List<LatLng> polygonPoints, int strokeColor, int strokeWidth, int fillColor) {
        // Makes sure the map, not the placeholder, is visible whenever a polygon is drawn.
        showMap(true);
        return MapHelper.drawPolygon(mapView, fillColor, strokeColor, strokeWidth, polygonPoints);
    }

    public void clearMap() {
        // Guards against a call before initView has looked up the map view.
        if (null != mapView) {
            MapHelper.clearMapOverlays(mapView);
        }
    }

    /**
     * Builds one MapViewerBean per listed plot and opens MapViewerActivity with them. Status 1
     * maps to flag 2, status 0 to flag 1, and any other status to flag 3, so statuses [1, 0, 5]
     * give [2, 1, 3].
     */
    private void onMapClick(LatLng latLng) {
        List<FarmlandCropVOBean> list = farmlandAdapter.getList();
        List<MapViewerBean> mapViewerBeans = new ArrayList<>();
        for (FarmlandCropVOBean farmland : list) {
            int correctFlag;
            if (farmland.getStatus() == 1) {
                correctFlag = 2;
            } else if (farmland.getStatus() == 0) {
                correctFlag = 1;
            } else {
                correctFlag = 3;
            }
            mapViewerBeans.add(new MapViewerBean(farmland.getPlotLocalPoint(), correctFlag, farmland.getCultivatedLandArea(), ""));
        }
        MapViewerActivity.start(getContext(), mapViewerBeans, true);
    }

    /**
     * 控制地图中心点
     */
    private void controlMapCenter(double la, double lo) {
        // 定义一个中心点坐标
        LatLng northeast = new LatLng(la, lo);
        // Moves the camera without changing the zoom, which controlMapZoom sets beforehand.
        MapHelper.moveMapCameraTo(mapView, northeast);
    }

    /**
     * 控制地图放大层次
     *
     * @param level 比例尺
     */
    private void controlMapZoom(int level) {
        MapHelper.setMapZoom(mapView, level);
    }

    /**
     * Exactly one of the map and the placeholder image is visible after each call.
     */
    private void showMap(boolean isShow) {
        if (isShow) {
            mapView.setVisibility(View.VISIBLE);
            mapPlaceholderView.setVisibility(View.GONE);
        } else {
            mapView.setVisibility(View.GONE);
            mapPlaceholderView.setVisibility(View.VISIBLE);
        }
    }

    private void submitFarmlandList() {
        // Sends the adapter's current list, including rows added or deleted in edit mode, to the
        // presenter's setCropPlots.
        List<FarmlandCropVOBean> list = farmlandAdapter.getList();
        getPresenter().setCropPlots(list);
    }

    /**
     * super.onResume is reached only through the closure: its run calls adviceOnResume, which
     * calls superOnResume. beforeActivityMethod sees the join point first.
     */
    @Override
    protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);

            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(joinPoint);

            // The state array {this, joinPoint} must match the indices that
            // FarmlandDetailResumeClosure.run reads.
            ActivityAndFragmentLogAop.getInstance().measureLifecycleTime(new FarmlandDetailResumeClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Passes any Throwable on unchanged, checked ones included, even though onResume
            // declares none.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onPause() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onPauseJoinPoint, this, this);

            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(joinPoint);

            // Same sequence as onResume. The closure's run calls adviceOnPause, which calls
            // super.onPause and then pauses the map.
            ActivityAndFragmentLogAop.getInstance().measureLifecycleTime(new FarmlandDetailPauseClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onSaveInstanceStateJoinPoint, this, this, outState);

            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(joinPoint);

            // The outState argument sits between the activity and the join point, matching
            // state[1] in FarmlandDetailSaveStateClosure.
            ActivityAndFragmentLogAop.getInstance().measureLifecycleTime(new FarmlandDetailSaveStateClosure(new Object[]{this, outState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);

            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(joinPoint);

            // Same sequence as onResume. The closure's run calls adviceOnDestroy, which destroys
            // the map after super.onDestroy.
            ActivityAndFragmentLogAop.getInstance().measureLifecycleTime(new FarmlandDetailDestroyClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Calls the superclass first, then resumes the MapView. Map lifecycle events follow the
     * activity's own events in this order.
     */
    static final void adviceOnResume(FarmlandDetailActivity activity, JoinPoint joinPoint) {
        activity.superOnResume();
        MapHelper.resumeMapView(activity.mapView);
    }

    static final void adviceOnPause(FarmlandDetailActivity activity, JoinPoint joinPoint) {
        activity.superOnPause();
        MapHelper.pauseMapView(activity.mapView);
    }

    /**
     * Lets the map write its state into the same Bundle that initData later hands to
     * createMapView.
     */
    static final void adviceOnSaveInstanceState(FarmlandDetailActivity activity, Bundle outState, JoinPoint joinPoint) {
        activity.superOnSaveInstanceState(outState);
        MapHelper.saveMapState(activity.mapView, outState);
    }

    /**
     * The map view is destroyed after the activity's own onDestroy has run.
     */
    static final void adviceOnDestroy(FarmlandDetailActivity activity, JoinPoint joinPoint) {
        activity.superOnDestroy();
        MapHelper.destroyMapView(activity.mapView);
    }

    // 不声明地重新抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Static advice methods cannot use super on another instance, so these private bridges expose
     * the superclass lifecycle calls to them.
     */
    private void superOnDestroy() {
        super.onDestroy();
    }

    private void superOnPause() {
        super.onPause();
    }

    private void superOnResume() {
        super.onResume();
    }

    private void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
