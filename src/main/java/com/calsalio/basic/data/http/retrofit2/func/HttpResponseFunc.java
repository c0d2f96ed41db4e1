/*
 * As an onErrorResumeNext function, it re-emits every failure as an error stream, so downstream
 * subscribers only ever see ApiException.
 */
package com.calsalio.basic.data.http.retrofit2.func;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;

import rx.Observable;
import rx.functions.Func1;

/**
 * onErrorResumeNext step: turns any failure of a request stream into an {@link ApiException}
 * (network, parse and server errors mapped by {@link ApiException#handleException}).
 */
public class HttpResponseFunc<T> implements Func1<Throwable, Observable<T>> {

    @Override
    public Observable<T> call(Throwable throwable) {
        // An ApiException passes through unchanged, so an error already mapped upstream, such as a
        // ServerException, keeps its code instead of being wrapped again.
        if (throwable instanceof ApiException) {
            return Observable.error(throwable);
        }
        return Observable.error(ApiException.handleException(throwable));
    }
}
