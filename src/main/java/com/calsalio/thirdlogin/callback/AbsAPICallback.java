/*
 * RxJava subscriber base that turns any error into an ApiException and passes it to onApiError;
 * onCompleted and onNext do nothing unless overridden. HTTP errors keep their HTTP status code,
 * and a ResultException keeps its own error code. Anything else gets -1, and in each case the
 * exception message becomes the display text.
 */
package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.exception.ApiException;
import com.calsalio.thirdlogin.model.exception.ResultException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * 第三方登录错误回调
 */
public abstract class AbsAPICallback<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // 取链中最后一个带有cause的异常
        Throwable t = e;
        Throwable current = e;
        // Stops one step short of the root cause: for A caused by B caused by C, t ends as B, and
        // an exception with no cause is examined itself.
        while (current.getCause() != null) {
            t = current;
            current = current.getCause();
        }

        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            ApiException exception = new ApiException(t, httpException.code());
            httpException.code();
            exception.setDisplayMessage(httpException.getMessage());
            onApiError(exception);
        } else if (t instanceof ResultException) {
            ResultException resultException = (ResultException) t;
            ApiException exception = new ApiException(resultException, resultException.getErrorCode());
            exception.setDisplayMessage(resultException.getMessage());
            onApiError(exception);
        } else {
            ApiException exception = new ApiException(t, -1);
            exception.setDisplayMessage(t.getMessage());
            onApiError(exception);
        }
    }

    @Override
    public void onNext(T t) {

    }

    protected abstract void onApiError(ApiException e);
}
