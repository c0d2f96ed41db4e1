/*
 * Implements BLE device discovery and binding for module id 35. startConfig checks for BLE
 * support, keeps the ModuleBean and its parsed RuleModel, and either opens ShadowBleActivity when
 * Bluetooth is off or starts a timed scan. onBlePermissionResult can also start that scan. Each
 * advertisement is parsed into a BelDetailBean and passed through matchesFilter. handleFoundDevice
 * then reports each new upper-cased MAC once through onDone. For binding, connect opens a GATT
 * connection and reads two characteristics one after the other into the BelDetailBean, and only
 * after the second read does BleBindVersionApi register the bean.
 */
package com.calsalio.bind.ble;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.ble.api.BleBindVersionApi;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.bind.ble.ui.ShadowBleActivity;
import com.calsalio.bind.ble.util.BleBindUtil;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.ConnectCallback;
import com.calsalio.bluetoothbase.callback.DataCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.BleModuleConfigFactory;
import com.calsalio.module.util.Logc;

import java.util.Hashtable;
import java.util.List;

public class HeTBle1p8ModuleImpl extends BleModuleConfigFactory {
    /**
     * Maps upper-cased MAC to the parsed device so that each device is reported through onDone
     * only once. startConfig, stopConfig and release clear it, so a new session reports devices
     * again.
     */
    protected Hashtable<String, BelDetailBean> foundDevices = new Hashtable<>();

    private PeriodScanCallback scanCallback;
    private BleBindVersionApi registerApi;
    /**
     * Set by connect before the GATT connection starts. readBleVersion reads it back once both
     * reads finish.
     */
    private ModuleBean bindBean;
    /**
     * Set by startConfig only when its argument is a ModuleBean. The scan callback, matchesFilter
     * and onBlePermissionResult all read it.
     */
    private ModuleBean configBean;
    /**
     * Parsed from the config bean's radio cast name. When it is null, matchesFilter uses the
     * type/subtype fallback, which also accepts every device when bindType is 2.
     */
    protected RuleModel ruleModel;
    /**
     * 100 * 1000 = 100000, passed to setScanTimeout at the start of every scan. The field is not
     * final, so assigning it affects the next startScan.
     */
    public static int SCAN_PERIOD = 100 * 1000;

    //连接绑定mac地址的蓝牙
    private void connectAndReadMcuVersion(ModuleBean bean) {
        // A bean whose module is not a BelDetailBean is ignored silently. No error reaches the
        // register listener.
        if (bean == null || bean.getModule() == null || !(bean.getModule() instanceof BelDetailBean)) {
            return;
        }
        final BelDetailBean detail = (BelDetailBean) bean.getModule();
        Logc.info("############### 准备连接蓝牙" + detail.getDev().getName());
        if (onModuleRegisterListener != null) {
            onModuleRegisterListener.onMessage(22, "get dev info...");
        }
        ViseBluetooth.getInstance().connect(
                detail.getDev(), false, new ConnectCallback() {

                    @Override
                    public void onConnectFailure(BleException exception) {
                        Logc.info("############### 蓝牙连接失败");
                        onModuleRegisterListener.onError(14, exception);
                        release();
                    }

                    @Override
                    public void onConnectSuccess(BluetoothGatt gatt, int status) {
                        Logc.info("############### 蓝牙连接成功");
                        // 读取MCU版本
                        ViseBluetooth.getInstance().withUuid("0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb", null);
                        ViseBluetooth.getInstance().readCharacteristic(new DataCallback<byte[]>() {

                            @Override
                            public void onSuccess(byte[] data, int status) {
                                // The raw bytes are hex-encoded and converted back to text, then
                                // trimmed of padding whitespace.
                                final String mcuVersion = ConvertUtil.hexToString(
                                        HexUtil.encodeHex(data)).trim();
                                // detail is the module object of the bean that connect stored in
                                // bindBean. Setting it here lets the later register call see both
                                // version strings.
                                detail.setMcuVersion(mcuVersion);
                                readBleVersion();
                                Logc.info("============= mcuVersion=========" + mcuVersion);
                            }

                            @Override
                            public void onFailure(BleException exception) {
                                // A read failure reports code 17 and then tears down the
                                // connection and the scan through release.
                                onModuleRegisterListener.onError(17, exception);
                                release();
                            }
                        });
                    }

                    @Override
                    public void onDisconnect(String address) {
                        Logc.info("############### 蓝牙断开");
                    }
                });
    }

    private void readBleVersion() {
        ViseBluetooth.getInstance().withUuid("0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb", null);
        ViseBluetooth.getInstance().readCharacteristic(new DataCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] data, int status) {
                final String bleVersion = ConvertUtil.hexToString(
                        HexUtil.encodeHex(data)).trim();
                Logc.info("============= bleVersion=========" + bleVersion + ",bindBean:" + bindBean);
                // If connect ran again during the reads, bindBean now points to the newer bean,
                // and the version is written there.
                if (bindBean != null && bindBean.getModule() instanceof BelDetailBean) {
                    BelDetailBean isDetail = (BelDetailBean) bindBean.getModule();
                    isDetail.setBluetoothVersion(bleVersion);
                    // 开启验证和绑定
                    registerApi.register(bindBean);
                }
            }

            @Override
            public void onFailure(BleException exception) {
                onModuleRegisterListener.onError(17, exception);
                release();
            }
        });
    }

    @Override
    protected int connect(ModuleBean bean) {
        // Assigned before connecting, because readBleVersion reads this field when the second read
        // completes.
        bindBean = bean;
        // Stops any earlier registration so that only one BleBindVersionApi is active at a time.
        if (registerApi != null) {
            registerApi.stop();
            registerApi = null;
        }
        registerApi = new BleBindVersionApi(onModuleRegisterListener, httpApi);
        connectAndReadMcuVersion(bean);
        // Returns 0 at once. Success and failure arrive later through onModuleRegisterListener.
        return 0;
    }

    @Override
    public void onBlePermissionResult(int checkResult, String checkResultMessage) {
        // Code 0 initialises Bluetooth and scans with the configBean kept by startConfig. Codes
        // 14, 12 and 15 are forwarded as progress. Any other code is ignored.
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
     * 开始扫描蓝牙设备
     */
    private void startScan(final ModuleBean moduleBean) {
        // A new store is created for each scan and holds only devices that passed the filter.
        // scanTimeout checks it to decide whether to report an empty result.
        final BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
        ViseBluetooth.getInstance().setScanTimeout(SCAN_PERIOD);
        scanCallback = new PeriodScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if (bluetoothLeDeviceStore == null || bluetoothLeDevice == null)
                    return;
                byte[] extraData = null;
                // Advertisement record bytes are passed only when bindType is 2 and BleBindUtil
                // does not skip this module id. Otherwise the device is parsed from the device
                // object and RSSI alone.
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
                    // A second, fresh parse is handed on, so the reported object is not the one
                    // the filter inspected.
                    BelDetailBean detail = new BelDetailBean().parse(
                            bluetoothLeDevice.getDevice(),
                            bluetoothLeDevice.getRssi(),
                            extraData);
                    handleFoundDevice(detail, moduleBean);
                }
                // Only devices that advertise a name are logged.
                if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {
                    Logc.info("#### BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress() + " filter:" + filter + " list:" + bluetoothLeDeviceStore.getDeviceList().size());
                }
            }

            @Override
            public void onScanFail(String msg) {
                Logc.debug("## " + msg);
            }

            @Override
            public void scanTimeout() {
                List list = bluetoothLeDeviceStore.getDeviceList();
                Logc.debug("## " + list.toString());
                // Progress 16 is sent only when no device matched during the whole scan. A scan
                // that found matches ends silently.
                if (list.size() == 0) {
                    Logc.debug("ble deviceList null");
                    if (onModuleConfigListener != null)
                        onModuleConfigListener.onProgress(16, "ble deviceList null");
                }
            }
        };
        ViseBluetooth.getInstance().startScan(scanCallback);
    }


    /**
     * Example: devType 5 with subType 2 accepts a device whose parsed ids are "5" and "2". Rule
     * version 1 matches the device name against the broadcast pattern instead. Every other case
     * returns false: a null device, version 0 without a config, version 1 without a pattern, or
     * any other version. Without a rule, bindType 2 accepts every device.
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


    protected void handleFoundDevice(BelDetailBean Ids, ModuleBean moduleBean) {
        if (Ids == null)
            return;
        // With nomac 0 every device gets the same all-F MAC. They then share one foundDevices key,
        // so only the first such device is reported in each session.
        if (ruleModel != null && ruleModel.getNomac() == 0) {
            Ids.setMac("FFFFFFFFFFFF");
        }
        // A parsed dev type id that is empty or not numeric skips the device. The != here compares
        // the unboxed int value.
        try {
            if (moduleBean.getDevType() != Integer.valueOf(Ids.getDevTypeId()))
                return;
        } catch (NumberFormatException e) {
            return;
        }
        // Upper-casing makes MACs that differ only in letter case count as one key.
        String tmac = Ids.getMac().toUpperCase();
        // add result
        if (!foundDevices.containsKey(tmac)) {
            foundDevices.put(Ids.getMac().toUpperCase(), Ids);
            // callback
            if (onModuleConfigListener != null) {
                // Each report gets a clone carrying its own MAC and parsed module, so the bean
                // given to startScan is left unchanged.
                ModuleBean mb = moduleBean.clone();
                mb.setDevMacAddr(tmac);
                mb.setModule(Ids);
                onModuleConfigListener.onDone(mb);
            }
        }
        // The result is logged unless a rule with type 0 is present.
        if (ruleModel == null || ruleModel.getType() != 0)
            Logc.info("#### result:" + Ids.toString());
    }

    @Override
    public void release() {
        Logc.debug("##release ");
        if (registerApi != null) {
            registerApi.stop();
            registerApi = null;
        }
        // stopConfig stops the scan and disconnects before the Bluetooth instance is cleared and
        // closed.
        stopConfig();
        foundDevices.clear();
        ViseBluetooth.getInstance().clear();
        ViseBluetooth.getInstance().close();
    }


    /**
     * This is the batch form of handleFoundDevice. It applies the same MAC override, type check
     * and dedup to every element. When the rule has type 0, the loop stops after the first device
     * that passes the type check. Example: with list [type 3, type 5] and devType 5, the type-3
     * device is skipped, the type-5 device is reported, and the loop breaks.
     */
    protected void handleScanResults(List<BelDetailBean> deviceList, ModuleBean moduleBean) {
        if (deviceList == null)
            return;
        for (BelDetailBean Ids : deviceList) {
            if (Ids == null)
                continue;
            if (ruleModel != null && ruleModel.getNomac() == 0) {
                Ids.setMac("FFFFFFFFFFFF");
            }
            if (moduleBean.getDevType() != Integer.valueOf(Ids.getDevTypeId()))
                continue;
            String tmac = Ids.getMac().toUpperCase();
            // add result
            if (!foundDevices.containsKey(tmac)) {
                foundDevices.put(Ids.getMac().toUpperCase(), Ids);

                // callback
                if (onModuleConfigListener != null) {
                    ModuleBean mb = moduleBean.clone();
                    mb.setDevMacAddr(tmac);
                    mb.setModule(Ids);
                    onModuleConfigListener.onDone(mb);
                }
            }
            if (ruleModel != null && ruleModel.getType() == 0)
                break;
        }
        Logc.info("#### result:" + deviceList.toString());
    }


    @Override
    public int startConfig(Activity activity, Object obj) {
        this.activity = activity;
        // Clearing here lets devices seen in an earlier session be reported again.
        foundDevices.clear();
        PermissionCheck.checkPermissions(activity);
        if (!BleUtil.isSupportBle(activity)) {
            Logc.info("本机没有找到蓝牙硬件或驱动");
            // Returns 12 when the phone has no BLE hardware, before the config is read.
            return 12;
        }
        // The config and rule are captured before the enabled check, so both branches and a later
        // onBlePermissionResult can use them.
        if (obj instanceof ModuleBean) {
            configBean = (ModuleBean) obj;
            ruleModel = BleBindUtil.parseRule(configBean.getRadioCastName());
        }

        if (!BleUtil.isBleEnabled(activity)) {
            Intent intent = new Intent();
            intent.setClass(activity, ShadowBleActivity.class);
            intent.putExtra("moduleId", getModuleId());
            // When Bluetooth is off, no scan starts here and the method still returns 0.
            activity.startActivity(intent);
        } else {
            ViseBluetooth.getInstance().init(activity);
            if (!(obj instanceof ModuleBean)) {
                // Returns 2 when the argument is not a ModuleBean. Bluetooth has already been
                // initialised, but no scan runs.
                return 2;
            }
            startScan(configBean);
        }
        return 0;
    }

    @Override
    public void stopConfig() {
        foundDevices.clear();
        Logc.debug("##stopConfig ");
        if (scanCallback != null)
            ViseBluetooth.getInstance().stopScan(scanCallback);
        // Any GATT connection is dropped after the scan stops.
        ViseBluetooth.getInstance().disconnect();
    }

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int getModuleId() {
        // This id is also passed to ShadowBleActivity as the "moduleId" extra.
        return 35;
    }
}
