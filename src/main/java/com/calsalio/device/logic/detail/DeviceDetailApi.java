package com.calsalio.device.logic.detail;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.bean.RoomBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface DeviceDetailApi {
    /**
     * 获取设备详情
     *
     * @param path            路径
     * @param mapDeviceDetail 参数
     */
    @GET("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfo(@Path(value = "path", encoded = true) String path,
                                                    @QueryMap Map<String, String> mapDeviceDetail);

    /**
     * 其他用户绑定的设备，设备详情
     *
     * @param path            路径
     * @param mapDeviceDetail 参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceBean>> getDeviceInfoNew(@Path(value = "path", encoded = true) String path,
                                                       @FieldMap Map<String, String> mapDeviceDetail);

    /**
     * 绑定的设备删除
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path(value = "path", encoded = true) String path,
                                         @FieldMap Map<String, String> map);

    /**
     * 其他用户绑定的设备，设备解绑
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbindNew(@Path(value = "path", encoded = true) String path,
                                            @FieldMap Map<String, String> map);

    /**
     * 共享设备删除
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> del(@Path(value = "path", encoded = true) String path,
                                      @FieldMap Map<String, String> map);

    /**
     * 修改设备信息
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> update(@Path(value = "path", encoded = true) String path,
                                         @FieldMap Map<String, String> map);

    /**
     * 检测升级信息
     *
     * @param path 路径
     * @param map  参数
     */
    @GET("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerion(@Path(value = "path", encoded = true) String path,
                                                                  @QueryMap Map<String, String> map);

    /**
     * 查询升级进度
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirewareUpdateProgressBean>> firewareUpdateProgress(@Path(value = "path", encoded = true) String path,
                                                                             @FieldMap Map<String, String> map);

    /**
     * 检测升级信息
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<FirmwareUpdateBean>> checkFirewareVerionNew(@Path(value = "path", encoded = true) String path,
                                                                     @FieldMap Map<String, String> map);

    /**
     * 升级确定
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> confirmUpdate(@Path(value = "path", encoded = true) String path,
                                                @FieldMap Map<String, String> map);

    /**
     * 获取房屋信息
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<List<RoomBean>>> getRoomList(@Path(value = "path", encoded = true) String path,
                                                      @FieldMap Map<String, String> map);

    /**
     * 添加房间
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addRoom(@Path(value = "path", encoded = true) String path,
                                          @FieldMap Map<String, String> map);

    /**
     * 删除房间
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> deleteRoom(@Path(value = "path", encoded = true) String path,
                                             @FieldMap Map<String, String> map);

    /**
     * 升级完成后，如果升级成功则调用此接口
     *
     * @param path 路径
     * @param map  参数
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> firewareConfirmSuccess(@Path(value = "path", encoded = true) String path,
                                                         @FieldMap Map<String, String> map);



}
