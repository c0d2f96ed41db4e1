/*
 * Bind-progress callback covering start, success with a step number and DevProductBean, finish,
 * and exception.
 */
package com.calsalio.bind.sdk.qrcode.callback;

import com.calsalio.bind.bean.device.DevProductBean;

public interface QrBindCallback {

    int STATE_START = 0;
    int STATE_SUCCESS = 1;
    int STATE_FINISH = 2;

    void onStart();

    void onSuccess(int step, DevProductBean product);

    void onFinish();

    void onException(Throwable throwable);
}
