/*
 * Retrofit interface behind PasswordApi. Every method is a form-encoded POST whose relative URL is
 * the whole path argument placed into the {path} template, and whose map entries become form
 * fields. All methods emit ApiResult<String> except postRegisterAccount, which parses into
 * AuthModel.
 */
package com.calsalio.hetloginbizsdk.api.password;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface PasswordService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postChangePassword(@Path("path") String path, @FieldMap Map<String, String> body);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postResetPassword(@Path("path") String path, @FieldMap Map<String, String> body);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postBindAccount(@Path("path") String path, @FieldMap Map<String, String> body);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postSetBindPassword(@Path("path") String path, @FieldMap Map<String, String> body);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> requestBindVeryCode(@Path("path") String path, @FieldMap Map<String, String> body);
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> postRegisterAccount(@Path("path") String path, @FieldMap Map<String, String> body);

}
