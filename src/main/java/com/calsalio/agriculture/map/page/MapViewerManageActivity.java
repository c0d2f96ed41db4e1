/*
 * Shows either farmland or homestead plots on an AMap map, chosen by the int type extra that start
 * puts into the intent (0 for farmland, 1 for homestead). initData reads that type, shows the
 * matching summary panel and title, and asks the presenter to load data for it. updateFarmland,
 * updateHomeland and updateMap fill the panel text and draw one outlined polygon with an area
 * label per plot. The lifecycle overrides pass each stage on to the map view through MapHelper,
 * and tapping the visible panel slides it down or back up.
 */
package com.calsalio.agriculture.map.page;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import com.tortanex.core.utils.DimensUtil;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.bean.map.OverlayBean;
import com.calsalio.agriculture.helper.MapHelper;
import com.calsalio.agriculture.map.contract.MapViewerManageContract;
import com.calsalio.agriculture.map.presenter.MapViewerManagePresenter;
import com.calsalio.agriculture.utils.Utils;
import com.calsalio.basic.utils.DensityUtils;
import com.cyralio.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:地图视图管理(包含农田,宅基地)
 */
public class MapViewerManageActivity extends BaseMvpActivity<
        MapViewerManageContract.MapViewerManageView,
        MapViewerManageContract.Presenter>
        implements MapViewerManageContract.MapViewerManageView {

    private static final String KEY_TYPE = "key_type";
    /**
     * Any type other than 0 or 1 leaves the title unset and both panels as the layout declares
     * them, but is still passed on to loadHomeland.
     */
    public static void start(Context context, int type){
        Intent intent = new Intent(context,MapViewerManageActivity.class);
        intent.putExtra(KEY_TYPE,type);
        context.startActivity(intent);
    }

    /**
     * Property name given to ObjectAnimator as a string, which is why initView carries the
     * ObjectAnimatorBinding suppression.
     */
    private static final String ANIMATOR_MODE = "translationY";

    /**
     * Set in initData; besides choosing the panel, updateMap uses it to pick the label unit, 亩 for
     * 0 and m² for anything else.
     */
    private int fromType;

    private MapView mMapView;
    private View mFarmlandView;
    private TextView mFarmlandCountTV;
    private TextView mFarmlandAreaTV;
    private TextView mFarmlandPlantTV;

    private View mHomelandView;
    private TextView mHomelandCountTV;
    private TextView mHomelandAreaTV;

    /**
     * Holds the last started slide so onDestroy can cancel it.
     */
    private ObjectAnimator animator = null;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_map_viewer_manage_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Uses mMapView, so initView must already have bound it before initData runs.
        MapHelper.initMapSettings(mMapView,false,false);
        MapHelper.createMapView(mMapView,savedInstanceState);
        //获取数据来源
        fromType = getIntent().getIntExtra(KEY_TYPE,-1);
        if(fromType == 0){
            getTitleView().setTitleText("农田管理");
            mFarmlandView.setVisibility(View.VISIBLE);
            mHomelandView.setVisibility(View.GONE);
        }else if(fromType == 1){
            mFarmlandView.setVisibility(View.GONE);
            mHomelandView.setVisibility(View.VISIBLE);
            getTitleView().setTitleText("宅基地管理");
        }
        // Called for both types; fromType decides what is loaded.
        mPresenter.loadHomeland(fromType);
    }

    @Override
    @SuppressLint("ObjectAnimatorBinding")
    protected void initView(View mainView) {
        super.initView(mainView);

        mMapView = mainView.findViewById(R.id.map_view);

        mFarmlandView = mainView.findViewById(R.id.farmland_view);//农田管理
        mFarmlandCountTV = mainView.findViewById(R.id.farmland_count_tv);//农田数量 单位：块
        mFarmlandAreaTV = mainView.findViewById(R.id.farmland_eare_tv);//农田面积 单位：亩
        mFarmlandPlantTV = mainView.findViewById(R.id.farmland_plant_tv);//种植作物 复合支持多种

        mHomelandView = mainView.findViewById(R.id.homeland_view);//宅基地管理
        mHomelandCountTV = mainView.findViewById(R.id.homeland_count_tv);//宅基地数量 单位：块
        mHomelandAreaTV = mainView.findViewById(R.id.homeland_eare_tv);//宅基地面积 单位：平方

        mFarmlandView.setOnClickListener(view -> startAnim(mFarmlandView));
        mHomelandView.setOnClickListener(view -> startAnim(mHomelandView));
    }

    /**
     * 区域的绘画
     * */
    private Polygon addPolygonOverlay(List<LatLng> points, int stokeColor, int stokeWidth, int fillColor) {
        // MapHelper takes the fill colour before the stroke colour, so the arguments are reordered
        // here.
        Polygon polygon = MapHelper.drawPolygon(mMapView,fillColor,stokeColor,stokeWidth,points);
        return polygon;
    }

    @Override
    protected MapViewerManageContract.Presenter createPresenter() {
        return new MapViewerManagePresenter();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void updateFarmland(MyFarmlandDetailBean myFarmlandDetailBean) {
        // A null bean leaves the panel text from any earlier call unchanged.
        if(myFarmlandDetailBean == null)  return;
        mFarmlandCountTV.setText(myFarmlandDetailBean.getCultivatedLandCount()+"块");
        mFarmlandAreaTV.setText(myFarmlandDetailBean.getCultivatedLandArea()+"亩");
        // With no crops the plant text keeps its previous or layout value.
        if(myFarmlandDetailBean.getFarmlandCropList() == null || myFarmlandDetailBean.getFarmlandCropList().isEmpty()){
        }else{
            StringBuilder strFarmlandName = new StringBuilder();
            // Crop names are joined with "、" and no trailing separator, e.g. rice and wheat give
            // "rice、wheat".
            for (int i = 0 ;i < myFarmlandDetailBean.getFarmlandCropList().size();i++){
                strFarmlandName.append(myFarmlandDetailBean.getFarmlandCropList().get(i).getCropName());
                if(i<myFarmlandDetailBean.getFarmlandCropList().size()-1){
                    strFarmlandName.append("、");
                }
            }
            mFarmlandPlantTV.setText(strFarmlandName.toString());
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void updateHomeland(double centerArea,int areaCount) {
        // The double is printed as Java formats it, e.g. 120.5 gives "120.5㎡".
        mHomelandAreaTV.setText(centerArea+"㎡");
        mHomelandCountTV.setText(areaCount+"块");
    }

    @Override
    public void updateMap(List<OverlayBean> homesteadList) {
        if(homesteadList == null)  return;
        for (int i = 0 ;i < homesteadList.size() ;i++){
            OverlayBean overlayBean = homesteadList.get(i);
            if(overlayBean == null) continue;
            //经纬度
            List<LatLng> mLatLngList = overlayBean.getLatLngs();
            if(mLatLngList == null || mLatLngList.isEmpty()) continue;
            //获取中间点
            final LatLng latLngMap = MapHelper.calculateCenterPoint((ArrayList<LatLng>) mLatLngList);
            //第一次进来执行
            if(i == 0 && latLngMap != null){
                controlMapZoom((int) MapHelper.calculateZoomForPoints(mLatLngList));
                controlMapCenter(latLngMap.latitude,latLngMap.longitude);
                clearMap();
            }
            if(latLngMap != null){
                //边界数值标识
                TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.map_text_layout, null);
                if(fromType == 0){
                    textView.setText(overlayBean.getCultivatedLandArea()+ "亩");
                }else{
                    textView.setText(overlayBean.getCultivatedLandArea()+ "m²");
                }
                MapHelper.addViewMarker(mMapView,textView,latLngMap);
            }
            //添加区域
            addPolygonOverlay(mLatLngList,Color.parseColor("#00C686"), DensityUtils.dip2px(getContext(), 2),Utils.colorWithAlpha("#00C686",80));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator is cancelled too so it no longer runs against the panel after the activity
        // is gone.
        MapHelper.destroyMapView(mMapView);
        if(animator!=null){
            animator.cancel();
            animator = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The map view needs the activity's pause and resume forwarded to it.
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
        // Map state is saved here and restored through createMapView with the same bundle in
        // initData.
        MapHelper.saveMapState(mMapView,outState);
    }

    /**
     * 控制地图中心位置
     * @param latitude 纬度
     * @param longitude 经度
     */
    private void controlMapCenter(double latitude, double longitude) {
        MapHelper.moveMapCameraTo(mMapView,new LatLng(latitude,longitude));
    }

    /**
     * 控制地图的缩放大小
     * @param zoom zoom大小
     */
    private void controlMapZoom(int zoom) {
        MapHelper.setMapZoom(mMapView,zoom);
    }

    public void clearMap() {
        // Guards calls made before initView has bound the map view.
        if(mMapView!=null){
            MapHelper.clearMapOverlays(mMapView);
        }
    }

    /**
     * Slide direction shared by both panels: true means the next tap slides down, false slides
     * back up; startAnim flips it after each tap.
     */
    boolean trants = true;
    private void startAnim(View targetView){
        int hHome = 30;
        int size = DimensUtil.dipToPx(getContext(), hHome);
        // Slide distance is the panel height minus 30dp, so 30dp stays in view; e.g. a 300px panel
        // at density 3 moves 300 - 90 = 210px.
        int mh = targetView.getHeight()-size;
        if(trants){
            // Each slide starts from a fixed end point, not the current offset, so a tap during a
            // running slide makes the panel jump to that end point.
            animator = ObjectAnimator.ofFloat(targetView,ANIMATOR_MODE, 0,mh);
        }else{
            animator = ObjectAnimator.ofFloat(targetView,ANIMATOR_MODE, mh,0);
        }
        trants = !trants;
        // Duration is 300 milliseconds.
        animator.setDuration(300);
        animator.start();
    }
}
