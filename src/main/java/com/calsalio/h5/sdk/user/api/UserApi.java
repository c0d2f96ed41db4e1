/*
 * Retrofit service whose endpoints all take their relative path at call time, with encoded = true
 * so slashes in the path stay unescaped, and parameters from a map. GET variants send the map as a
 * query string and form POSTs send it as URL-encoded fields. Results arrive as RxJava Observables,
 * either wrapped in ApiResult or as a raw String.
 */
package com.calsalio.h5.sdk.user.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.H5UserBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UserApi {

	@GET("{path}")
	public Observable<ApiResult<H5UserBean>> queryUserData(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

	@GET("{path}")
	public Observable<String> queryRawString(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

	@GET("{path}")
	public Observable<ApiResult<Object>> queryObjectData(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

	@FormUrlEncoded
	@POST("{path}")
	public Observable<ApiResult<Object>> submitFormData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

	@GET("{path}")
	public Observable<ApiResult<Object>> queryFormResult(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

	/**
	 * Raw string response for form posts whose body is not parsed into ApiResult.
	 */
	@FormUrlEncoded
	@POST("{path}")
	public Observable<String> submitRawForm(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

	@FormUrlEncoded
	@POST("{path}")
	public Observable<ApiResult<Object>> submitFormResult(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> map);

	/**
	 * Unlike the form POSTs, these two POST calls put the map in the query string and send no form
	 * body.
	 */
	@POST("{path}")
	public Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);

	@POST("{path}")
	public Observable<ApiResult<H5UserBean>> getUserInfo(@Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> map);
}
