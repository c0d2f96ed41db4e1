/*
 * Binds BaseConvert to ClinkBleLocalModule and ClinkBleLocalManager. JSON that carries neither
 * on/off key is routed to the module's sendCmd.
 */
package com.meltezo.ble.base.convert;

import com.meltezo.ble.base.ClinkBleLocalModule;
import com.meltezo.ble.base.manager.ClinkBleLocalManager;

import org.json.JSONObject;

/**
 * 蓝牙设备转换基类
 */
public class ClinkBleConvert extends BaseConvert<ClinkBleLocalModule, ClinkBleLocalManager> {


    public ClinkBleConvert(ClinkBleLocalModule module, ClinkBleLocalManager manager) {
        super(module, manager);
    }

    /**
     * APP第三方通讯协议转换
     */
    @Override
    public boolean toThirdProtocol(JSONObject jsonObject) {
        //发送底层控制
        module.sendCmd(jsonObject);
        // Returns true whatever sendCmd does, so baseToThirdProtocol reports such objects as
        // handled.
        return true;
    }

    /**
     * 获取通讯控制模块
     */
    @Override
    public ClinkBleLocalModule getModule() {
        return super.getModule();
    }


}
