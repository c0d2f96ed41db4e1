package com.calsalio.module.api.bind;

/**
 *所有绑定方式的返回回调函数;在执行绑定方式操作完成，会调一定要调用此接口
 */
public interface CompleteCallback {
    /**
     *@param macAddress:从绑定方式行获取其他与设备相关信息(mac/pw/ssid等)
     */
    public void onComplete(String macAddress);
}
