/*
 * Connects to a scanned Bluetooth device and reads two text values in sequence, first the MCU
 * version and then the Bluetooth version, into the DeviceProductBean given to connect. bleConnect
 * saves that bean and the callback in fields, and getBluetoothVersion uses those fields after the
 * first read succeeds. Every success or failure ends by closing the shared ViseBluetooth
 * connection through release. Failures also store a readable reason in ModuleManager when an app
 * context exists.
 */
package com.calsalio.bind.logic.api.bind.modules.ble;

import android.bluetooth.BluetoothGatt;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.R;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.listener.ConnectCallback;
import com.calsalio.bluetoothbase.listener.ResultCallback;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.log.Logc;

/**
 * 读取Mcu版本
 */
public class BleModuleTwoRomImpl extends BleModulesImpl {

    /**
     * Set by bleConnect and read later by the callbacks in getBluetoothVersion; a second connect
     * before the first finishes would point both reads at the newer callback and bean.
     */
    IBindStatusCallback<DeviceProductBean> statusCb;
    DeviceProductBean bleVersion;


    public enum VersionType {
        //终端软件版本
        AP,
        //云端WIFI通讯模块APP版本
        OTHER,
        //WIFI模块MCU软件版本
        MCU,
        //蓝牙版本
        BLE
    }

    /**
     * 蓝牙连接具体流程
     *
     * @param cb
     * @param preVersion
     */
    private void bleConnect(final IBindStatusCallback<DeviceProductBean> cb, DeviceProductBean preVersion) {
        // Returns without calling cb at all when there is no bean or no scan detail, so the caller
        // gets neither success nor failure.
        if (preVersion == null || preVersion.getBleBean() == null) {
            return;
        }
        this.bleVersion = preVersion;
        this.statusCb = cb;

        final BelDetailBean belDetailBean = preVersion.getBleBean();
        // The MAC from the scan detail becomes the device address. brandId is copied only when
        // Utils.isNum accepts it; otherwise the earlier value stays.
        preVersion.setDeviceMacAddr(belDetailBean.getMac());
        if (Utils.isNum(belDetailBean.getBrandId())) {
            preVersion.setBrandId(Integer.valueOf(belDetailBean.getBrandId()));
        }
        final IBindStatusCallback<DeviceProductBean> callback = cb;

        Logc.debug("############### " + "准备连接蓝牙" + belDetailBean.getDev().getName());
        // The device object comes from the scan detail stored on the bean, and false is passed
        // straight through to ViseBluetooth's connect.
        ViseBluetooth.getInstance().connect(belDetailBean.getDev(), false, new ConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {

                Logc.debug("############### " + "蓝牙连接成功");
                //开启服务，并读取Mcu版本
                ViseBluetooth.getInstance().withUuid("0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb", null);
                ViseBluetooth.getInstance().readCharacteristic(new ResultCallback<byte[]>() {
                    @Override
                    public void onSuccess(byte[] data, int character) {
                        // The raw bytes become a hex string, ConvertUtil.hexToString turns that
                        // back into text, and surrounding whitespace is trimmed before the value
                        // is stored.
                        String version = HexUtil.encodeHexStr(data);
                        String msg = ConvertUtil.hexToString(version).trim();
                        bleVersion.setMcuVersion(msg);
                        // The second read is chained only after the MCU version is stored, on the
                        // same open connection.
                        getBluetoothVersion();
                        Logc.debug("============= version=========" + msg);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        // Reports the error first, then records the reason and closes the
                        // connection; the Bluetooth version is never read on this path.
                        callback.onFailed(new Exception(exception.getDescription()));
                        if (AppDelegate.getAppContext() != null) {
                            ModuleManager.getInstance().setBindFailedReason(AppDelegate.getAppContext().getResources().getString(R.string.ble_failed_read_error) + exception.getDescription());
                        }
                        release();
                    }
                });
            }

            @Override
            public void onConnectFailure(BleException exception) {
                Logc.debug("############### " + "蓝牙连接失败");
                callback.onFailed(new Exception(exception.getDescription()));
                if (AppDelegate.getAppContext() != null) {
                    ModuleManager.getInstance().setBindFailedReason(AppDelegate.getAppContext().getResources().getString(R.string.ble_failed_connect_error));
                }
                release();
            }

            @Override
            public void onDisconnect(String addr) {
                // A disconnect is only logged and does not notify the callback.
                Logc.debug("############### " + "蓝牙断开");
            }
        });
    }

    /**
     * 获取蓝牙版本
     */
    private void getBluetoothVersion() {
        // Keeps the service from the MCU read and switches to another characteristic before
        // reading again.
        ViseBluetooth.getInstance().withUuid("0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb", null);
        ViseBluetooth.getInstance().readCharacteristic(new ResultCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data, int character) {
                String version = HexUtil.encodeHexStr(data);
                String msg = ConvertUtil.hexToString(version).trim();
                bleVersion.setBluetoothVersion(msg);
                Logc.debug("============= version=========" + msg);
                // The connection is closed before onSucess, so the callback receives the bean with
                // both versions filled in.
                release();
                statusCb.onSucess(bleVersion);
            }

            @Override
            public void onFailure(BleException exception) {
                statusCb.onFailed(new Exception(exception.getDescription()));
                if (AppDelegate.getAppContext() != null) {
                    ModuleManager.getInstance().setBindFailedReason(AppDelegate.getAppContext().getResources().getString(R.string.ble_failed_read_error) + exception.getDescription());
                }
                release();
            }
        });
    }

    /**
     * 解析软件版本的Int值
     * format: 1.0.1
     *
     * @param mVersionName
     * @return
     */
    private String parseVersionFromString(String mVersionName) {
        // Strips dots and a capital V before parsing, so "V1.0.1" gives "101"; anything that still
        // isn't an int, such as "1.0.1a", yields "0".
        try {
            int versionCode = Integer.parseInt(mVersionName.replaceAll("\\.", "")
                    .replace("V", ""));
            return String.valueOf(versionCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return String.valueOf(0);
        } catch (Throwable e) {
            return String.valueOf(0);
        }
    }

    @Override
    protected void release() {
        // Same as the parent's release: it closes the shared ViseBluetooth instance.
        ViseBluetooth.getInstance().close();
    }

    @Override
    public void connect(final IBindStatusCallback<DeviceProductBean> cb, DeviceProductBean preVersion) {
        bleConnect(cb, preVersion);
    }
}
