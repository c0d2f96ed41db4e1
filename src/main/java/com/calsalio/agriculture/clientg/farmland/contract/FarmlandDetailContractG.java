/*
 * Declares the contract for the farmland detail screen: the presenter submits the farmland and its
 * crop plots, and the view lists crops, toggles the submit control and draws plot outlines on the
 * map.
 */
package com.calsalio.agriculture.clientg.farmland.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;

import java.util.List;

public interface FarmlandDetailContractG {

    abstract class Presenter extends BasePresenter<FarmlandDetailView> {
        public abstract void submitFarmland(FarmlandManageBean bean);

        public abstract void submitCrops(List<FarmlandCropVOBean> datas1);
    }

    interface FarmlandDetailView extends BaseView2 {
        void showCrops(List<FarmlandCropVOBean> data);
        void setSubmitEnabled(boolean enabled);

        void update(List<FarmlandCropVOBean> data);
        /**
         * Same shape as the add screen's overlay call; the returned Polygon is the map shape the
         * view created.
         */
        Polygon addPolygonOverlay(List<LatLng> points, int strokeColor, int strokeWidth, int fillColor);

    }
}
