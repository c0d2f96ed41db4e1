/*
 * Declares a model that fetches virtual H5 data for a user id, wrapped in an ApiResult observable.
 */
package com.calsalio.h5.sdk.version.api;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5VirtualBean;

import rx.Observable;

public interface H5VirtualApis {

	public interface H5VirtualModel extends BaseModel {

		public Observable<ApiResult<H5VirtualBean>> getH5Virtual(String userId);
	}
}
