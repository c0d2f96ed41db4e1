package com.calsalio.bind.logic.api.bind.callback;

/**
 * Description: 设备扫描回调
 */
public  interface OnScanCallBack<T>{

}
