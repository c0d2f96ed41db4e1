/*
 * Supplies three transformers to apply with compose to request observables. One only moves
 * threads, one also checks each value through Handle_Fuc, and one unwraps an ApiResult to its
 * data. In each, checking and error mapping come before the thread switches, so failures are
 * converted while still on the io thread and the subscriber sees one exception type on the main
 * thread.
 */
package com.calsalio.basic.base.helper;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.data.http.retrofit2.func.Handle_Fuc;
import com.calsalio.basic.data.http.retrofit2.func.HttpResponseFunc;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Thread switching for request streams: work on the io scheduler, results on the main thread.
 */
public class RxSchedulers {

    /**
     * Runs the upstream on io and delivers on the main thread; values pass unchanged.
     */
    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // unsubscribeOn(io) keeps the work of cancelling, such as closing a connection,
                // off the main thread.
                return observable
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Like {@link #io_main()}, and an ApiResult whose code is not OK becomes an
     * {@link ApiException}; any failure reaches the subscriber as an ApiException.
     */
    public static <T> Observable.Transformer<T, T> apply_io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // map comes before onErrorResumeNext, so the exception thrown for a failed result
                // is converted by HttpResponseFunc as well.
                return observable
                        .map(new Handle_Fuc<T>())
                        .onErrorResumeNext(new HttpResponseFunc<T>())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Unwraps the envelope: emits the data of a successful ApiResult; a result whose code is not
     * OK, and any failure, reach the subscriber as an {@link ApiException}.
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> observable) {
                return observable
                        .map(new Func1<ApiResult<T>, T>() {
                            @Override
                            public T call(ApiResult<T> result) {
                                // A null envelope fails with code -1. A code ApiException.isOk
                                // rejects becomes a ServerException carrying the server's code and
                                // message, which the following onErrorResumeNext turns into an
                                // ApiException. Only an OK result emits its data.
                                if (result == null) {
                                    throw new ApiException(-1, "empty response");
                                }
                                if (!ApiException.isOk(result.getCode())) {
                                    throw new ServerException(result.getCode(), result.getMsg());
                                }
                                return result.getData();
                            }
                        })
                        .onErrorResumeNext(new HttpResponseFunc<T>())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
