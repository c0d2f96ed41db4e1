package com.calsalio.module.api.net;

/**
 * Callback of a request answered with text (the device/hotspot queries of the AP modules).
 */
public interface ResponseCallback<T> extends ResultCallback<T> {
}
