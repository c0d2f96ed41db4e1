/*
 * Implements BLE discovery and registration for module id 1. startConfig checks for BLE support
 * and, when Bluetooth is on, keeps the ModuleBean and parsed RuleModel and starts a timed scan.
 * When Bluetooth is off, it stores them and opens ShadowBleActivity instead. Each device that
 * passes matchesFilter is wrapped by parseAndDispatch into a one-element list for
 * handleScanResults. That method binds the module, checks the numeric type id, removes duplicate
 * upper-cased MACs and reports through onDone. connect registers the bean straight away through
 * BleRegisterApi, with no GATT reads.
 */
package com.calsalio.bind.ble;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.ble.api.BleRegisterApi;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.bind.ble.ui.ShadowBleActivity;
import com.calsalio.bind.ble.util.BleBindUtil;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.HttpResponseListener;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.BleModuleConfigFactory;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HeTBleModuleImpl extends BleModuleConfigFactory {
    protected RuleModel ruleModel;
    /**
     * Keyed by upper-cased MAC. Only stopConfig clears it, directly or through release, so
     * startConfig alone does not reset which devices were already reported.
     */
    protected Hashtable<String, BelDetailBean> foundDevices = new Hashtable<String, BelDetailBean>();
    private PeriodScanCallback scanCallback;
    private BleRegisterApi registerApi;
    /**
     * Used as the timeout for every scan. It is final here.
     */
    public static final int SCAN_PERIOD = 100 * 1000;
    private ModuleBean configBean;

    // 解析扫描到的设备并交给结果处理
    private void parseAndDispatch(BluetoothLeDevice bluetoothLeDevice, ModuleBean moduleBean) {
        // The single device is wrapped in a list so the batch path in handleScanResults handles
        // it. If the device or its BluetoothDevice is null, the list is empty and nothing is
        // reported.
        List<BelDetailBean> bleListDevice = new ArrayList<>();
        if (bluetoothLeDevice != null && bluetoothLeDevice.getDevice() != null) {
            byte[] recordData = null;
            // Record bytes are included here only for module id 16, while the filter step includes
            // them when bindType is 2. The filtered object and the dispatched object can therefore
            // be parsed from different data. Example: with bindType 2 and module id 1, only the
            // filter sees record bytes.
            if (moduleBean != null && moduleBean.getModuleId() == 16) {
                recordData = bluetoothLeDevice.getRecordData();
            }
            BelDetailBean detail = new BelDetailBean().parse(
                    bluetoothLeDevice.getDevice(),
                    bluetoothLeDevice.getRssi(),
                    recordData);
            bleListDevice.add(detail);
        }
        // Despite the tag, this runs once for each matching device, not at the scan timeout.
        Logc.info("#### scanTimeout" + bleListDevice);
        handleScanResults(bleListDevice, moduleBean);
    }

    /**
     * 开始扫描蓝牙设备
     */
    private void startScan(final ModuleBean moduleBean) {
        final BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
        ViseBluetooth.getInstance().setScanTimeout(SCAN_PERIOD);
        scanCallback = new PeriodScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if (bluetoothLeDeviceStore == null || bluetoothLeDevice == null)
                    return;
                byte[] extraData = null;
                if (configBean != null && configBean.getBindType() == 2) {
                    if (BleBindUtil.skipRecordData(configBean.getModuleId())) {
                        // do nothing
                    } else {
                        extraData = bluetoothLeDevice.getRecordData();
                    }
                }
                BelDetailBean exampleDetail = new BelDetailBean().parse(
                        bluetoothLeDevice.getDevice(),
                        bluetoothLeDevice.getRssi(),
                        extraData);
                boolean filter = matchesFilter(exampleDetail);
                if (filter) {
                    bluetoothLeDeviceStore.addDevice(bluetoothLeDevice);
                    // moduleBean is the config bean that startScan was called with, so the type
                    // check and every clone come from it.
                    parseAndDispatch(bluetoothLeDevice, moduleBean);
                }
                if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {
                    Logc.info("#### BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress() + " filter:" + filter + " list:" + bluetoothLeDeviceStore.getDeviceList().size());
                }
            }

            @Override
            public void onScanFail(String msg) {
            }

            @Override
            public void scanTimeout() {
                List<BluetoothLeDevice> list = bluetoothLeDeviceStore.getDeviceList();
                // Progress 16 is sent when the store is null or empty at timeout. A scan that
                // found matches ends without a message.
                if (list == null || list.size() == 0) {
                    Logc.debug("ble deviceList null");
                    if (onModuleConfigListener != null)
                        onModuleConfigListener.onProgress(16, "ble deviceList null");
                }
            }
        };
        ViseBluetooth.getInstance().startScan(scanCallback);
    }

    @Override
    protected int connect(ModuleBean bean) {
        // Fetches the HTTP service only if the base class has not already set one, before the
        // register API is built with it.
        if (httpApi == null) {
            httpApi = ModuleApiService.getModule(HttpResponseListener.class);
        }
        if (registerApi != null) {
            registerApi.stop();
            registerApi = null;
        }
        registerApi = new BleRegisterApi(onModuleRegisterListener, httpApi);
        // Registration starts at once and the method returns 0. The result arrives through
        // onModuleRegisterListener.
        registerApi.register(bean);
        return 0;
    }

    @Override
    public void onBlePermissionResult(int checkResult, String checkResultMessage) {
        // Code 0 initialises Bluetooth and scans with the stored configBean. Codes 14, 12 and 15
        // are forwarded as progress, and others are ignored.
        if (checkResult == 0) {
            ViseBluetooth.getInstance().init(activity);
            startScan(configBean);
        } else if (checkResult == 14) {
            if (onModuleConfigListener != null)
                onModuleConfigListener.onProgress(checkResult, checkResultMessage);
        } else if (checkResult == 12) {
            if (onModuleConfigListener != null)
                onModuleConfigListener.onProgress(checkResult, checkResultMessage);
        } else if (checkResult == 15) {
            if (onModuleConfigListener != null)
                onModuleConfigListener.onProgress(checkResult, checkResultMessage);
        }
    }


    /**
     * Version 0 compares the parsed type and subtype ids with the config, and version 1 matches
     * the name against the broadcast pattern. Any other version, or a missing config or pattern,
     * yields false. Without a rule, type and subtype must match unless bindType is 2, which
     * accepts every device.
     */
    public boolean matchesFilter(BelDetailBean bluetoothLeDevice) {
        if (bluetoothLeDevice == null) {
            return false;
        }
        if (ruleModel != null) {
            int version = ruleModel.getVersion();
            if (version == 0) {
                if (configBean != null) {
                    return String.valueOf(configBean.getDevType()).equalsIgnoreCase(bluetoothLeDevice.getDevTypeId())
                            && String.valueOf(configBean.getDevSubType()).equalsIgnoreCase(bluetoothLeDevice.getDevSubTypeId());
                }
            } else if (version == 1) {
                String snMatchRule = ruleModel.getBroadcastPattern();
                if (snMatchRule != null) {
                    return BleBindUtil.matchName(bluetoothLeDevice.getName(), snMatchRule);
                }
            }
        } else {
            if (configBean != null) {
                boolean b1 = String.valueOf(configBean.getDevType()).equalsIgnoreCase(bluetoothLeDevice.getDevTypeId());
                boolean b2 = String.valueOf(configBean.getDevSubType()).equalsIgnoreCase(bluetoothLeDevice.getDevSubTypeId());
                return (b1 && b2) || configBean.getBindType() == 2;
            }
        }
        return false;
    }


    protected void handleScanResults(List<BelDetailBean> deviceList, ModuleBean moduleBean) {
        if (deviceList == null)
            return;
        for (BelDetailBean bluetoothLeDevice : deviceList) {
            if (bluetoothLeDevice == null)
                continue;
            // nomac 0 gives every device the same all-F MAC, so only the first one is reported
            // until foundDevices is cleared.
            if (ruleModel != null && ruleModel.getNomac() == 0) {
                bluetoothLeDevice.setMac("FFFFFFFFFFFF");
            }
            // bindModule runs before the type check, so it also sees devices that the check then
            // skips.
            BleBindUtil.bindModule(bluetoothLeDevice, moduleBean);
            // An empty or non-numeric type id skips the device.
            try {
                // Example: a parsed id of "05" becomes 5 and matches devType 5, while "" or "a5"
                // skips the device.
                if (TextUtils.isEmpty(bluetoothLeDevice.getDevTypeId()) || moduleBean.getDevType() != Integer.valueOf(bluetoothLeDevice.getDevTypeId()))
                    continue;
            } catch (NumberFormatException e) {
                continue;
            }
            String tmac = bluetoothLeDevice.getMac().toUpperCase();
            // add result
            if (!foundDevices.containsKey(tmac)) {
                foundDevices.put(bluetoothLeDevice.getMac().toUpperCase(), bluetoothLeDevice);
                // callback
                if (onModuleConfigListener != null) {
                    ModuleBean mb = moduleBean.clone();
                    mb.setDevMacAddr(tmac);
                    mb.setModule(bluetoothLeDevice);
                    onModuleConfigListener.onDone(mb);
                }
            }
            // Rule type 0 stops the loop after the first device that passes the type check. This
            // only matters for lists of more than one element.
            if (ruleModel != null && ruleModel.getType() == 0)
                break;
        }
        Logc.info("#### result:" + deviceList.toString());
    }


    @Override
    public void stopConfig() {
        Logc.debug("##stopConfig ");
        foundDevices.clear();
        if (scanCallback != null)
            ViseBluetooth.getInstance().stopScan(scanCallback);
        ViseBluetooth.getInstance().disconnect();
    }


    @Override
    public void release() {
        Logc.debug("蓝牙release");
        if (registerApi != null) {
            registerApi.stop();
            registerApi = null;
        }
        // Stops the scan, disconnects and clears the found devices before the Bluetooth instance
        // is cleared and closed.
        stopConfig();
        ViseBluetooth.getInstance().clear();
        ViseBluetooth.getInstance().close();
    }


    @Override
    public int startConfig(Activity activity, Object obj) {
        this.activity = activity;
        PermissionCheck.checkPermissions(activity);
        if (!BleUtil.isSupportBle(activity)) {
            Logc.info("本机没有找到蓝牙硬件或驱动");
            // Returns 12 when the phone has no BLE hardware, and nothing else is set up.
            return 12;
        }

        if (!BleUtil.isBleEnabled(activity)) {
            Intent intent = new Intent();
            intent.setClass(activity, ShadowBleActivity.class);
            intent.putExtra("moduleId", getModuleId());
            // The config and rule are stored before ShadowBleActivity opens, so a scan started
            // later from onBlePermissionResult has them.
            if (obj instanceof ModuleBean) {
                configBean = (ModuleBean) obj;
                ruleModel = BleBindUtil.parseRule(configBean.getRadioCastName());
            }
            activity.startActivity(intent);
        } else {
            ViseBluetooth.getInstance().init(activity);
            if (obj instanceof ModuleBean) {
                configBean = (ModuleBean) obj;
            } else {
                // Returns 2 when the argument is not a ModuleBean. Bluetooth has already been
                // initialised, and the previous config and rule stay in place.
                return 2;
            }
            ruleModel = BleBindUtil.parseRule(configBean.getRadioCastName());
            startScan(configBean);
        }
        return 0;
    }

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int getModuleId() {
        // This id is also passed to ShadowBleActivity as the "moduleId" extra.
        return 1;
    }
}
