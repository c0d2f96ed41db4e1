/*
 * Loads either the user's farmland plots or homestead entries through their models and turns each
 * entry's JSON coordinate string into a map overlay. loadHomeland chooses the source: 0 loads
 * farmland, 1 loads homesteads, and other values only record the type. Each load shows the loading
 * view, and both its success and error callbacks hide it again. A successful farmland load with
 * plots is also cached so getFarmlandDetail can return it.
 */
package com.calsalio.agriculture.map.presenter;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.bean.map.OverlayBean;
import com.calsalio.agriculture.map.contract.MapViewerManageContract;
import com.calsalio.agriculture.model.MyFarmlandModel;
import com.calsalio.agriculture.model.homestead.MyHomesteadModel;
import com.calsalio.log.Logc;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MapViewerManagePresenter extends MapViewerManageContract.Presenter {

    private static final String LOG_TAG = "MapViewerManage";
    private int viewType;
    /**
     * Stays null until a farmland load returns a non-empty plot list. Null data or an empty list
     * leaves the previous value in place.
     */
    private MyFarmlandDetailBean farmlandDetail;

    private void onFarmlandLoaded(MyFarmlandDetailBean data) {
        Logc.printWithTag(LOG_TAG, "get data success --> " + data);
        getView().hideLoadingView();
        if (data == null) {
            return;
        }

        List<FarmlandCropVOBean> list = data.getFarmlandPlotVos();
        // Returning here also skips updateMap and updateFarmland, so the view keeps whatever it
        // showed before.
        if (list == null || list.isEmpty()) {
            return;
        }

        Gson gson = new Gson();
        List<OverlayBean> overlays = new ArrayList<>();
        for (FarmlandCropVOBean bean : list) {
            String coords = bean.getPlotLocalPoint();
            // Plots without coordinates are skipped, so the overlay list can be shorter than the
            // plot list.
            if (TextUtils.isEmpty(coords)) {
                continue;
            }

            Type type = new TypeToken<List<LatLng>>() {
            }.getType();
            // Gson fills LatLng objects by field name from a JSON array in the coordinate string,
            // one element per polygon vertex.
            List<LatLng> points = gson.fromJson(coords, type);
            OverlayBean overlay = new OverlayBean(points, bean.getStatus(), bean.getCultivatedLandArea());
            overlays.add(overlay);
        }

        getView().updateMap(overlays);
        getView().updateFarmland(data);
        // Cached only after the view has been updated, so a caller of getFarmlandDetail sees the
        // same data that is drawn.
        farmlandDetail = data;
    }

    private void onFarmlandError(Throwable e) {
        getView().hideLoadingView();
        Logc.printErrorWithTag(LOG_TAG, Logc.getStackTraceString(e, ""));
    }

    private void onHomesteadError(Throwable e) {
        getView().hideLoadingView();
        Logc.printError(Logc.getStackTraceString(e, ""));
    }

    private void loadFarmland() {
        MyFarmlandModel model = new MyFarmlandModel();
        getView().showLoadingView();
        model.fetchMyFarmland().subscribe(
                data -> onFarmlandLoaded(data),
                throwable -> onFarmlandError(throwable));
    }

    private void loadHomestead() {
        MyHomesteadModel model = new MyHomesteadModel();
        getView().showLoadingView();
        model.getHomesteadList().subscribe(new Action1<List<HomesteadBean>>() {
            @Override
            public void call(List<HomesteadBean> beanList) {
                getView().hideLoadingView();
                if (beanList == null || beanList.isEmpty()) {
                    return;
                }

                double total = 0;
                Gson gson = new Gson();
                List<OverlayBean> overlays = new ArrayList<>();
                for (HomesteadBean bean : beanList) {
                    // The area is added before the coordinate check, so entries without
                    // coordinates still count. For example, areas 1.5, 2.0 and 0.5 with one entry
                    // lacking points give a total of 4.0 and a count of 3, but only 2 overlays.
                    total += bean.getHomesteadArea();
                    String coords = bean.getHomesteadPoint();
                    if (TextUtils.isEmpty(coords)) {
                        continue;
                    }

                    Type type = new TypeToken<List<LatLng>>() {
                    }.getType();
                    List<LatLng> points = gson.fromJson(coords, type);
                    // Homestead overlays use the audit status where farmland overlays use the plot
                    // status.
                    OverlayBean overlay = new OverlayBean(points, bean.getAuditStatus(), bean.getHomesteadArea());
                    overlays.add(overlay);
                }

                getView().updateMap(overlays);
                getView().updateHomeland(total, beanList.size());
            }
        }, throwable -> onHomesteadError(throwable));
    }

    @Override
    public MyFarmlandDetailBean getFarmlandDetail() {
        return farmlandDetail;
    }

    @Override
    public void loadHomeland(int type) {
        viewType = type;
        if (type == 0) {
            loadFarmland();
        } else if (type == 1) {
            loadHomestead();
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void init() {
    }
}
