/*
 * Declares the presenter and view pair for a farmland detail screen. The presenter loads the
 * detail for a farmland list entry and receives crop plots. The view toggles a progress indicator,
 * draws plot polygons, and shows or updates the plot list.
 */
package com.calsalio.agriculture.clientb.farmland.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.FarmlandCropVOBean;
import com.calsalio.agriculture.bean.farmland.FarmlandManageBean;

import java.util.List;

public interface FarmlandDetailContract {
    abstract class Presenter extends BasePresenter<FarmlandDetailView> {
        public abstract void loadDetail(FarmlandManageBean farmlandManageBean);

        public abstract void setCropPlots(List<FarmlandCropVOBean> cropPlots);
    }

    interface FarmlandDetailView extends BaseView2 {

        void showProgress(boolean visible);

        /**添加多边形*/
        Polygon addPolygonOverlay(List<LatLng> leagueSets, int colorID, int fillColorId, int tag);

        void showCropPlots(List<FarmlandCropVOBean> cropPlots);

        void update(List<FarmlandCropVOBean> cropPlots);
    }
}
