/*
 * Builds form parameters for the account-binding endpoints and posts them through the inherited
 * Retrofit api, returning Rx streams switched to the io and main schedulers. Each method picks its
 * endpoint path, then lets HetParamsMerge apply https, signing, timestamp and access-token
 * settings before the map is sent.
 */
package com.calsalio.hetloginbizsdk.api.bind;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import rx.Observable;

public class AccountBindApi extends BaseRetrofit<AccountBindService> implements AccountBindContract.AccountBindModel {

    @Override
    public Observable<ApiResult<String>> bindAccountByCode(String msg, String account, String pwd, String veryCodeStr) {
        String path = HetLoginSDKRequestURL.AccountBind.SET_BIND_ACCOUNT_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        merge.add("account", account).add("code", veryCodeStr).
                isHttps(true).sign(true).setPath(path).timeStamp(true).accessToken(true);
        // The same path string fills the service's {path} placeholder and is set on the merge, so
        // both come from the one variable.
        return api.postBindAccount(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> sendVerifyCode(String msg, String account) {
        String path = HetLoginSDKRequestURL.AccountBind.BIND_VERI_CODE_PATH;
        HetParamsMerge merge = new HetParamsMerge();
        // Unlike the bind request, the code request also carries a fixed version field of 1.1.
        merge.add("account", account).add("version","1.1")
                .setPath(path).isHttps(true).sign(true).timeStamp(true).accessToken(true);
        return api.postSendVerifyCode(path, merge.getParams()).compose(RxSchedulers.apply_io_main());
    }
}
