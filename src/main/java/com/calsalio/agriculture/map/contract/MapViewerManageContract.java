/*
 * Declares a presenter that loads homeland data for a given coverage and exposes the current
 * farmland detail, and a view that receives an area with its coverage, a farmland bean and a list
 * of overlays.
 */
package com.calsalio.agriculture.map.contract;

import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView2;
import com.calsalio.agriculture.bean.farmland.MyFarmlandDetailBean;
import com.calsalio.agriculture.bean.map.OverlayBean;

import java.util.List;

public interface MapViewerManageContract {

    abstract class Presenter extends BasePresenter<MapViewerManageView> {

        public abstract void loadHomeland(int coverage);

        public abstract MyFarmlandDetailBean getFarmlandDetail();
    }

    interface MapViewerManageView extends BaseView2 {

        void updateHomeland(double area, int coverage);

        void updateFarmland(MyFarmlandDetailBean bean);

        void updateMap(List<OverlayBean> list);
    }
}
