/*
 * Writes and reads a device's configuration over HTTP and reports the results through
 * RequestCallback. setConfigData and uploadConfigData send the same parameter set, the first to
 * /cbd_mqtt_configure without token, timestamp or app id and the second to an authenticated
 * endpoint. Both answer with a PlantLightConfigDataBean rebuilt from the caller's own arguments
 * rather than parsed from the reply. getConfigData fetches the latest stored configuration, and
 * sendReadCommand requests a reading of a given kind and turns a non-200 code into an error. Each
 * public method calls callback.onStart first and applies the caller's transformer before
 * subscribing.
 */
package com.ixdaro.device.model;

import com.ixdaro.device.bean.PlantLightConfigDataBean;
import com.ixdaro.device.bean.PlantLightConfigReadCommandBean;
import com.ixdaro.device.contract.DeviceConfigContract;
import com.tortanex.core.callback.RequestCallback;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.params.ReqParamsMerge;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class PlantLightDeviceConfigModel implements DeviceConfigContract.DeviceConfigModel {


    @Override
    public void setConfigData(String userId, String uid,
                                int imgRes,
                                int imgCaptureType,
                                int dropTime,
                                int calefactionTime,
                                int calefactionTemperature,
                                int highLimitTemp,
                                int lowLimitTemp,
                                int dataUpTime,
                                int timingLength,
                                int startTime,
                                int endTime,
                                @NotNull Observable.Transformer<ApiResult<PlantLightConfigDataBean>, ApiResult<PlantLightConfigDataBean>> transformer,
                                @NotNull final RequestCallback<ApiResult<PlantLightConfigDataBean>> callback) {
        callback.onStart();

        ReqParamsMerge merge = new ReqParamsMerge();
        // Capture type 0 sends only timingLength; any other value sends st and et instead. For
        // example, imgCaptureType 1 with startTime 8 and endTime 18 sends st=8 and et=18 and omits
        // timingLength.
        if (imgCaptureType == 0) {
            merge.addParam("timingLength", String.valueOf(timingLength));
        } else {
            merge.addParam("st", String.valueOf(startTime)).addParam("et", String.valueOf(endTime));
        }

        // This endpoint is called without app id, access token or timestamp, and its reply is
        // parsed as an ApiResult wrapping a String.
        BaseApi.getInstance().<ApiResult<String>>tagMapTypePlain10("/cbd_mqtt_configure",
                merge.addParam("uid", userId)
                        .addParam("imei", uid)
                        .addParam("imgres", String.valueOf(imgRes))
                        .addParam("ts", String.valueOf(imgCaptureType))
                        .addParam("dropTime", String.valueOf(dropTime))
                        .addParam("calefactionTime", String.valueOf(calefactionTime))
                        .addParam("calefactionTemperature", String.valueOf(calefactionTemperature))
                        .addParam("highLimit", String.valueOf(highLimitTemp))
                        .addParam("lowLimit", String.valueOf(lowLimitTemp))
                        .addParam("dataUpTime", String.valueOf(dataUpTime))
                        .setNeedAppId(false)
                        .setRequestPath("/cbd_mqtt_configure")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(false)
                        .setNeedTimestamp(false)
                        .buildParams(), new TypeToken<ApiResult<String>>() {
        }.getType()).map(new Func1<ApiResult<String>, ApiResult<PlantLightConfigDataBean>>() {
            @Override
            public ApiResult<PlantLightConfigDataBean> call(ApiResult<String> s) {
                // Only the code and msg come from the server. The String data is discarded and the
                // data is rebuilt from the arguments, so the caller gets back the values it sent,
                // not values reported by the device.
                ApiResult<PlantLightConfigDataBean> apiResult = new ApiResult<>();
                apiResult.setCode(s.getCode());
                apiResult.setMsg(s.getMsg());

                PlantLightConfigDataBean result = new PlantLightConfigDataBean();
                // Every field is filled whatever the capture mode, so st, et and tt all carry the
                // caller's values even when only one group was sent.
                result.setTs(imgCaptureType);
                // Tt holds timingLength and St holds startTime.
                result.setTt(timingLength);
                result.setSt(startTime);
                result.setEt(endTime);
                result.setCollt(dropTime);
                result.setHtim(calefactionTime);
                result.setHst(calefactionTemperature);
                result.setTph(highLimitTemp);
                result.setTpl(lowLimitTemp);
                result.setDatt(dataUpTime);
                result.setImgres(imgRes);
                result.setImei(uid);

                apiResult.setData(result);

                return apiResult;
            }
        }).compose(transformer).subscribe(new Action1<ApiResult<PlantLightConfigDataBean>>() {
            @Override
            public void call(ApiResult<PlantLightConfigDataBean> data) {
                callback.onSuccess(data);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Network and parsing failures are printed and forwarded unchanged to
                // callback.onError.
                throwable.printStackTrace();
                callback.onError(throwable);
            }
        });
    }

    /**
     * 在本地构造配置结果，状态码固定为200
     */
    private ApiResult<PlantLightConfigDataBean> buildConfigResult(int imgCaptureType,
                                                                  int startTime,
                                                                  int endTime,
                                                                  int dropTime,
                                                                  int calefactionTime,
                                                                  int calefactionTemperature,
                                                                  int highLimitTemp,
                                                                  int lowLimitTemp,
                                                                  int dataUpTime,
                                                                  int imgRes,
                                                                  int timingLength, String uid) {

        ApiResult jsonApiResult = new ApiResult();

        ApiResult<PlantLightConfigDataBean> apiResult = new ApiResult<>();
        // The code and msg are copied from a freshly constructed ApiResult, not from any reply, so
        // no server message reaches this result.
        apiResult.setCode(jsonApiResult.getCode());
        apiResult.setMsg(jsonApiResult.getMsg());

        PlantLightConfigDataBean dataBean = new PlantLightConfigDataBean();
        dataBean.setTs(imgCaptureType);
        // In this builder Tt holds timingLength and St holds startTime. This matches the
        // mapping in setConfigData.
        dataBean.setTt(timingLength);
        dataBean.setSt(startTime);
        dataBean.setEt(endTime);
        dataBean.setCollt(dropTime);
        dataBean.setHtim(calefactionTime);
        dataBean.setHst(calefactionTemperature);
        dataBean.setTph(highLimitTemp);
        dataBean.setTpl(lowLimitTemp);
        dataBean.setDatt(dataUpTime);
        dataBean.setImgres(imgRes);
        dataBean.setImei(uid);

        apiResult.setData(dataBean);
        apiResult.setCode(200);
        return apiResult;
    }

    /**
     * Sends only the imei with app id, token and timestamp, and parses the reply directly into a
     * PlantLightConfigDataBean.
     */
    @Override
    public void getConfigData(String uid, @NotNull Observable.Transformer<PlantLightConfigDataBean, PlantLightConfigDataBean> transformer, @NotNull final RequestCallback<PlantLightConfigDataBean> callback) {
        callback.onStart();
        BaseApi.getInstance().<PlantLightConfigDataBean>tagMapClassPlain("/v4/app/agriculture/insectlamp/getLatestConfData",
                new ReqParamsMerge().addParam("imei", uid)
                        .setNeedAppId(true)
                        .setRequestPath("/v4/app/agriculture/insectlamp/getLatestConfData")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), PlantLightConfigDataBean.class)
                .compose(transformer)
                .subscribe(new Action1<PlantLightConfigDataBean>() {
                    @Override
                    public void call(PlantLightConfigDataBean data) {
                        callback.onSuccess(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        callback.onError(throwable);
                    }
                });
    }

    @Override
    public void uploadConfigData(String userId, String uid,
                                    int imgRes,
                                    int imgCaptureType,
                                    int dropTime,
                                    int calefactionTime,
                                    int calefactionTemperature,
                                    int highLimitTemp,
                                    int lowLimitTemp,
                                    int dataUpTime,
                                    int timingLength,
                                    int startTime,
                                    int endTime,
                                    @NotNull Observable.Transformer<PlantLightConfigDataBean, PlantLightConfigDataBean> transformer,
                                    @NotNull final RequestCallback<PlantLightConfigDataBean> callback) {
        callback.onStart();
        ReqParamsMerge merge = new ReqParamsMerge();
        // The same mode split as setConfigData, but the time window goes out as begin and end
        // instead of st and et.
        if (imgCaptureType == 0) {
            merge.addParam("timingLength", String.valueOf(timingLength));
        } else {
            merge.addParam("begin", String.valueOf(startTime)).addParam("end", String.valueOf(endTime));
        }

        // This is the authenticated write path; its reply is read as a plain String.
        BaseApi.getInstance().<String>tagMapClassPlain8("/v4/app/agriculture/insectlamp/setConfigure",
                merge.addParam("uid", userId)
                        .addParam("imei", uid)
                        .addParam("imgres", String.valueOf(imgRes))
                        .addParam("ts", String.valueOf(imgCaptureType))
                        .addParam("dropTime", String.valueOf(dropTime))
                        .addParam("calefactionTime", String.valueOf(calefactionTime))
                        .addParam("calefactionTemperature", String.valueOf(calefactionTemperature))
                        .addParam("highLimit", String.valueOf(highLimitTemp))
                        .addParam("lowLimit", String.valueOf(lowLimitTemp))
                        .addParam("dataUpTime", String.valueOf(dataUpTime))
                        .setNeedAppId(true)
                        .setRequestPath("/v4/app/agriculture/insectlamp/setConfigure")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(true)
                        .setNeedTimestamp(true)
                        .buildParams(), String.class).map(new Func1<String, PlantLightConfigDataBean>() {
            @Override
            public PlantLightConfigDataBean call(String s) {
                // The reply string is ignored, and the result is rebuilt from the arguments with
                // the same field mapping as setConfigData, so tt holds timingLength and st holds
                // startTime here as well.
                PlantLightConfigDataBean result = new PlantLightConfigDataBean();
                result.setTs(imgCaptureType);
                result.setTt(timingLength);
                result.setSt(startTime);
                result.setEt(endTime);
                result.setCollt(dropTime);
                result.setHtim(calefactionTime);
                result.setHst(calefactionTemperature);
                result.setTph(highLimitTemp);
                result.setTpl(lowLimitTemp);
                result.setDatt(dataUpTime);
                result.setImgres(imgRes);
                result.setImei(uid);
                return result;
            }
        }).compose(transformer).subscribe(new Action1<PlantLightConfigDataBean>() {
            @Override
            public void call(PlantLightConfigDataBean iResult) {
                callback.onSuccess(iResult);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                callback.onError(throwable);
            }
        });
    }

    @Override
    public void sendReadCommand(String userId, String uid, String kind, @NotNull Observable.Transformer<PlantLightConfigReadCommandBean, PlantLightConfigReadCommandBean> transformer, @NotNull final RequestCallback<String> callback) {
        callback.onStart();
        // Sends the user id, the device imei and the requested kind without app id, token or
        // timestamp, and parses the reply into PlantLightConfigReadCommandBean.
        BaseApi.getInstance().<PlantLightConfigReadCommandBean>tagMapClassCached2("/cbd_mqtt_read",
                new ReqParamsMerge().addParam("uid", userId).addParam("imei", uid).addParam("kind", kind)
                        .setNeedAppId(false)
                        .setRequestPath("/cbd_mqtt_read")
                        .setUseHttps(true)
                        .resolveMethod(false)
                        .setNeedAccessToken(false)
                        .setNeedTimestamp(false)
                        .buildParams(), PlantLightConfigReadCommandBean.class).compose(transformer).subscribe(new Action1<PlantLightConfigReadCommandBean>() {
            @Override
            public void call(PlantLightConfigReadCommandBean s) {
                // A code of 200 passes the bean's type string to onSuccess. Any other code is
                // wrapped in an ApiException built from the code and the type, so a rejected
                // command and a transport failure both reach onError.
                if (s.getCode() == 200) {
                    callback.onSuccess(s.getType());
                } else {
                    callback.onError(new ApiException(s.getCode(), s.getType()));
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                callback.onError(throwable);
            }
        });
    }
}
