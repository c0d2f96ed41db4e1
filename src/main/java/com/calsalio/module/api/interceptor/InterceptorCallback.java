/*
 * Receives an interceptor's untyped result, which the receiver must cast itself.
 */
package com.calsalio.module.api.interceptor;

public interface InterceptorCallback {
    public void onResultCallback(Object obj);
}
