/*
 * Shows one owner's homestead records: owner details at the top, a list of plots, and a
 * gesture-locked map that draws each plot's outline as a polygon. The presenter fills the list
 * through update and the map through showHomesteads. The page adds plots returned from
 * AddHomesteadActivityG, deletes plots in edit mode and sends the edited list to the presenter on
 * save. Lifecycle callbacks go through ActivityAndFragmentLogAop, and static advice methods pair
 * each superclass call with the matching MapView call. isEditMode, the adapter's list and the map
 * overlays are the state these paths share.
 */
package com.calsalio.agriculture.clientg.homestead.page;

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
import com.calsalio.agriculture.clientg.R;
import com.calsalio.agriculture.clientg.homestead.adapter.HomesteadDetailAdapter;
import com.calsalio.agriculture.clientg.homestead.contract.HomesteadDetailContractG;
import com.calsalio.agriculture.clientg.homestead.presenter.HomesteadDetailPresenterG;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.page.MapViewerActivity;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 宅基地详情页面
 */
public class HomesteadDetailActivityG extends BaseMvpActivity<HomesteadDetailContractG.HomesteadDetailView,
        HomesteadDetailContractG.Presenter> implements HomesteadDetailContractG.HomesteadDetailView {
    /**
     * Static join point descriptions for the four logged lifecycle methods, assigned once in
     * initJoinPoints from the static initializer before any instance exists.
     */
    private static JoinPoint.StaticPart RESUME_JOIN_POINT;
    private static JoinPoint.StaticPart PAUSE_JOIN_POINT;
    private static JoinPoint.StaticPart SAVE_STATE_JOIN_POINT;
    private static JoinPoint.StaticPart DESTROY_JOIN_POINT;
    private HomesteadDetailAdapter adapter;
    private TextView nameText;
    private TextView phoneText;
    private TextView cardIdText;
    private TextView addressText;
    private ImageView addHomesteadButton;
    private MapView mapView;
    private AMap aMap;
    private ImageView mapDefaultImage;
    /**
     * Owner record passed in through start(); its populationId identifies whose list is saved.
     */
    private HomestedManageBean manageBean;
    private static final String INTENT_KEY_HOMESTEAD = "key_intent_homestead";

    private View emptyView;

    /**
     * True while the page is viewing rather than editing: the title button enters editing when it
     * is true and saves when it is false.
     */
    private boolean isEditMode = true;

    /**
     * The bean travels as a Serializable extra, which initData reads back under the same key.
     */
    public static void start(Context context, HomestedManageBean data) {
        Intent intent = new Intent(context, HomesteadDetailActivityG.class);
        intent.putExtra(INTENT_KEY_HOMESTEAD, data);
        context.startActivity(intent);
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_homestead_detail_layout_g;
    }

    @Override
    protected void initData() {
        super.initData();
        // The launching intent must carry the bean under INTENT_KEY_HOMESTEAD; without it
        // manageBean is null and the calls below throw NullPointerException.
        manageBean = (HomestedManageBean) getIntent().getSerializableExtra(INTENT_KEY_HOMESTEAD);
        getPresenter().showManageDetail(manageBean);
        nameText.setText(manageBean.getName());
        phoneText.setText(manageBean.getPhone());
        cardIdText.setText(manageBean.getIdentityNumber());
        addressText.setText(manageBean.getHouseholdAddress());

        // 初始化空状态显示
        updateEmptyState();
    }

    @Override
    protected void initTitleView(TitleView titleView) {
        super.initTitleView(titleView);
        titleView.setTitleText("宅基地详情");
        titleView.setRightVisible(0);
        // The right-hand title button both enters editing and saves; onEditClicked picks between
        // them.
        titleView.setRightTextWithListener("编辑", v -> onEditClicked(titleView, v));
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.homestead_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and the views are created here, so initData, update and the click handlers
        // all assume initView has already run.
        adapter = new HomesteadDetailAdapter(getContext());
        recyclerView.setAdapter(adapter);
        nameText = (TextView) contentView.findViewById(R.id.username_tv);
        phoneText = (TextView) contentView.findViewById(R.id.phone_tv);
        cardIdText = (TextView) contentView.findViewById(R.id.card_id_tv);
        addressText = (TextView) contentView.findViewById(R.id.address_tv);
        addHomesteadButton = (ImageView) contentView.findViewById(R.id.add_homestead_btn);
        mapDefaultImage = contentView.findViewById(R.id.iv_map_default);

        // 初始化空状态视图
        emptyView = contentView.findViewById(R.id.empty_view_container);
        TextView noDataTip = contentView.findViewById(R.id.no_data_tip);
        noDataTip.setText("暂无宅基地");

        mapView = contentView.findViewById(R.id.detail_map_view);
        // aMap is kept only to attach the tap listener in initMap.
        aMap = mapView.getMap();

        // Opens the add screen with the current plots, or an empty list when the adapter has none,
        // and routes its result to handleAddHomesteadResult.
        addHomesteadButton.setOnClickListener(v -> {
            List<HomesteadBean> homesteadList = adapter.getList();
            if (null == homesteadList) {
                homesteadList = new ArrayList<>();
            }
            // The cast requires the adapter to return an ArrayList.
            ActivityResultRequest.create().from(HomesteadDetailActivityG.this)
                    .to(AddHomesteadActivityG.class)
                    .putListExtra("home_stead_list", (ArrayList<HomesteadBean>) homesteadList)
                    .setResultCallback((resultCode, data, hasData) -> handleAddHomesteadResult(resultCode, data, hasData))
                    .start();
        });

        // In edit mode a row's delete button removes it by adapter position.
        adapter.setOnDeleteClickListener(position -> removeHomesteadAt(position));
    }

    /**
     * 更新空状态显示
     */
    private void updateEmptyState() {
        // A null or empty list shows the placeholder and any item hides it; each list change made
        // in this class calls this afterwards.
        List<HomesteadBean> currentList = adapter.getList();
        if (currentList == null || currentList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 控制地图显示状态
     * @param visible 是否显示地图，true显示地图，false显示默认图片
     */
    private void setMapVisible(boolean visible) {
        if (visible) {
            mapView.setVisibility(View.VISIBLE);
            mapDefaultImage.setVisibility(View.GONE);
        } else {
            mapView.setVisibility(View.GONE);
            mapDefaultImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The map starts hidden, and the first polygon drawn through addPolygonOverlay makes it
        // visible.
        super.initData(savedInstanceState);
        // 地图
        initMap();
        MapHelper.createMapView(mapView, savedInstanceState);

        // 初始化时默认显示空闲图片，隐藏地图
        mapView.setVisibility(View.GONE);
        mapDefaultImage.setVisibility(View.VISIBLE);
    }


    @Override
    public void update(List<HomesteadBean> datas) {
        // Replaces the whole list and refreshes the placeholder; the map is redrawn separately
        // through showHomesteads.
        adapter.setListAll(datas);
        updateEmptyState(); // 更新空状态显示
    }


    @Override
    protected HomesteadDetailContractG.Presenter createPresenter() {
        return new HomesteadDetailPresenterG();
    }

    @Override
    public Polygon addPolygonOverlay(List<LatLng> latLngList, int stokeColor, int stokeWidth, int fillColor) {
        // Making the map visible first means that drawing any polygon swaps out the default image.
        // MapHelper.drawPolygon takes the fill colour before the stroke colour, the reverse of
        // this method's parameter order.
        setMapVisible(true);
        return MapHelper.drawPolygon(mapView, fillColor, stokeColor, stokeWidth, latLngList);
    }

    private void controlMapZoom(int zoomRank) {
        MapHelper.setMapZoom(mapView, zoomRank);

    }


    @Override
    public void controlMapCenter(double lat, double lon) {
        MapHelper.moveMapCameraTo(mapView, new LatLng(lat, lon));

    }

    private void onEditClicked(TitleView titleView, View v) {
        // With isEditMode true the page switches to editing and clears the flag. With it false the
        // button saves, and only setLoadingVisible(true) returns the page to viewing and sets the
        // flag again.
        if (!isEditMode) {
            // 保存操作
            saveHomesteadList();
        } else {
            // 进入编辑模式
            titleView.setTitleText("编辑");
            addHomesteadButton.setVisibility(View.VISIBLE);
            titleView.setRightText("保存");
            adapter.setEditMode(true);
            isEditMode = !isEditMode;
        }
    }

    /**
     * Sends the owner's populationId and the adapter's current list, including local adds and
     * deletes, to the presenter.
     */
    private void saveHomesteadList() {
        // 保存当前的宅基地列表
        mPresenter.loadHomesteadsByType(manageBean.getPopulationId(), adapter.getList());
    }

    @Override
    public void setLoadingVisible(boolean isSave) {
        // Only a true argument, taken as a finished save, restores the view-mode title, the button
        // text and the adapter mode; false changes nothing.
        if (isSave) {
            getTitleView().setTitleText("宅基地详情");
            addHomesteadButton.setVisibility(View.GONE);
            getTitleView().setRightText("编辑");
            isEditMode = true;
            adapter.setEditMode(false);
        }
    }

    public void clearMap() {
        if (null != mapView) {
            MapHelper.clearMapOverlays(mapView);
        }
    }

    @Override
    public void showHomesteads(List<HomesteadBean> datas) {
        // With nothing to draw, old polygons are removed and the placeholder image comes back.
        if (null == datas || datas.isEmpty()) {
            clearMap();
            setMapVisible(false);
            return;
        }
        // index stays 0 until the first plot whose centre can be computed, and that plot alone
        // sets the camera.
        int index = 0;
        Gson gson = new Gson();
        // For [A with no outline, B with status 2, C with status 1]: A is skipped, B sets zoom and
        // centre, clears the map and is drawn green, and C is drawn red.
        for (HomesteadBean homesteadBean : datas) {
            // Plots with no stored outline, or with an outline that parses to nothing, are
            // skipped.
            if (TextUtils.isEmpty(homesteadBean.getHomesteadPoint())) continue;
            // The outline is a JSON array that Gson reads into LatLng fields, and malformed JSON
            // throws JsonSyntaxException out of this method. Gson builds an ArrayList for a List
            // type, which the cast below relies on.
            List<LatLng> resultPoints =
                    gson.fromJson(homesteadBean.getHomesteadPoint(), new TypeToken<List<LatLng>>() {
                    }.getType());
            if (null == resultPoints || resultPoints.isEmpty()) continue;

            if (index == 0) {
                //中心点的渲染
                LatLng centerLatLng = MapHelper.calculateCenterPoint((ArrayList<LatLng>) resultPoints);
                if (centerLatLng != null) {
                    // The zoom is truncated to an int, so 15.7 becomes 15.
                    int zoomRank = (int) MapHelper.calculateZoomForPoints(resultPoints);
                    controlMapZoom(zoomRank);
                    controlMapCenter(centerLatLng.latitude, centerLatLng.longitude);
                    // Clearing here, before the first new polygon is drawn, removes overlays left
                    // from an earlier call.
                    clearMap();
                    index++;
                }
            }
            // 审核状态为2时用绿色绘制，否则用红色
            if (homesteadBean.getAuditStatus() == 2) {
                // The stroke is 2 dp converted to pixels; the fill is the same colour passed
                // through Utils.colorWithAlpha with 80.
                addPolygonOverlay(resultPoints, Color.parseColor("#00C686"),
                        DensityUtils.dip2px(getContext(), 2), Utils.colorWithAlpha(
                                "#00C686", 80));
                continue;
            }
            addPolygonOverlay(resultPoints, Color.parseColor("#D64F2B"),
                    DensityUtils.dip2px(getContext(), 2), Utils.colorWithAlpha(
                            "#D64F2B", 80));

        }
    }

    @Override
    protected void onResume() {
        try {
            HomesteadDetailActivityG homesteadDetailActivityG = this;
            // Builds the runtime join point, logs entry through the aspect, then hands
            // measureLifecycleTime a closure whose run calls resumeMapAdvice. super.onResume and
            // the map resume happen only if that closure is run.
            JoinPoint resumeJoinPoint = Factory.makeJP(
                    RESUME_JOIN_POINT, homesteadDetailActivityG, homesteadDetailActivityG);
            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(resumeJoinPoint);
            ActivityAndFragmentLogAop clsAspect = ActivityAndFragmentLogAop.getInstance();
            clsAspect.measureLifecycleTime(new HomesteadDetailResumeClosure(new Object[]{homesteadDetailActivityG, resumeJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    protected void onPause() {
        try {
            HomesteadDetailActivityG homesteadDetailActivityG = this;
            // Same pattern as onResume, with the closure reaching pauseMapAdvice.
            JoinPoint pauseJoinPoint = Factory.makeJP(
                    PAUSE_JOIN_POINT, homesteadDetailActivityG, homesteadDetailActivityG);
            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(pauseJoinPoint);
            ActivityAndFragmentLogAop clsAspect = ActivityAndFragmentLogAop.getInstance();
            clsAspect.measureLifecycleTime(new HomesteadDetailPauseClosure(new Object[]{homesteadDetailActivityG, pauseJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The superclass resume runs before the MapView resumes.
     */
    static final void resumeMapAdvice(HomesteadDetailActivityG activity, JoinPoint joinPoint) {
        activity.superOnResume();
        MapHelper.resumeMapView(activity.mapView);
    }

    /**
     * Pauses the activity first, then the MapView, in the same order as resumeMapAdvice.
     */
    static final void pauseMapAdvice(HomesteadDetailActivityG activity, JoinPoint joinPoint) {
        activity.superOnPause();
        MapHelper.pauseMapView(activity.mapView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            HomesteadDetailActivityG homesteadDetailActivityG = this;
            JoinPoint saveStateJoinPoint = Factory.makeJP(
                    SAVE_STATE_JOIN_POINT, homesteadDetailActivityG, homesteadDetailActivityG, outState);
            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(saveStateJoinPoint);
            ActivityAndFragmentLogAop clsAspect = ActivityAndFragmentLogAop.getInstance();
            // The order activity, outState, join point must match the slots that
            // HomesteadDetailSaveStateClosure reads.
            clsAspect.measureLifecycleTime(new HomesteadDetailSaveStateClosure(new Object[]
                    {homesteadDetailActivityG, outState, saveStateJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The map writes its state into the same Bundle after the superclass has written its own.
     */
    static final void saveStateMapAdvice(HomesteadDetailActivityG activity, Bundle outState,
                                         JoinPoint joinPoint) {
        activity.superOnSaveInstanceState(outState);
        MapHelper.saveMapState(activity.mapView, outState);
    }

    @Override
    protected void onDestroy() {
        try {
            HomesteadDetailActivityG homesteadDetailActivityG = this;
            JoinPoint destroyJoinPoint = Factory.makeJP(
                    DESTROY_JOIN_POINT, homesteadDetailActivityG, homesteadDetailActivityG);
            ActivityAndFragmentLogAop.getInstance().beforeActivityMethod(destroyJoinPoint);
            ActivityAndFragmentLogAop clsAspect = ActivityAndFragmentLogAop.getInstance();
            clsAspect.measureLifecycleTime(new HomesteadDetailDestroyClosure(new Object[]{homesteadDetailActivityG, destroyJoinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Reverse order from the other advice: the MapView is destroyed before super.onDestroy runs.
     */
    static final void destroyMapAdvice(HomesteadDetailActivityG activity, JoinPoint joinPoint) {
        MapHelper.destroyMapView(activity.mapView);
        activity.superOnDestroy();
    }

    // 不经声明地重新抛出受检异常
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These wrappers let the static advice methods reach the superclass lifecycle methods, which a
     * static method cannot call through super.
     */
    private void superOnResume() {
        super.onResume();
    }

    private void superOnPause() {
        super.onPause();
    }

    private void superOnSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void superOnDestroy() {
        super.onDestroy();
    }

    /**
     * Settings and gestures are switched off so the small map stays fixed; a tap opens the full
     * viewer instead.
     */
    private void initMap() {
        MapHelper.initMapSettings(mapView, false, false);
        // 禁用所有手势
        MapHelper.disableAllGestures(mapView);

        aMap.setOnMapClickListener(latLng -> {
            openMapViewer(latLng);
        });
    }

    /**
     * Turns each listed plot, in adapter order, into a MapViewerBean carrying its outline, audit
     * status, area and audit opinion, then starts MapViewerActivity.
     */
    private void openMapViewer(LatLng latLng) {
        List<HomesteadBean> datas = adapter.getList();


        List<MapViewerBean> mapViewerBeans = new ArrayList<>();
        for (HomesteadBean homesteadBean : datas) {
            mapViewerBeans.add(new MapViewerBean(homesteadBean.getHomesteadPoint(), homesteadBean.getAuditStatus(), homesteadBean.getHomesteadArea(),
                    homesteadBean.getAuditOpinion()));
        }

        // 跳转到地图查看界面，传递datas数组
        MapViewerActivity.start(getContext(), mapViewerBeans, false);
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each static part records a method-execution join point with the method's name, declaring
        // type, parameter types and names, and return type.
        Factory factory = new Factory("HomesteadDetailActivityG.java", HomesteadDetailActivityG.class);
        RESUME_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.calsalio.agriculture.clientg.homestead.page" +
                        ".HomesteadDetailActivityG", "", "", "", "void"), 106);
        PAUSE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onPause", "com.calsalio.agriculture.clientg.homestead.page" +
                        ".HomesteadDetailActivityG", "", "", "", "void"), 350);
        SAVE_STATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onSaveInstanceState", "com.calsalio.agriculture.clientg.homestead.page" +
                        ".HomesteadDetailActivityG", "android.os.Bundle", "outState", "", "void"), 356);
        DESTROY_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calsalio.agriculture.clientg.homestead.page" +
                        ".HomesteadDetailActivityG", "", "", "", "void"), 362);
    }

    /**
     * Ignores results that carry no data or no add_homestead extra. A plot with an outline
     * recentres the map on it and is drawn; the zoom is recalculated only when the list was empty,
     * so an existing view keeps its scale.
     */
    private void handleAddHomesteadResult(int resultCode, Intent data, boolean hasData) {
        if (!hasData) {
            return;
        }
        HomesteadBean homesteadBean = (HomesteadBean) data.getSerializableExtra("add_homestead");
        if (null == homesteadBean) {
            return;
        }

        List<HomesteadBean> currentList = adapter.getList();
        Gson gson = new Gson();

        if (!TextUtils.isEmpty(homesteadBean.getHomesteadPoint())) {
            List<LatLng> points = gson.fromJson(homesteadBean.getHomesteadPoint(), new TypeToken<List<LatLng>>() {
            }.getType());

            if (null != points && !points.isEmpty()) {
                LatLng centerLatLng = MapHelper.calculateCenterPoint((ArrayList<LatLng>) points);
                if (centerLatLng != null) {
                    if (currentList == null || currentList.isEmpty()) {
                        int zoomRank = (int) MapHelper.calculateZoomForPoints(points);
                        controlMapZoom(zoomRank);
                    }
                    controlMapCenter(centerLatLng.latitude, centerLatLng.longitude);
                }

                // New plots are drawn red whatever their audit status, the colour showHomesteads
                // uses for any status other than 2.
                addPolygonOverlay(points, Color.parseColor("#D64F2B"),
                        DensityUtils.dip2px(getContext(), 2), Utils.colorWithAlpha("#D64F2B", 80));
            }
        }

        // A null list gets a fresh one; otherwise the new plot goes first, so three shown plots
        // become four with the new one at the top.
        if (currentList == null) {
            List<HomesteadBean> newList = new ArrayList<>();
            newList.add(homesteadBean);
            adapter.setListAll(newList);
        } else {
            adapter.addItemToHead(homesteadBean);
        }

        updateEmptyState();
    }

    /**
     * position must be a valid index into the adapter list, or remove throws
     * IndexOutOfBoundsException.
     */
    private void removeHomesteadAt(int position) {
        // 复制为新的可变列表后再删除
        List<HomesteadBean> currentList = new ArrayList<>(adapter.getList());
        currentList.remove(position);
        adapter.setListAll(currentList);
        // The map is redrawn from the shorter list, so deleting the last plot brings back the
        // placeholder image.
        showHomesteads(currentList);
        updateEmptyState();
    }
}
