/*
 * Posts four form requests about verification codes. Two of them send an account with a fixed
 * version of "1.1"; the other two send an account with the code the caller passes in. Each builds
 * its map with HetParamsMerge, sets the same path on the builder and the URL, and calls the
 * matching RegisterFindPwdService method. Results come back as Observables of ApiResult<String>
 * composed with RxSchedulers.apply_io_main.
 */
package com.calsalio.hetloginbizsdk.api.registerFindPwd;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import java.util.Map;

import rx.Observable;

public class RegisterFindPwdApi extends BaseRetrofit<RegisterFindPwdService> implements RegisterFindPwdContract.RegisterFindPwdModel {


    /**
     * Both code-check requests call sign(false), while both requests that send a version call
     * sign(true), so any change to signing must treat the two pairs separately.
     */
    @Override
    public Observable<ApiResult<String>> checkFindPwdVeryCode(String key, String account, String code) {
        final String path = HetLoginSDKRequestURL.Password.PWD_CHECK_VERI_CODE_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("code", code)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams();
        return api.postCheckFindPwdCode(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());

    }

    /**
     * Same field set and flags as checkFindPwdVeryCode; only the path constant and the service
     * method differ.
     */
    @Override
    public Observable<ApiResult<String>> checkRegisterVeryCode(String key, String account, String code) {
        final String path = HetLoginSDKRequestURL.Register.REGISTER_CHECK_VERI_CODE_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("code", code)
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .timeStamp(true)
                .getParams();
        return api.postCheckRegisterCode(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * The only request in this file that sets accessToken(true); getFindPwdVeryCode is otherwise
     * identical apart from its path and service method.
     */
    @Override
    public Observable<ApiResult<String>> getRegisterVeryCode(String key, String account) {
        final String path = HetLoginSDKRequestURL.Register.REGISTER_VERI_CODE_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .getParams();
        return api.postRegisterVeryCode(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    @Override
    public Observable<ApiResult<String>> getFindPwdVeryCode(String key, String account) {
        final String path = HetLoginSDKRequestURL.Password.PWD_VERI_CODE_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams();
        return api.postFindPwdVeryCode(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }
}
