package com.calsalio.module.api.net;

/**
 * Callback of an HTTP request made through HttpResponseListener: the decoded data, or the
 * server's error code and cause; onComplete follows either.
 */
public interface HttpCallback<T> extends ResultCallback<T> {
}
