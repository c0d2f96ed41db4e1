/*
 * Callback that delivers one event value of type T through onEvent.
 */
package com.calsalio.device.sdk.callback;

public interface IDetailUnBindEvent<T> {
    public void onEvent(T result);
}
