/*
 * Declares the Retrofit endpoints that the binding calls go through, each returning an RxJava
 * Observable of an ApiResult wrapper. Every method takes the relative path as a @Path value that
 * fills the whole "{path}" template, so one annotation pattern serves all endpoints and the
 * caller's StepPath constant decides the URL. The three POST calls, authDevice, bind and qrbind,
 * are form-encoded and send the map as form fields. The rest are GETs that send it as query
 * parameters.
 */
package com.calsalio.bind.logic.api;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.logic.bean.BindSucessBean;
import com.calsalio.bind.logic.bean.ParamValueBean;
import com.calsalio.bind.logic.bean.RouterBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.UserInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceAllDataBean;
import com.calsalio.bind.logic.bean.device.DeviceHotProductBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * No method here adds fields of its own; each sends exactly the map it receives. setBleVersion,
 * though named as a write, is a GET and returns a raw ApiResult with no type argument, so callers
 * get no typed payload from it.
 */
public interface BindService {

    //  授权设备
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<RouterBean>> authDevice(@Path("path") String path, @FieldMap Map<String, String> map);

    //    绑定设备
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<BindSucessBean>> bind(@Path("path") String path, @FieldMap Map<String, String> map);

    // 获得服务器信息
    @GET("{path}")
    Observable<ApiResult<ServerInfoBean>> getBindConfig(@Path("path") String path, @QueryMap Map<String, String> map);

    //轮询设备绑定状态
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getBindState(@Path("path") String path, @QueryMap Map<String, String> map);

    //    获取设备所有数据
    @GET("{path}")
    Observable<ApiResult<DeviceAllDataBean>> getDeviceAllData(@Path("path") String path, @QueryMap Map<String, String> map);

    //    获取热门产品
    @GET("{path}")
    Observable<ApiResult<List<DeviceHotProductBean>>> getHotDeviceAllData(@Path("path") String path, @QueryMap Map<String, String> map);

    //    获取后端参数配置信息
    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> getParamValue(@Path("path") String path, @QueryMap Map<String, String> map);

    //    扫描设备获得产品信息
    @GET("{path}")
    Observable<ApiResult<DeviceProductBean>> getProductByIdOrCode(@Path("path") String path, @QueryMap Map<String, String> map);

    /**
     * 通过mac地址获取产品信息
     */
    @GET("{path}")
    Observable<ApiResult<Map>> getProductIdByMac(@Path("path") String path, @QueryMap Map<String, String> map);

    //  获取用户信息
    @GET("{path}")
    Observable<ApiResult<UserInfoBean>> getUserInfo(@Path("path") String path, @QueryMap Map<String, String> map);

    //    查询设备是否绑定
    @GET("{path}")
    Observable<ApiResult<Integer>> isBind(@Path("path") String path, @QueryMap Map<String, String> map);

    //    条形码绑定
    @POST("{path}")
    @FormUrlEncoded
    Observable<ApiResult<BindSucessBean>> qrbind(@Path("path") String path, @FieldMap Map<String, String> map);

    //    蓝牙设备上传版本信息
    @GET("{path}")
    Observable<ApiResult> setBleVersion(@Path("path") String path, @QueryMap Map<String, String> map);

}
