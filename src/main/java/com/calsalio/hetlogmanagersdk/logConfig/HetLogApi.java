/*
 * Asks the server for a parameter value by name, sent as the name query parameter. It is signed
 * off, with no access token, a timestamp and HTTPS set in the builder.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.logic.bean.ParamValueBean;

import rx.Observable;

public class HetLogApi extends BaseRetrofit<ParamValueApi> {

    public Observable<ApiResult<ParamValueBean>> queryParamValue(String kv) {
        // The same path string goes to both the request and setPath, so the two must be changed
        // together.
        return api.getParamValue("/v1/device/getParamValue",
                new HetParamsMerge().add("name",kv)
                        .setPath("/v1/device/getParamValue").isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams())
                .compose(RxSchedulers.io_main());
    }

}
