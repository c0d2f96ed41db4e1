/*
 * Drives one Bluetooth device for the device-control base class: onInit copies the config, starts
 * a BluetoothDeviceStateManager and registers an observer on it, onSend pushes commands through
 * that manager, and onRelease stops it. The manager field is the shared state; onBleInit replaces
 * it on every call, so sends and readiness checks act on the latest instance, and before init they
 * only log or return false. Device events travel from the manager into the anonymous observer,
 * which turns them into DevType-tagged calls on onDeviceDataListener.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.SendListener;
import com.calsalio.device.logic.control.manager.BluetoothDeviceStateManager;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.device.sdk.base.DeviceControlSDK;
import com.calsalio.device.sdk.bean.BleRecvData;
import com.calsalio.device.sdk.bean.DevBleData;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.List;

public class BleDeviceControlSDK extends DeviceControlSDK<DevBleData, BleConfig> {

    /**
     * Copy made by clone() in onInit; the data version read from the protocol is written into this
     * copy, which is what the manager is started with.
     */
    private BleConfig config;
    /**
     * Read from the passed config before cloning; when present it triggers the early service start
     * in onInit and turns String payloads into bytes in onSend.
     */
    private IDataConverter dataConverter;
    /**
     * Null until the first onBleInit; each later onBleInit stops it and assigns a new instance.
     */
    private BluetoothDeviceStateManager bluetoothDeviceStateManager;


    public BleDeviceControlSDK(DeviceBean d) {
        super(d);
    }

    @Override
    protected boolean isDeviceAlready() {
        // True only when a manager exists and reports itself connected, so it is false before
        // init.
        return !(bluetoothDeviceStateManager == null || !bluetoothDeviceStateManager.getConnected());

    }

    @Override
    protected void onRelease() {
        // The null check makes release before init a no-op.
        if (null != bluetoothDeviceStateManager)
            bluetoothDeviceStateManager.stopBleService();
    }

    @Override
    protected void onInit(BleConfig bleConfig, DeviceJsonBean jsonBean, boolean saveToLocal) {
        this.dataConverter = bleConfig.getDataConverter();
        this.config = bleConfig.clone();
        // With a converter present the service is started here, and started a second time below
        // when the protocol gives a version, stopping and replacing the first manager.
        if (null != dataConverter) {
            onBleInit(this.config);
        }

        // A null jsonBean, a missing protocol model or an empty bean list each report code -4 and
        // leave the service as started above, which means running only when a converter exists.
        if (jsonBean != null) {
            ProtocolDataModel protocolDataModel = jsonBean.getProtocolDataModel();
            if (protocolDataModel == null) {
                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceException(-4, new Exception("no xml protocol!"));
                }
            } else {
                List<ProtocolBean> protocolBeanList = protocolDataModel.getList();
                if (protocolBeanList != null && protocolBeanList.size() > 0) {
                    ProtocolBean protocolBean = protocolBeanList.get(0);
                    // Only the first protocol bean is read, and only a purely numeric
                    // productVersion is parsed: "12" gives 12, while "v12", "" or null give 0.
                    this.config.setDataVersion(protocolBean.getProductVersion() != null && protocolBean.getProductVersion().matches("\\d+") ? Integer.parseInt(protocolBean.getProductVersion()) : 0);//数据协议版本
                    onBleInit(this.config);
                } else {
                    if (onDeviceDataListener != null) {
                        onDeviceDataListener.onDeviceException(-4, new Exception("no xml protocol!"));
                    }
                }
            }
        } else {
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceException(-4, new Exception("error on get xml protocol!"));
            }
        }


    }


    @Override
    protected void onSend(DevBleData bleData, final OnSendListener sendListener) {
        if (bleData == null) return;

        Object data = bleData.getData();
        int cmd = bleData.getCmd();
        // String payloads become bytes through the converter; without one the String is passed on
        // unchanged, and non-String data is never converted.
        if (data instanceof String) {//如果是String
            String temp = (String) data;
            if (dataConverter != null)
                data = dataConverter.convertToBytes(temp);
        }

        // If the manager is null only a log line is written and sendListener is never called;
        // exceptions thrown by send are printed and likewise never reach the listener.
        try {
            if (null != bluetoothDeviceStateManager)
                bluetoothDeviceStateManager.send(cmd, data, bean.getMacAddress(), new SendListener() {
                    @Override
                    public void onSendFailed(int i, Object o, Throwable throwable) {
                        if (sendListener != null) {
                            // EncodeException maps to -2 and every other failure to -1; the
                            // callback's int and Object arguments are ignored.
                            if (throwable instanceof EncodeException) {
                                sendListener.onFailed(-2, throwable);
                            } else {
                                sendListener.onFailed(-1, throwable);
                            }
                        }
                        Logc.debug("onSendFailed:" + throwable);
                    }

                    @Override
                    public void onSendSuccess(int i, Object o) {
                        if (sendListener != null) {
                            sendListener.onSucess();
                        }

                        Logc.debug("onSendSuccess");
                    }
                });
            else
                Logc.debug("Should not control before init completely!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Each call creates a new manager and registers the observer on it; the previous instance is
     * stopped and replaced.
     */
    private void onBleInit(BleConfig bleConfig) {
        // Unregistering before stopping keeps the old manager from holding bleDeviceObserver once
        // a new one is in place.
        if (null != bluetoothDeviceStateManager) {
            bluetoothDeviceStateManager.unregisterObserver(bleDeviceObserver);
            bluetoothDeviceStateManager.stopBleService();
        }
        bluetoothDeviceStateManager = new BluetoothDeviceStateManager();
        bluetoothDeviceStateManager.startBleService(bleConfig);
        bluetoothDeviceStateManager.registerObserver(bleDeviceObserver);
    }

    //设备熟悉信息观察者
    private IBleDeviceObserver bleDeviceObserver = new IBleDeviceObserver() {
        @Override
        public void onPower(int cmd) {
            // Each forwarding method here drops the event when no listener is set.
            if (onDeviceDataListener == null) return;
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_ONPOWER, cmd);

        }

        @Override
        public void onReceive(int cmd, byte[] data, String macAddress) {
            if (onDeviceDataListener == null) return;
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_DATA, new BleRecvData(cmd, data, macAddress));
        }

        @Override
        public void onDeviceOnlineListener(boolean isOnline, String macAddress) {
            // Events for other devices are ignored: an empty MAC is dropped and the comparison
            // with the bean's MAC ignores case.
            if(TextUtils.isEmpty(macAddress)||!bean.getMacAddress().equalsIgnoreCase(macAddress))return;
            Logc.info("[" + macAddress + (isOnline ? "] 设备在线" : "]sheb离线"));
            if (isOnline && onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceOnLine();

            } else {
                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceOffLine();
                }
            }
        }

        @Override
        public void onDeviceError(String errorMsg) {
            if(onDeviceDataListener == null)return;
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_ERR,errorMsg);
        }

        @Override
        public void onDeviceReady(String macAddress) {
            if(onDeviceDataListener == null)return;
            onDeviceDataListener.onDeviceDataRecv(DevType.DEV_BLE_READY,macAddress);
        }

        @Override
        public void onDeviceReconnect(String macAddress) {
            // A reconnect of this device surfaces as exception code -5; it is logged only when a
            // listener exists.
            if(!TextUtils.isEmpty(macAddress)&&bean.getMacAddress().equalsIgnoreCase(macAddress)){
                if(onDeviceDataListener!=null){
                    String errorMesg="["+macAddress+":重连]";
                    Logc.info(errorMesg);
                    onDeviceDataListener.onDeviceException(-5,new Exception(errorMesg));
                }
            }
        }

        @Override
        public String getTargetDeviceMacAddress() {
            // Gives the manager the MAC to target; null when no device bean is set.
            if(bean==null)return null;
            return bean.getMacAddress();
        }
    };

}
