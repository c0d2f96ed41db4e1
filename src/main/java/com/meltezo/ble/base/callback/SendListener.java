/*
 * Abstract send callback holding an int type. setType returns this, so it can be chained onto
 * construction.
 */
package com.meltezo.ble.base.callback;

/**
 * 发送回调监听
 */
public abstract class SendListener {
    public abstract void onSendSuccess(int type, Object result);

    private int type;

    public int getType() {
        return type;
    }

    public SendListener setType(int type) {
        this.type = type;
        return this;
    }

    public abstract void onSendFailed(int type, Object request, Throwable e);
}
