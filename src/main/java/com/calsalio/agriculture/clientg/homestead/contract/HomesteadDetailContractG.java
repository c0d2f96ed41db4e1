/*
 * Contract between the homestead detail presenter and a map view. The presenter takes a type with
 * a list of homesteads, and separately a manage record to show in detail. The view draws the
 * results: it updates map icons, moves the map center, shows the homestead list, toggles loading
 * and adds polygon overlays.
 */
package com.calsalio.agriculture.clientg.homestead.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;

import java.util.List;

public interface HomesteadDetailContractG {

    abstract class Presenter extends BasePresenter<HomesteadDetailView> {

        public abstract void loadHomesteadsByType(int type, List<HomesteadBean> monitorBeans);

        public abstract void showManageDetail(HomestedManageBean manageBeans);
    }

    interface HomesteadDetailView extends BaseView2 {

        public void setLoadingVisible(boolean loading);
        /**
         * 更新地图上的图标
         */
        public void update(List<HomesteadBean> mHomesteadBeans);

        public void controlMapCenter(double latitude, double longitude);

        public void showHomesteads(List<HomesteadBean> mHomesteadList);

        /**
         * Returns the created Polygon so the caller keeps a reference to the overlay it added.
         */
        public Polygon addPolygonOverlay(List<LatLng> points, int strokeColor, int fillColor, int width);

    }
}
