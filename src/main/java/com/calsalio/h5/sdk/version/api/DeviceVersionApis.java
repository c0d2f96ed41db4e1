/*
 * Declares a model that looks up a device's custom plugin version from product key, device type
 * and version, returned as an observable ApiResult.
 */
package com.calsalio.h5.sdk.version.api;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;

import rx.Observable;

public interface DeviceVersionApis {

	/**
	 * 获取下载设备自定义插件的地址
	 */
	public interface DeviceVersionModel extends BaseModel {

		public Observable<ApiResult<JsDeviceVersionBean>> getDeviceVersion(String productKey, String deviceType,
				String version);
	}
}
