/*
 * Implemented by callers to follow one request from the moment it begins to its single outcome.
 */
package com.tortanex.core.callback;

/**
 * Result of one asynchronous request, delivered on the thread the request's transformer observes
 * on: onStart before the request runs, then exactly one of onSuccess or onError.
 */
public interface RequestCallback<T> {

    void onStart();

    void onSuccess(T t);

    void onError(Throwable throwable);
}
