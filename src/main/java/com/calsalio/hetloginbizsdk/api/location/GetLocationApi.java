/*
 * Fetches location data over https. One call asks for the list of area JSON files; the other
 * resolves a city name to a LocationBean. Both build unsigned parameters with an access token and
 * timestamp, then switch the result to the io and main schedulers.
 */
package com.calsalio.hetloginbizsdk.api.location;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.bean.AppJsonFileBean;
import com.calsalio.hetloginbizsdk.bean.LocationBean;
import com.calsalio.hetloginbizsdk.constant.UrlPath;

import java.util.List;

import rx.Observable;

public class GetLocationApi extends BaseRetrofit<LocationService> implements GetLocationContract.GetLocationModel {

    @Override
    public Observable<ApiResult<List<AppJsonFileBean>>> fetchLocationJsonFiles() {
        String path = UrlPath.APP_AREA_JSON_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath(path).isHttps(true).accessToken(true).timeStamp(true).sign(false);
        return api.getLocationJsonFiles(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<LocationBean>> fetchLocation(String msg, String city) {
        // The path is built at each call from the HTTP version AppDelegate reports; a version
        // string v1 gives /v1/app/env/location.
        String path = "/" + AppDelegate.getHttpVersion() + "/app/env/location";
        // Registers the progress message for this path with the inherited activity before the
        // request is built.
        setProgressMessage(activity, msg, path);
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("city", city)
                .setPath(path).isHttps(true).accessToken(true).timeStamp(true).sign(false);
        // This call goes through buildHttps() rather than the api field that
        // fetchLocationJsonFiles uses.
        return buildHttps().getLocation(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }

}
