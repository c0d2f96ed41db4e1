package com.calsalio.device.logic.control.callback;

/**
 * This extends ICtrlCallback with a success callback that carries the returned JSON.
 */
public interface ICtrlCallbackEx extends ICtrlCallback {
    /**
     * 说明: 接收服务器回传的数据
     *
     * @param json json数据
     */
    void onSuccess(String json);
}
