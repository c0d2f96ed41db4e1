/*
 * Turns each password and account-binding action into a form-encoded POST. A HetParamsMerge
 * builder collects the fields along with https, signing and timestamp flags, and for some calls an
 * access-token flag. getParams yields the map, and the matching PasswordService method sends it to
 * the endpoint path. Every password passes through MD5.encrypt before it enters the map, so no
 * password field is sent as typed. Each returned Observable is composed with
 * RxSchedulers.apply_io_main.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;
import com.calsalio.hetloginbizsdk.constant.HetLoginSDKRequestURL;

import java.util.Map;

import rx.Observable;

/**
 * Model side of PasswordContract; requests go through the inherited api field, typed to
 * PasswordService by BaseRetrofit, and the class keeps no state of its own.
 */
public class PasswordApi extends BaseRetrofit<PasswordService> implements PasswordContract.PasswordModel {

    /**
     * Hashes both the old and the new password with MD5. Unlike resetPassword, this call also sets
     * accessToken(true).
     */
    @Override
    public Observable<ApiResult<String>> changePassword(String key, String oldPwd, String newPwd) {
        // One local feeds both setPath and the URL segment, so the builder and the request can
        // never name different endpoints.
        String path = HetLoginSDKRequestURL.Password.UPDATE_PASSWORD_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("oldPassword", MD5.encrypt(oldPwd))
                .add("password", MD5.encrypt(newPwd))
                .isHttps(true)
                .sign(true)
                .setPath(path)
                .timeStamp(true)
                .accessToken(true)
                .getParams();
        return api.postChangePassword(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * Sends the account and the random value unchanged, with the password hashed; accessToken is
     * not called here, unlike changePassword.
     */
    @Override
    public Observable<ApiResult<String>> resetPassword(String key, String account, String password, String random) {
        String path = HetLoginSDKRequestURL.Password.SET_PASSWORD_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt(password))
                .add("random", random)
                .isHttps(true)
                .sign(true)
                .setPath(path)
                .timeStamp(true)
                .getParams();
        return api.postResetPassword(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * The code goes out as given and the password is hashed; the request is signed, timestamped
     * and carries the access token.
     */
    @Override
    public Observable<ApiResult<String>> bindAccount(String key, String account, String password, String code) {
        String path = HetLoginSDKRequestURL.AccountBind.SET_BIND_ACCOUNT_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt(password))
                .add("code", code)
                .isHttps(true)
                .sign(true)
                .setPath(path)
                .timeStamp(true)
                .accessToken(true)
                .getParams();
        return api.postBindAccount(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * Sends only the hashed password, with the access token, to CHECK_PASSWORD_PATH.
     */
    @Override
    public Observable<ApiResult<String>> setBindPassword(String key, String password) {
        String path = HetLoginSDKRequestURL.AccountBind.CHECK_PASSWORD_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("password", MD5.encrypt(password))
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .setPath(path)
                .accessToken(true)
                .getParams();
        return api.postSetBindPassword(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * No password is involved, version is fixed at "1.1", and accessToken is not called.
     */
    @Override
    public Observable<ApiResult<String>> getBindVeryCode(String key, String account) {
        String path = HetLoginSDKRequestURL.AccountBind.BIND_VERI_CODE_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("version", "1.1")
                .setPath(path)
                .isHttps(true)
                .sign(true)
                .timeStamp(true)
                .getParams();
        return api.requestBindVeryCode(path, params).compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

    /**
     * The only call whose result type is ApiResult<AuthModel>, so the response body is parsed into
     * an AuthModel rather than a plain string.
     */
    @Override
    public Observable<ApiResult<AuthModel>> registerAccount(String key, String account, String password, String random) {
        String path = HetLoginSDKRequestURL.Register.REGISTER_SET_ACCOUNT_PATH;
        Map<String, String> params = new HetParamsMerge()
                .add("account", account)
                .add("password", MD5.encrypt(password))
                .add("random", random)
                .isHttps(true)
                .sign(true)
                .setPath(path)
                .timeStamp(true)
                .getParams();
        return api.postRegisterAccount(path,params).compose(RxSchedulers.<ApiResult<AuthModel>>apply_io_main());
    }

}
