/*
 * Passes each RxJava item through unchanged when it is an ApiResult whose code ApiException.isOk
 * accepts; otherwise throws an ApiException carrying that result's code and message.
 */
package com.calsalio.basic.data.http.retrofit2.func;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;

import rx.functions.Func1;

public class Handle_Fuc<T> implements Func1<T,T> {

        @Override
        public T call(T o) {
            ApiResult apiResult = (ApiResult)o;

            if (!ApiException.isOk(apiResult.getCode())) {
                throw new ApiException(apiResult.getCode(), apiResult.getMsg());
            }

            return o;
        }
}
