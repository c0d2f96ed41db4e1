/*
 * The callbacks a registration reports through: numbered step messages for display, then either
 * the cloud's result or an error code with its throwable.
 */
package com.calsalio.module.callback;

/**
 * Progress and outcome of registering a device with the cloud after it joined the network.
 */
public interface OnModuleRegisterListener {

    /** @param result what the cloud answered (the bound device) */
    void onSuccess(Object result);

    void onError(int code, Throwable throwable);

    /** A step of the registration (code and text), for the progress display. */
    void onMessage(int code, String msg);
}
