/*
 * Declares the view operations a presenter can drive. Those are showing or updating a homestead
 * list, centring the map on a coordinate, drawing a polygon overlay and handing it back, and
 * enabling or disabling saving. Alongside it is an abstract presenter that loads a list and reacts
 * to a selected managed homestead.
 */
package com.calsalio.agriculture.clientb.homestead.contract;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.tortanex.core.base.BasePresenter;
import com.tortanex.core.base.BaseView;
import com.calsalio.agriculture.bean.homestead.HomesteadBean;
import com.calsalio.agriculture.bean.homestead.HomestedManageBean;

import java.util.List;

public interface HomesteadDetailContract {

    interface HomesteadDetailView extends BaseView {

         void showHomesteadList(List<HomesteadBean> list);

         void controlMapCenter(double lat, double lng);

         void update(List<HomesteadBean> list);

         Polygon addPolygonOverlay(List<LatLng> list, int color, int width, int alpha);

         void setSaveEnabled(boolean enable);
    }

    abstract class Presenter extends BasePresenter<HomesteadDetailView> {
        public abstract void loadHomesteadList(int f, List<HomesteadBean> list);

        public abstract void onHomesteadSelected(HomestedManageBean homesteadBean);

    }

}
