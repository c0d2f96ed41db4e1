package com.calsalio.device.logic.control;

import cn.tortanex.sdk.blev5x.protocol.ProtocolResponse;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceAuthUserBean;
import com.calsalio.device.logic.bean.DeviceShareUserBean;
import com.calsalio.device.logic.bean.DigitalBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit service. Every method takes its full endpoint path as the first argument. With encoded
 * = true, the slashes in that path are kept as they are.
 */
public interface DeviceService {

    /**
     *
     * @param path 接口路径
     * @param maps 查询参数
     * @return 请求消息
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * 获取设备配置信息
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getConfig(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> maps);

    /**
     * 获取设备授权用户列表
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<DeviceAuthUserBean>>> getDeviceAuthUser(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * 获取数字化配置信息
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<DigitalBean>> getDigitalValue(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> maps);


    /**
     * 获取设备信息
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> maps);

    /**
     * The path here is marked encoded, like the other methods.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceBean>> getV5DeviceDetail(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * 获取设备列表
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<List<DeviceBean>>> getDeviceList(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> maps);

    /**
     * 获取故障信息
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getErrorData(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> maps);

    /**
     * Returns ProtocolResponse directly rather than an ApiResult wrapper.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ProtocolResponse> getPhysicalModel(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * 获取协议列表
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<String> getProtocolListByProductId(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);


    /**
     * 获取运行状态
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<Object>> getRun(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> maps);


    /**
     * 获取运行状态
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> getRunNew(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * 根据账号获取用户
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceShareUserBean>> getUserByAccount(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);


    /**
     * 添加成员
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> invite(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * 添加成员
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @GET("{path}")
    Observable<ApiResult<String>> inviteByGet(@Path(encoded = true, value = "path") String path, @QueryMap Map<String, String> maps);

    /**
     * 下发配置
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfig(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * 下发配置
     * @param path 接口路径
     * @param maps 查询参数
     * @return
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> setConfigNew(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * Form-field overload of uploadBleData. DeviceApi picks it when sending the data as a string.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path(encoded = true, value = "path") String path, @FieldMap Map<String, String> maps);

    /**
     * Multipart overload. The parts come from HetParamsMerge.buildParts, so the signature and
     * token travel as parts too.
     */
    @Multipart
    @POST("{path}")
    Observable<ApiResult<String>> uploadBleData(@Path(encoded = true, value = "path") String path, @Part List<MultipartBody.Part> parts);

}
