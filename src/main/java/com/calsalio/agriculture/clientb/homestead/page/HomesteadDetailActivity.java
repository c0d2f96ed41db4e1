/*
 * Shows one owner's details from the launching Intent, the owner's homestead plots in a list, and
 * those plots as polygons on a gesture-free AMap view. A title-bar button switches into edit mode,
 * which shows the add button and the adapter's edit mode. A second press hands the edited list to
 * the presenter, and setSaveEnabled(true) returns the screen to view mode. Plot outlines are JSON
 * arrays of LatLng parsed with Gson, then centred, zoomed and drawn through MapHelper;
 * addPolygonOverlay also swaps the placeholder image for the map. The resume, pause, save-state
 * and destroy callbacks go through ActivityAndFragmentLogAop with closures whose run calls the
 * static around methods here, and these pair the superclass callback with the matching MapHelper
 * map call.
 */
package com.calsalio.agriculture.clientb.homestead.page;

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
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;
import com.calsalio.agriculture.bean.map.MapViewerBean;
import com.calsalio.agriculture.clientb.R;
import com.calsalio.agriculture.clientb.homestead.adapter.HomesteadAdapter;
import com.calsalio.agriculture.clientb.homestead.contract.HomesteadDetailContract;
import com.calsalio.agriculture.clientb.homestead.presenter.HomesteadDetailPresenter;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.page.MapViewerActivity;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomesteadDetailActivity extends BaseMvpActivity<HomesteadDetailContract.HomesteadDetailView, HomesteadDetailContract.Presenter> implements HomesteadDetailContract.HomesteadDetailView {

    /**
     * Extra key shared by start, which writes the owner bean, and initData, which reads it back.
     */
    private static final String KEY_INTENT_HOMESTEAD = "key_intent_homestead";

    /**
     * Static join point parts for the four woven lifecycle methods; they stay null until
     * ajc$preClinit runs from the static initializer, and each lifecycle override passes its own
     * part to Factory.makeJP.
     */
    private static JoinPoint.StaticPart resumeStaticPart = null;
    private static JoinPoint.StaticPart pauseStaticPart = null;
    private static JoinPoint.StaticPart saveStateStaticPart = null;
    private static JoinPoint.StaticPart destroyStaticPart = null;

    private HomesteadAdapter adapter;

    private TextView nameView;
    private TextView phoneView;
    private TextView cardIdView;
    private TextView addressView;
    private ImageView addButton;
    private View emptyView;
    private MapView mapView;
    /**
     * Taken from mapView in initView; setupMap registers the tap listener on it, so initView must
     * have run before setupMap.
     */
    private AMap aMap;

    /**
     * Placeholder image shown instead of mapView while no polygon is on screen; setMapVisible
     * keeps exactly one of the two visible.
     */
    private ImageView mapDefaultView;

    /**
     * Owner bean from the Intent; its population id is what submitEdit sends along with the edited
     * plot list.
     */
    private HomestedManageBean homestead;

    /**
     * True while the screen is in view mode: the right title button then enters edit mode and sets
     * it to false, a press while false submits, and only setSaveEnabled(true) sets it back to
     * true.
     */
    private boolean editing = true;

    static {
        // Runs once at class load so the static parts exist before any lifecycle override builds a
        // join point.
        ajc$preClinit();
    }

    /**
     * initData reads this extra back with getSerializableExtra and casts it to the owner bean.
     */
    public static void start(Context context, HomestedManageBean homestead) {
        Intent intent = new Intent(context, HomesteadDetailActivity.class);
        intent.putExtra(KEY_INTENT_HOMESTEAD, homestead);
        context.startActivity(intent);
    }

    // Join point metadata for the logged lifecycle methods.
    private static void ajc$preClinit() {
        Factory factory = new Factory("HomesteadDetailActivity.java", HomesteadDetailActivity.class);
        resumeStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.calsalio.agriculture.clientb.homestead.page.HomesteadDetailActivity", "", "", "",
                "void"), 106);
        pauseStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onPause", "com.calsalio.agriculture.clientb.homestead.page.HomesteadDetailActivity", "", "", "",
                "void"), 350);
        saveStateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onSaveInstanceState", "com.calsalio.agriculture.clientb.homestead.page.HomesteadDetailActivity",
                "android.os.Bundle", "outState", "", "void"), 356);
        destroyStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calsalio.agriculture.clientb.homestead.page.HomesteadDetailActivity", "", "", "",
                "void"), 362);
    }

    /**
     * Map teardown runs before the superclass onDestroy, the reverse of pause and resume, where
     * the superclass callback runs first.
     */
    static final void aroundOnDestroy(HomesteadDetailActivity activity, JoinPoint joinPoint) {
        MapHelper.destroyMapView(activity.mapView);
        activity.super$onDestroy();
    }

    static final void aroundOnPause(HomesteadDetailActivity activity, JoinPoint joinPoint) {
        activity.super$onPause();
        MapHelper.pauseMapView(activity.mapView);
    }

    /**
     * Called from the resume closure's run; the super$ helper is needed because a static method
     * cannot call super directly.
     */
    static final void aroundOnResume(HomesteadDetailActivity activity, JoinPoint joinPoint) {
        activity.super$onResume();
        MapHelper.resumeMapView(activity.mapView);
    }

    /**
     * The activity saves its own state first, then MapHelper adds the map's state to the same
     * Bundle that initData(Bundle) later passes to createMapView.
     */
    static final void aroundOnSaveInstanceState(HomesteadDetailActivity activity, Bundle bundle, JoinPoint joinPoint) {
        activity.super$onSaveInstanceState(bundle);
        MapHelper.saveMapState(activity.mapView, bundle);
    }

    @Override
    protected HomesteadDetailContract.Presenter createPresenter() {
        return new HomesteadDetailPresenter();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_homestead_detail_layout;
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText("宅基地详情");
        titleView.setRightVisible(View.VISIBLE);
        // The press depends on editing: in view mode it switches the title, label and adapter to
        // edit mode and shows the add button; in edit mode it only submits and leaves the UI reset
        // to setSaveEnabled.
        titleView.setRightTextWithListener("编辑", v -> {
            if (!editing) {
                submitEdit();
            } else {
                titleView.setTitleText("编辑");
                addButton.setVisibility(View.VISIBLE);
                titleView.setRightText("保存");
                adapter.setEditMode(true);
                editing = !editing;
            }
        });
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        RecyclerView recyclerView = contentView.findViewById(R.id.homestead_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomesteadAdapter(getContext());
        recyclerView.setAdapter(adapter);

        nameView = contentView.findViewById(R.id.username_tv);
        phoneView = contentView.findViewById(R.id.phone_tv);
        cardIdView = contentView.findViewById(R.id.card_id_tv);
        addressView = contentView.findViewById(R.id.address_tv);

        addButton = contentView.findViewById(R.id.add_homestead_btn);
        mapDefaultView = contentView.findViewById(R.id.iv_map_default);

        emptyView = contentView.findViewById(R.id.empty_view_container);
        TextView noDataTip = contentView.findViewById(R.id.no_data_tip);
        noDataTip.setText("暂无宅基地");

        mapView = contentView.findViewById(R.id.detail_map_view);
        aMap = mapView.getMap();

        // Passes the current plots to AddHomesteadActivity under home_stead_list, with an empty
        // list when the adapter has none, and handles the returned plot in the callback.
        addButton.setOnClickListener(v -> {
            List<HomesteadBean> homesteadBeans = adapter.getList();
            if (homesteadBeans == null) {
                homesteadBeans = new ArrayList<>();
            }
            ActivityResultRequest.create().from(HomesteadDetailActivity.this)
                    .to(AddHomesteadActivity.class)
                    .putListExtra("home_stead_list", (ArrayList) homesteadBeans)
                    .setCallback((requestCode, data, isSuccess) -> {
                        if (isSuccess) {
                            // This local homestead is the newly added plot and shadows the owner
                            // field of the same name.
                            HomesteadBean homestead = (HomesteadBean) data.getSerializableExtra("add_homestead");
                            if (homestead != null) {
                                List<HomesteadBean> list = adapter.getList();
                                Gson gson = new Gson();
                                String homesteadPoint = homestead.getHomesteadPoint();
                                if (!TextUtils.isEmpty(homesteadPoint)) {
                                    // The outline is a JSON array of LatLng; an empty string or an
                                    // empty array skips all map work, but the plot is still added
                                    // to the list below.
                                    List<LatLng> points = gson.fromJson(homesteadPoint, new TypeToken<List<LatLng>>() {}.getType());
                                    if (points != null && !points.isEmpty()) {
                                        LatLng centerPoint = MapHelper.calculateCenterPoint((ArrayList<LatLng>) points);
                                        if (centerPoint != null) {
                                            // Zoom is fitted only when this is the first plot;
                                            // later additions only recenter on the new plot. For
                                            // example, adding to an empty list both zooms and
                                            // centres, while adding a second plot only centres.
                                            if (list == null || list.isEmpty()) {
                                                controlMapZoom((int) MapHelper.calculateZoomForPoints(points));
                                            }
                                            controlMapCenter(centerPoint.latitude, centerPoint.longitude);
                                        }
                                        // Newly added plots are drawn in #D64F2B whatever their
                                        // audit status, with a 2 dp stroke.
                                        addPolygonOverlay(points, Color.parseColor("#D64F2B"), DensityUtils.dip2px(getContext(), 2.0F), Utils.colorWithAlpha("#D64F2B", 80));
                                    }
                                }
                                // A null adapter list is replaced by a new one holding just this
                                // plot; otherwise the plot is put at the head, so the newest plot
                                // shows first.
                                if (list == null) {
                                    list = new ArrayList<>();
                                    list.add(homestead);
                                    adapter.setListAll(list);
                                } else {
                                    adapter.addItemToHead(homestead);
                                }
                                refreshEmptyState();
                            }
                        }
                    }).start();
        });

        adapter.setOnDeleteClickListener(position -> removeHomestead(position));

    }

    /**
     * Works on a copy so the adapter's list is not changed before setListAll replaces it;
     * remove(int) drops by index. The map is then redrawn from the remaining plots, and an empty
     * result hides the map behind the placeholder.
     */
    private void removeHomestead(int position) {
        List<HomesteadBean> homes = new ArrayList<>(adapter.getList());
        homes.remove(position);
        adapter.setListAll(homes);
        showHomesteadList(homes);
        refreshEmptyState();
    }

    @Override
    protected void initData() {
        super.initData();
        // Owner bean written by start; every header field below is filled from it.
        homestead = (HomestedManageBean) getIntent().getSerializableExtra(KEY_INTENT_HOMESTEAD);
        getPresenter().onHomesteadSelected(homestead);
        nameView.setText(homestead.getName());
        phoneView.setText(homestead.getPhone());
        cardIdView.setText(homestead.getIdentityNumber());
        addressView.setText(homestead.getHouseholdAddress());
        refreshEmptyState();
    }

    private void submitEdit() {
        // Sends the owner's population id and the adapter's current plots; edit mode stays on
        // until setSaveEnabled(true) is called.
        mPresenter.loadHomesteadList(homestead.getPopulationId(), adapter.getList());
    }

    private void refreshEmptyState() {
        List<HomesteadBean> list = adapter.getList();
        if (list == null || list.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHomesteadList(List<HomesteadBean> list) {
        // With no plots the overlays are removed and the placeholder image replaces the map.
        if (list == null || list.isEmpty()) {
            clearMap();
            setMapVisible(false);
            return;
        }

        // Camera moves and the clearing of old overlays come from the first plot that yields
        // points and a non-null centre; changed stays 0 until then. Example: with plots A (empty
        // outline), B and C, A is skipped, B sets zoom and centre and clears the map, and then
        // both B and C are drawn.
        Gson gson = new Gson();
        int changed = 0;
        for (HomesteadBean homestead : list) {
            String point = homestead.getHomesteadPoint();
            if (TextUtils.isEmpty(point)) {
                continue;
            }
            List<LatLng> points = gson.fromJson(point, new TypeToken<List<LatLng>>() {}.getType());
            if (points == null || points.isEmpty()) {
                continue;
            }
            if (changed == 0) {
                LatLng centerPoint = MapHelper.calculateCenterPoint((ArrayList<LatLng>) points);
                if (centerPoint != null) {
                    controlMapZoom((int) MapHelper.calculateZoomForPoints(points));
                    controlMapCenter(centerPoint.latitude, centerPoint.longitude);
                    clearMap();
                    changed++;
                }
            }
            // Audit status 2 is drawn in #00C686 and every other status in #D64F2B, both with a 2
            // dp stroke.
            if (homestead.getAuditStatus() == 2) {
                addPolygonOverlay(points, Color.parseColor("#00C686"), DensityUtils.dip2px(getContext(), 2.0F), Utils.colorWithAlpha("#00C686", 80));
            } else {
                addPolygonOverlay(points, Color.parseColor("#D64F2B"), DensityUtils.dip2px(getContext(), 2.0F), Utils.colorWithAlpha("#D64F2B", 80));
            }
        }
    }

    @Override
    public void setSaveEnabled(boolean save) {
        // Only true has any effect: it restores the view-mode title and label, hides the add
        // button, turns off adapter edit mode and sets editing back to true; false leaves the
        // screen unchanged.
        if (save) {
            getTitleView().setTitleText("宅基地详情");
            addButton.setVisibility(View.GONE);
            getTitleView().setRightText("编辑");
            editing = true;
            adapter.setEditMode(false);
        }
    }

    @Override
    public void update(List<HomesteadBean> list) {
        // Replaces only the plot list and the empty-view state; map overlays are redrawn
        // separately through showHomesteadList.
        adapter.setListAll(list);
        refreshEmptyState();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The map is configured and created, then hidden behind the placeholder until
        // addPolygonOverlay first draws a plot.
        super.initData(savedInstanceState);
        setupMap();
        MapHelper.createMapView(mapView, savedInstanceState);
        mapView.setVisibility(View.GONE);
        mapDefaultView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Builds a join point for this call, lets the aspect log it, then hands control to
        // aroundLifecycle with a closure whose run calls aroundOnDestroy; any Throwable is
        // rethrown unchanged through rethrow$.
        try {
            JoinPoint joinPoint = Factory.makeJP(destroyStaticPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aop.aroundLifecycle(new HomesteadDetailDestroyClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void onPause() {
        // Same pattern as onDestroy, with the closure leading to aroundOnPause.
        try {
            JoinPoint joinPoint = Factory.makeJP(pauseStaticPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aop.aroundLifecycle(new HomesteadDetailPauseClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void onResume() {
        // Same pattern as onDestroy, with the closure leading to aroundOnResume.
        try {
            JoinPoint joinPoint = Factory.makeJP(resumeStaticPart, this, this);
            ActivityAndFragmentLogAop.aspectOf().beforeLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, joinPoint};
            aop.aroundLifecycle(new HomesteadDetailResumeClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // The Bundle goes into the join point as an argument and into the closure state at
            // index 1, ahead of the join point.
            JoinPoint joinPoint = Factory.makeJP(saveStateStaticPart, this, this, outState);
            ActivityAndFragmentLogAop.aspectOf().beforeLifecycle(joinPoint);
            ActivityAndFragmentLogAop aop = ActivityAndFragmentLogAop.aspectOf();
            Object[] args = {this, outState, joinPoint};
            aop.aroundLifecycle(new HomesteadDetailSaveStateClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public Polygon addPolygonOverlay(List<LatLng> list, int strokeColor, int strokeWidth, int fillColor) {
        // Every draw makes the map visible, so showing any polygon also hides the placeholder.
        // MapHelper.drawPolygon takes the fill colour before the stroke colour, the reverse of
        // this method's parameters.
        setMapVisible(true);
        return MapHelper.drawPolygon(mapView, fillColor, strokeColor, strokeWidth, list);
    }

    public void clearMap() {
        // The null check lets this be called before initView has found the map view.
        if (mapView != null) {
            MapHelper.clearMapOverlays(mapView);
        }
    }

    @Override
    public void controlMapCenter(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        MapHelper.moveMapCameraTo(mapView, latLng);
    }

    private void controlMapZoom(int zoom) {
        MapHelper.setMapZoom(mapView, zoom);
    }

    private void setupMap() {
        // Gestures are disabled so the map works as a fixed preview; a tap opens the full map
        // viewer instead.
        MapHelper.initMapSettings(mapView, false, false);
        MapHelper.disableAllGestures(mapView);
        aMap.setOnMapClickListener(latLng -> {
            openMapViewer(latLng);
        });
    }

    private void openMapViewer(LatLng latLng) {
        // Each plot becomes a MapViewerBean carrying its outline string, audit status, area and
        // audit opinion; the tapped coordinate itself is not passed on.
        List<HomesteadBean> homesteadBeans = adapter.getList();
        List<MapViewerBean> data = new ArrayList<>();
        for (HomesteadBean homesteadBean : homesteadBeans) {
            data.add(new MapViewerBean(homesteadBean.getHomesteadPoint(), homesteadBean.getAuditStatus(), homesteadBean.getHomesteadArea(), homesteadBean.getAuditOpinion()));
        }
        MapViewerActivity.start(getContext(), data, false);
    }

    private void setMapVisible(boolean visible) {
        if (visible) {
            mapView.setVisibility(View.VISIBLE);
            mapDefaultView.setVisibility(View.GONE);
        } else {
            mapView.setVisibility(View.GONE);
            mapDefaultView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Casts any Throwable to the unchecked type parameter and throws it, so checked exceptions
     * pass through methods that do not declare them; the RuntimeException return type only lets
     * callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These super$ helpers let the static around methods reach the superclass lifecycle callbacks,
     * which static code cannot call through super.
     */
    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onPause() {
        super.onPause();
    }

    private void super$onResume() {
        super.onResume();
    }

    private void super$onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
