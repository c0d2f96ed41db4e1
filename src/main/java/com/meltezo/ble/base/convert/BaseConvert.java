/*
 * Converts between a module's state and JSON messages for a BaseBleNsdManager. Outbound,
 * to3AProtocol passes either a given JSON string or the Gson form of the whole module to the
 * manager's read listener. Inbound, baseToThirdProtocol reads an on/off value and connects or
 * disconnects the manager's device. If that key is absent it falls back to the connect key, and
 * then to toThirdProtocol, which subclasses override.
 */
package com.meltezo.ble.base.convert;

import com.meltezo.ble.base.BaseModule;
import com.meltezo.ble.base.callback.IBleReadListener;
import com.meltezo.ble.base.constant.BleNsdConstant;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.common.State;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙转换类
 */

public abstract class BaseConvert<T extends BaseModule, K extends BaseBleNsdManager> {
    protected JSONObject cmdJson;
    //模块
    protected T module;

    protected Object updateFlag = null;

    protected K manager;


    public BaseConvert(T module, K manager) {
        this.module = module;
        this.manager = manager;

    }

    /**
     * Leaves module and manager null. They must be set before the protocol methods run, since
     * those methods use manager directly.
     */
    public BaseConvert() {
    }

    public T getModule() {
        return module;
    }

    public K getManager() {
        return manager;
    }

    /**
     * 平台APP通讯协议转换
     *
     * @param protocolResult
     */
    public String to3AProtocol(String protocolResult) {
        // With no listener set the data is dropped, yet the method still returns "SUCCESS". The
        // return value never reflects delivery.
        if (manager.readListener != null) {
            manager.readListener.onRead(protocolResult);
        }
        return "SUCCESS";
    }

    /**
     * 平台APP通讯协议转换
     */
    public String to3AProtocol() {
        if (manager.readListener != null) {
            manager.readListener.onRead(GsonUtil.getInstance().toJson(module));
        }
        return "SUCCESS";
    }


    /**
     * APP第三方通讯协议转换
     */
    public boolean toThirdProtocol(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }
        try {
            // getInt throws JSONException when the key is missing or not numeric, which lands in
            // the catch and returns false.
            int null_status = Integer.valueOf(jsonObject.getInt(BleNsdConstant.Key.BASE_ON_OFF));
            manager.getDeviceBean();
            // Only 1 and 0 act. 1 connects unless already connected; 0 marks the disconnect as
            // manual, then disconnects if connected. Any other number returns true with no action.
            if (null_status == 1) {
                if (manager.getState() != State.CONNECT_SUCCESS) {
                    //连接设备
                    manager.connect(manager.getIdentifier());
                }
            } else if (null_status == 0) {
                if (manager.getState() == State.CONNECT_SUCCESS) {
                    //主动断开
                    manager.isManualDisconn.set(true);
                    manager.disconnect(manager.getIdentifier());
                }
            }


            return true;
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return false;


    }


    /**
     * APP第三方通讯协议转换
     */
    public boolean baseToThirdProtocol(JSONObject jsonObject) {
        if (jsonObject == null) {
            return false;
        }


        try {
            // Example: {"Base_Null_OnOff_Null":1} while disconnected calls
            // connect(getIdentifier()) and returns true. If this key is absent, the catch tries
            // the connect key instead.
            int basePower = Integer.valueOf(jsonObject.getInt(BleNsdConstant.Key.BASE_ON_OFF));
            if (basePower == 1) {
                //连接设备
                if (manager.getState() != State.CONNECT_SUCCESS) {
                    manager.connect(manager.getIdentifier());
                }

            } else if (basePower == 0) {
                if (manager.getState() == State.CONNECT_SUCCESS) {
                    //主动断开
                    manager.isManualDisconn.set(true);
                    manager.disconnect(manager.getIdentifier());
                }

            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            //继续处理连接开关
            try {

                // Second try: {"Base_Null_OnOff_Connect":0} while connected sets isManualDisconn,
                // disconnects and returns true.
                int baseKey = Integer.valueOf(jsonObject.getInt(BleNsdConstant.Key.BASE_ON_OFF_CONNECT));
                manager.getDeviceBean();
                if (baseKey == 1) {
                    if (manager.getState() != State.CONNECT_SUCCESS) {
                        //连接设备
                        manager.connect(manager.getIdentifier());
                    }
                } else if (baseKey == 0) {
                    if (manager.getState() == State.CONNECT_SUCCESS) {
                        //主动断开
                        manager.isManualDisconn.set(true);
                        manager.disconnect(manager.getIdentifier());
                    }

                }
                return true;

            } catch (JSONException e1) {
                // When neither key is present, toThirdProtocol decides. In this class it reads
                // BASE_ON_OFF again, fails and returns false; ClinkBleConvert instead forwards the
                // object to the module.
                e1.printStackTrace();
                //子类扩展
                return toThirdProtocol(jsonObject);
            }
        }
    }

    /**
     * 清空模块
     */
    public void cleanModule() {
        // Only the connection status is reset to 0; other module fields keep their values.
        if (module != null) {
            module.setBase_Null_Status_Connect(0);
        }
    }
}
