/*
 * Runs a time-limited Bluetooth scan and reports matching devices as DeviceProductBean objects
 * through an IDeviceDiscover callback. initBle must come first: it checks the hardware and radio,
 * stores the template device and parses its broadcast name into mRule. startConfig then scans and
 * keeps each found device that passes onFilter. On timeout, parseData rebuilds the kept devices
 * from the template, getDeviceInfo checks them against the BleModuleManager registry,
 * discoverHashtable collects them by upper-case MAC, and notifyDevice reports them. stopConfig
 * ends the scan, and connect here just reports success with the bean it is given.
 */
package com.calsalio.bind.logic.api.bind.modules.ble;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bind.logic.api.bind.callback.IBindStatusCallback;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.type.BleModuleFactory;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.api.bind.modules.ble.model.RuleModel;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.bean.device.DeviceTypeIdBean;
import com.calsalio.bind.logic.constant.BindMode;
import com.calsalio.bind.logic.utils.ShadowBleActivity;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import rx.functions.Action1;

public class BleModulesImpl implements BleModuleFactory<DeviceProductBean> {
    /**
     * Set at the start of initBle, even when that call then fails; every notify method checks it
     * for null.
     */
    protected IDeviceDiscover<DeviceProductBean> onDiscovercallback;
    /**
     * Null when the template has no usable broadcast name; onFilter then falls back to plain type
     * matching, and scanSucess applies no MAC or count rule.
     */
    protected RuleModel mRule;
    /**
     * Keyed by upper-case MAC, so a device seen more than once keeps only its latest bean.
     */
    protected Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<>();

    protected void release() {
        ViseBluetooth.getInstance().close();
    }

    /**
     * Only BLE-mode devices need a registry entry. A type id that BleModuleManager doesn't know
     * gives null, and scanSucess drops that device; a known id fills in the product name and icon.
     * Other modes pass through unchanged.
     */
    protected DeviceProductBean getDeviceInfo(DeviceProductBean device) {
        if ((device.getBindMode() == BindMode.BLE)) {
            DeviceTypeIdBean deviceTypeIdBean = BleModuleManager.getInstance().getDevice(device.getDeviceTypeId());
            if (deviceTypeIdBean == null) return null;
            device.setProductName(deviceTypeIdBean.getDeviceTypeName());
            device.setProductIcon(deviceTypeIdBean.getDeviceIcon());
            return device;
        } else {
            return device;
        }
    }

    /**
     * Template set by initBle; parseData clones it for each result, and onFilter and startConfig
     * read its ids and modes.
     */
    protected DeviceProductBean device;
    private PeriodScanCallback periodScanCallback;

    /**
     * 定义蓝牙超时时间
     */
    public static final int BLE_TIME_OUT = 10 * 1000;


    public void notifyBleScan() {
        if (onDiscovercallback != null) {
            onDiscovercallback.onStartScan();
        }

    }

    public void notifyBleScanFailed(String msg) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(new Exception(msg));
        }
    }


    protected void processBle() {
        // Only logs whether the permissions were granted; it starts no scan and changes no state.
        RxPermissions.getInstance(AppDelegate.getAppContext())
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        if ((Boolean) o) {
                            Logc.debug("@@@@@@@@@@@@@" + "蓝牙权限:" + "申请成功");

                        } else {
                            Logc.recordError(Logc.HetLogRecordTag.DEVICE_BIND_ERROR,
                                    "@@@@@@@@@@@@@" + "蓝牙权限:" + "申请失败");
                        }
                    }
                });
    }

    protected void notifyDevice() {
        // An empty table is reported as a scan failure, and onScanFinish is not called on that
        // path.
        if (discoverHashtable == null || discoverHashtable.size() <= 0) {
            Logc.debug("#### notifyDevice.discoverHashtable is empty " + discoverHashtable.toString());
            notifyBleScanFailed("discoverHashtable is empty");
        } else {
            // Copies the values into an array sized to the table, and onScanFinish follows
            // whenever a callback exists, whether or not onDiscover ran.
            DeviceProductBean[] deviceList = new DeviceProductBean[discoverHashtable.size()];
            discoverHashtable.values().toArray(deviceList);
            if (deviceList.length > 0 && onDiscovercallback != null) {
                Logc.debug("#### BleDevice.scanSucess:" + discoverHashtable.toString());
                onDiscovercallback.onDiscover(deviceList);
            } else {
                Logc.debug("#### ble devices.length <= 0 or onDiscovercallback is null" + discoverHashtable.toString());
                notifyBleScanFailed("ble devices.length <= 0 or onDiscovercallback is null");
            }
            if (onDiscovercallback != null) onDiscovercallback.onScanFinish();
        }
    }


    /**
     * Decides whether an advertising device goes into the result list.
     */
    public boolean onFilter(BelDetailBean belDetailBean) {
        if (belDetailBean == null) return false;
        // With a rule, its version chooses the test. Version 0 compares the type and subtype ids
        // with the template's as text, ignoring case. Version 1 hands the advertised name and the
        // pattern to Utils.startWith. Any other version rejects every device.
        if (mRule != null) {
            int pattern = mRule.getVersion();
            if (0 == pattern) {
                if (device != null) {
                    return String.valueOf(device.getDeviceTypeId()).equalsIgnoreCase(belDetailBean.getDevTypeId())
                            && String.valueOf(device.getDeviceSubtypeId()).equalsIgnoreCase(belDetailBean.getDevSubTypeId());
                }
            } else if (1 == pattern) {
                String broadcastpattern = mRule.getBroadcastpattern();
                if (broadcastpattern != null) return Utils.startWith(belDetailBean.getName(), broadcastpattern);
            }
            return false;
        } else if (device != null) {

            // Without a rule, && binds before ||, so a template in BLE bind mode accepts every
            // device. Otherwise both ids must match: type 12 and subtype 3 need "12" and "3" in
            // the advertisement.
            boolean deviceType = String.valueOf(device.getDeviceTypeId()).equalsIgnoreCase(belDetailBean.getDevTypeId());
            boolean subDeviceType = String.valueOf(device.getDeviceSubtypeId()).equalsIgnoreCase(belDetailBean.getDevSubTypeId());

            boolean isOpenBle = device.getBindMode() == BindMode.BLE;
            return deviceType && subDeviceType || isOpenBle;
        } else {
            return false;
        }
    }

    protected RuleModel parseBroadcastName(final DeviceProductBean device) {
        if (device == null) return null;
        RuleModel mRule = null;
        String broadcastName = device.getRadioCastName();
        if (broadcastName == null || broadcastName.equalsIgnoreCase("")) return mRule;
        // The limit of 4 keeps any later slashes inside the pattern: "1/0/0/ab/c" gives version 1,
        // type 0, nomac 0 and pattern "ab/c". Fewer than four parts leave the rule null, and any
        // non-numeric field becomes 0.
        String[] broadcastinfo = broadcastName.split("/", 4);
        if (broadcastinfo != null && broadcastinfo.length > 3) {
            mRule = new RuleModel();
            mRule.setVersion(Utils.isNum(broadcastinfo[0]) ? Integer.valueOf(broadcastinfo[0]) : 0);
            mRule.setType(Utils.isNum(broadcastinfo[1]) ? Integer.valueOf(broadcastinfo[1]) : 0);
            mRule.setNomac(Utils.isNum(broadcastinfo[2]) ? Integer.valueOf(broadcastinfo[2]) : 0);
            mRule.setBroadcastpattern(broadcastinfo[3]);
            Logc.debug(mRule.toString());
        }
        return mRule;
    }

    /**
     * 转化成BLE-bean
     *
     * @param belDetailBean
     * @return
     */
    protected DeviceProductBean parseData(BelDetailBean belDetailBean) {
        // Each result gets its own bean, cloned from the template when there is one.
        DeviceProductBean newDevice = null;
        if (belDetailBean == null) return null;
        if (device == null) {
            newDevice = new DeviceProductBean();
        } else {
            newDevice = device.clone();
        }
        boolean isHetDevice = belDetailBean.isHetDevice();
        String deviceName = belDetailBean.getName();
        String bleMac = belDetailBean.getMac();
        String devTypeId = belDetailBean.getDevTypeId();
        String devSubTypeId = belDetailBean.getDevSubTypeId();
        String brandId = belDetailBean.getBrandId();
        String deviceCode = belDetailBean.getDeviceCode();
        int rssi = belDetailBean.getSignal();


        //设置蓝牙基本属性
        newDevice.setDeviceMacAddr(bleMac);
        newDevice.setBleBean(belDetailBean);
        newDevice.setSignal(rssi);

        //蓝牙设备则开放
        if (device.getBindMode() == BindMode.BLE) {
            if (!TextUtils.isEmpty(devTypeId))
                try {
                    // An unparseable type id is set to -1, while an unparseable subtype leaves the
                    // cloned value in place.
                    newDevice.setDeviceTypeId(Integer.valueOf(devTypeId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    newDevice.setDeviceTypeId(-1);
                }

            if (!TextUtils.isEmpty(devSubTypeId))
                try {
                    newDevice.setDeviceSubtypeId(Integer.valueOf(devSubTypeId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            newDevice.setProductCode(deviceName);
            newDevice.setBindType(2);

            // Brand falls back to 1 when it is absent or zero: "" gives 1, "0" gives 1 and "7"
            // gives 7.
            if (TextUtils.isEmpty(brandId)) {
                newDevice.setBrandId(1);
            } else {
                int asInt = Integer.valueOf(brandId);
                newDevice.setBrandId(asInt == 0 ? 1 : asInt);
            }
        }
        return newDevice;
    }

    protected void scanSucess(List<BelDetailBean> result) {
        if (result == null) return;
        for (BelDetailBean ble : result) {
            if (ble == null) continue;
            // With nomac 0, every MAC is replaced by the same fixed value, so all results from
            // this call share one key in discoverHashtable.
            if (mRule != null && mRule.getNomac() == 0) {
                ble.setMac("FFFFFFFFFFFF");
            }
            DeviceProductBean tempDevice = parseData(ble);
            if (tempDevice == null) continue;
            if (getDeviceInfo(tempDevice) != null) {
                discoverHashtable.put(tempDevice.getDeviceMacAddr().toUpperCase(), tempDevice);
                // With type 0, the loop stops at the first device accepted in this batch.
                if (mRule != null && mRule.getType() == 0) break;
            }

        }
        Logc.debug("#### result:" + result.toString());
        // Runs even when nothing was accepted, so an empty table still ends in a failure report.
        notifyDevice();
    }


    @Override
    public void startConfig() throws Exception {

        final BluetoothLeDeviceStore deviceList = new BluetoothLeDeviceStore();
        ViseBluetooth.getInstance().setScanTimeout(BLE_TIME_OUT);
        ViseBluetooth.getInstance().startScan(periodScanCallback = new PeriodScanCallback() {

            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if (deviceList == null || bluetoothLeDevice == null) return;
                boolean filter = false;
                byte[] manufac = null;
                // During the scan, the raw scan record reaches parse only when the template's bind
                // type equals the BLE mode position and its module id is not 1 or 26; otherwise
                // parse gets null.
                if (device != null && BleModuleManager.isBle(device.getBindType())
                        && !BleModuleManager.isAncientBle(device.getModuleId())) {
                    manufac = bluetoothLeDevice.getScanRecord();
                }
                BelDetailBean bean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), manufac);
                // Only devices that pass onFilter are stored for the timeout step.
                if (filter = onFilter(bean)) {
                    deviceList.addDevice(bluetoothLeDevice);
                }
                Logc.debug("#### BleDevice.onDeviceFound:" +
                        bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress() + " filter:" + filter + " list:" + deviceList.getDeviceList().size());
            }

            @Override
            public void onScanFail(String msg) {
                notifyBleScanFailed(msg);
            }

            @Override
            public void scanTimeout() {
                // If nothing was kept, a failure is reported and scanSucess is never called.
                List<BluetoothLeDevice> devices = deviceList.getDeviceList();
                if (devices == null || devices.size() == 0) {
                    notifyBleScanFailed("ble deviceList null");
                    return;
                }
                List<BelDetailBean> belList = new ArrayList<>();
                for (int i = 0; i < devices.size(); i++) {
                    BluetoothLeDevice bluetoothLeDevice = devices.get(i);
                    if (bluetoothLeDevice == null || bluetoothLeDevice.getDevice() == null)
                        continue;
                    byte[] manufac = null;
                    // Here the scan record is included only for module id 16, a narrower condition
                    // than in onDeviceFound, so the beans rebuilt for scanSucess can differ from
                    // those used in filtering.
                    if (device != null && device.getModuleId() == BleModuleManager.BLE_NEW_MODULE_ID) {
                        manufac = bluetoothLeDevice.getScanRecord();
                    }
                    BelDetailBean bean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), manufac);
                    belList.add(bean);
                }

                Logc.debug("#### scanTimeout" + belList);
                scanSucess(belList);
            }
        });
    }


    @Override
    public void stopConfig() {

        // periodScanCallback exists only after startConfig has run; disconnect is called either
        // way.
        if (periodScanCallback != null)
            ViseBluetooth.getInstance().stopScan(periodScanCallback);
        ViseBluetooth.getInstance().disconnect();

    }

    @Override
    public int getModuleId() {
        // The base module id is 1, the same value as BLE_OLD_MODULE_ID.
        return 1;
    }

    @Override
    public void connect(final IBindStatusCallback<DeviceProductBean> cb, DeviceProductBean preVersion) {
        // No connection is made; the given bean is handed straight back as success.
        cb.onSucess(preVersion);
    }


    @Override
    public boolean initBle(DeviceProductBean t, IDeviceDiscover<DeviceProductBean> deviceDiscover, Context context)
            throws Exception {

        onDiscovercallback = deviceDiscover;
        // Missing hardware throws. A switched-off radio opens ShadowBleActivity and returns false
        // before device and mRule are set, leaving whatever an earlier call stored.
        if (!BleUtil.isSupportBle(AppDelegate.getAppContext())) {
            throw new Exception("本机没有找到蓝牙硬件或驱动");
        } else if (!BleUtil.isBleEnabled(AppDelegate.getAppContext())) {
            context.startActivity(new Intent(context, ShadowBleActivity.class));
            return false;
        }
        ViseBluetooth.getInstance().init(AppDelegate.getAppContext());
        device = t;

        //解析蓝牙配置模式
        mRule = parseBroadcastName(device);
        return true;
    }
}
