/*
 * Listener for AP bind progress. T is the type of the device found, connecting steps arrive as
 * MessgeModel, and failures arrive as a plain message.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;

/**
 * Progress of an AP (soft access point) bind: a device AP found, a step of connecting to it,
 * failure, completion.
 */
public interface ApCallBack<T> {

    void onScanResult(T device);

    void onConnecting(MessgeModel model);

    void onFailed(String msg);

    void onComplete();
}
