/*
 * Declares a model that fetches common version information for a product key as an ApiResult
 * observable.
 */
package com.calsalio.h5.sdk.version.api;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.JsCommVersionBean;

import rx.Observable;

public interface CommVersionApis {

	public interface CommVersionModel extends BaseModel {

		public Observable<ApiResult<JsCommVersionBean>> getCommVersion(String pK);
	}
}
