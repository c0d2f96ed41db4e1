/*
 * Base for bind callbacks whose success and failure handlers each return a boolean.
 */
package com.calsalio.bind.logic.api.bind.callback;

/**
 * Description: 设备绑定状态回调
 */
public abstract class OnBindCallBack<T> {
    public abstract boolean onSucess(T object);

    public abstract boolean onFailed(T object, Throwable e);
}
