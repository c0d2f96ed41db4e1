/*
 * Builds the two HTTPS requests behind the device list: a paged device page and the list of bound
 * devices. Each request's parameters are assembled with ReqParamsMerge, including access token and
 * timestamp. Each returns an Rx Observable whose JSON is parsed into the type captured by a Gson
 * TypeToken.
 */
package com.calsalio.agriculture.device.model;

import com.tortanex.arouter.bean.AgricultureDeviceBean;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.http.api.BaseApi;
import com.calsalio.http.bean.PagerListBean;
import com.calsalio.http.params.ReqParamsMerge;

import java.util.List;

import rx.Observable;

/**
 * @ClassName DeviceModel
 */

public class DeviceModel {

  /**
   * pageIndex counts from 1 as the presenter uses it, and pageSize is sent as pageRows. Both are
   * stringified.
   */
  public Observable<PagerListBean<AgricultureDeviceBean>> getDevicePage(int pageIndex, int pageSize) {
    String requestPath = "/v5/app/digital/device/getDeviceList";
    ReqParamsMerge merge = new ReqParamsMerge().setRequestPath(requestPath)
      .setUseHttps(true)
      .addParam("pageIndex", String.valueOf(pageIndex))
      .addParam("pageRows", String.valueOf(pageSize))
      .addParam("appId", "YOUR_APP_ID")
      .setNeedAppId(true)
      .resolveMethod(false)
      .setNeedAccessToken(true)
      .setNeedTimestamp(true);

    // The anonymous TypeToken subclass keeps the generic type, so items parse as
    // AgricultureDeviceBean rather than raw maps.
    return BaseApi.getInstance().tagMapTypePlain2(
      requestPath,
      merge.buildParams(),
      new TypeToken<PagerListBean<AgricultureDeviceBean>>() {
      }.getType());
  }


  public Observable<List<DeviceBean>> getBoundDevices() {
    String requestPath = "/v1/device/getBind";
    // The version query is appended to both the builder's request path and the path passed to the
    // call.
    ReqParamsMerge merge = new ReqParamsMerge()
      .addParam("appId", "YOUR_APP_ID")
      .addParam("appType", "1")
      .setRequestPath(requestPath + "?version=1.2")
      .setUseHttps(true)
      .setNeedAccessToken(true)
      .setNeedTimestamp(true);


    return BaseApi.getInstance().tagMapTypePlain2(
      requestPath + "?version=1.2",
      merge.buildParams(),
      new TypeToken<List<DeviceBean>>() {
      }.getType());
  }
}
