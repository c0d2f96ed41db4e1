/*
 * Base for binders that scan for devices and then bind one, with each step returned as an rx
 * Observable. The product bean in data is shared with subclasses, which use it to filter and fill
 * in results.
 */
package com.calsalio.bind.logic.api.bind.factory;

import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;

import rx.Observable;

/**
 * Description: 绑定设备
 */
public abstract class BindFactory<T> {

    protected DeviceProductBean data;

    public abstract Observable<T> startScan(BindBean<T> bindBean, OnScanCallBack<T> callBack);

    public abstract void stopScan();

    public abstract Observable<T> startBind(T data, OnBindCallBack<T> iBindCallBack);

    public abstract void stopBind();



}
