/*
 * Base for Bluetooth device modules that report through a ClinkBleLocalManager. It builds a
 * configuration JSON with both on/off keys at 0 and a run-state JSON stamped with the current
 * time. setState() records a new connection status in the inherited field and then pushes it as
 * JSON through the manager's converter. Subclasses must decode incoming notification bytes in
 * onNotifyData.
 */
package com.meltezo.ble.base;

import com.meltezo.ble.base.constant.BleNsdConstant;
import com.meltezo.ble.base.manager.ClinkBleLocalManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙设备模块基类
 */
public abstract class ClinkBleLocalModule extends BaseModule {
    /**
     * Holds the runtime simple name of the concrete subclass, not of this abstract class.
     */
    protected final String TAG = getClass().getSimpleName();

    //管理类
    protected ClinkBleLocalManager manager;


    public ClinkBleLocalModule(ClinkBleLocalManager manager) {
        this.manager = manager;
    }


    /**
     * 获取配置信息
     */
    protected JSONObject getConfigObject() {
        JSONObject respJson = new JSONObject();
        try {

            respJson.put(BleNsdConstant.Key.BASE_ON_OFF, 0);
            respJson.put(BleNsdConstant.Key.BASE_ON_OFF_CONNECT, 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return respJson;
    }

    /**
     * 获取配置信息
     */
    @Override
    public String getConfigProtocol() {
        return getConfigObject().toString();
    }

    /**
     * 运行状态，带当前时间
     */
    protected JSONObject getRunObject() {
        JSONObject respJson = new JSONObject();
        try {
            // The literal key matches the BaseModule field name. The value is wall-clock
            // milliseconds at call time, so each call gives a fresh stamp.
            respJson.put("Base_Measure_Clock_Date", System.currentTimeMillis());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return respJson;
    }


    /**
     * 通讯
     *
     * @param cmd
     */
    public void sendCmd(String cmd) {
    }


    /**
     * 通讯
     *
     * @param jsonObject
     */
    public void sendCmd(JSONObject jsonObject) {
    }


    /**
     * 处理数据变化
     *
     * @param data
     */
    public abstract void onNotifyData(byte[] data);

    /**
     * 设置设备状态
     *
     * @param status
     */
    public void setState(int status) {
        // The local field is updated before reporting. Example: setState(2) stores 2, clears the
        // manager's upload flag, then passes {"Base_Null_Status_Connect":2} to to3AProtocol, which
        // in BaseConvert forwards it to the manager's read listener.
        setBase_Null_Status_Connect(status);

        try {
            JSONObject respJson = new JSONObject();
            respJson.put(BleNsdConstant.Key.BASE_STATUS_CONNECT, status);
            manager.setUploadFlag(false);
            manager.convert.to3AProtocol(respJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
