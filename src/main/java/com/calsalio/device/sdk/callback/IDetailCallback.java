/*
 * Callback that hands back one result of type T through onResult.
 */
package com.calsalio.device.sdk.callback;

public interface IDetailCallback<T> {
    public void onResult(T result);
}
