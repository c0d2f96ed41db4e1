/*
 * Reports how a bind ended: either the bound device with its module id, or the error.
 */
package com.calsalio.bind.logic.api.bind.callback;

import com.calsalio.basic.model.DeviceBean;

/**
 * Description: 设备绑定状态回调
 */
public interface IBindCallBack{
    void onSucess(DeviceBean deviceBean, int moduleId);
    void onFaild(Throwable e);
}
