/*
 * Declares the view, model and presenter roles for location lookup. The presenter drives a model
 * that fetches the area file list or a city's location as Rx streams, and reports outcomes to the
 * view.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.base.BaseView;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.bean.ProvincesBean;

import java.util.List;

import rx.Observable;

public interface GetLocationContract {

    interface GetLocationView extends BaseView {
        /**
         * Provinces and current-location results report separately, each with its own success and
         * failure callback, so a view can show one while the other request fails.
         */
        void onProvincesSuccess(List<ProvincesBean> data);
        void onProvincesFailed(int resultCode, String msg);
        void onLocationSuccess(LocationBean locationData);
        void onLocationFailed(int resultCode, String msg);
    }

    interface GetLocationModel extends BaseModel {
        Observable<ApiResult<List<AppJsonFileBean>>> fetchLocationJsonFiles();
        Observable<ApiResult<LocationBean>> fetchLocation(String msg, String city);
    }

    abstract class  Presenter extends BasePresenter<GetLocationModel, GetLocationView> {
        /**
         * The override does nothing, so callers must invoke the fetch methods themselves.
         */
        @Override
        public void onStart() {

        }
        public abstract void fetchLocationJsonFiles();
        public abstract void fetchLocation(String msg, String city);
    }
}
