/*
 * Provisions a BLE device onto a Wi-Fi network. startConfig initialises ViseBluetooth and scans,
 * or onBlePermissionResult does so after Bluetooth is turned on elsewhere; devices that pass
 * BleUtils filtering and parsing are reported through onDone, once per MAC. connect stops the
 * scan, connects over GATT and enables notifications on the read characteristic. When the device
 * answers with a 2-byte notification, it writes a 0x0090 frame carrying the router SSID, password
 * and a random bind code in pieces. A later status notification carries the device MAC and hands
 * the bean to BleWiFiRegisterApi; release tears everything down and is also called on a notify or
 * write failure.
 */
package com.calsalio.ble.wifi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.ble.wifi.api.BleWiFiRegisterApi;
import com.calsalio.ble.wifi.bean.BelDetailBean;
import com.calsalio.ble.wifi.ui.ShadowBleActivity;
import com.calsalio.ble.wifi.util.BleUtils;
import com.calsalio.ble.wifi.util.Util;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.bluetoothoperate.assemble.HetCmdAssemble;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.bean.WiFiBean;
import com.calsalio.module.impl.BleModuleConfigFactory;
import com.calsalio.module.util.Logc;
import com.calsalio.module.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Class   BleWiFiModulesImpl
 * <p>
 * 蓝牙配网实现
 */

public class BleWiFiModulesImpl extends BleModuleConfigFactory {
    /**
     * These are 16-bit IDs expanded on the Bluetooth base UUID; the service holds both the write
     * and read characteristics below.
     */
    public final static String SERIAL_DATA_SERVICE_UUID = "0000D001-0000-1000-8000-00805F9B34FB";
    public final static String WRITE_CHARACTERISTIC_UUID = "00000001-0000-1000-8000-00805F9B34FB";
    public final static String READ_CHARACTERISTIC_UUID = "00000002-0000-1000-8000-00805F9B34FB";
    /**
     * Discovered devices keyed by upper-cased MAC, so each device is reported once per scan
     * session; cleared by release and after a status reply is handled.
     */
    private Hashtable<String, ModuleBean> discoverHashtable = new Hashtable<>();

    /**
     * The active scan callback; connect stops it and sets it to null, so a later stopConfig does
     * nothing.
     */
    private PeriodScanCallback periodScanCallback;

    /**
     * Passed to setScanTimeout as is, and divided by 5, giving 20000, for the connect timeout.
     */
    public static final int BLE_TIME_OUT = 100000;

    private OnRefreshListener connectCallback;

    private Activity activity;
    private BleWiFiRegisterApi wiFiRegisterApi;

    /**
     * Main-looper handler that schedules reconnect attempts; release removes everything pending on
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before each reconnect attempt after a failed connection.
     */
    public static final int RE_CONN_TIME = 3000;

    @Override
    public int startConfig(Activity activity, Object o) {
        this.activity = activity;
        PermissionCheck.checkPermissions(activity);
        boolean isBlueSupport = BleUtil.isSupportBle(activity);
        if (!isBlueSupport) {
            Logc.debug("本机没有找到蓝牙硬件或驱动");
            // Without BLE support, 12 is returned and no scan starts; onBlePermissionResult
            // forwards the same code as a warning.
            return 12;
        } else {
            //蓝牙操作初始化
            boolean isBlueOpen = BleUtil.isBleEnabled(activity);
            if (isBlueOpen) {
                ViseBluetooth.getInstance().init(activity);
                startscan();
            } else {
                // Bluetooth is off, so ShadowBleActivity is started with this module's id;
                // scanning starts only later, through onBlePermissionResult with code 0, and 0 is
                // still returned here.
                Intent intent = new Intent();
                intent.setClass(activity, ShadowBleActivity.class);
                intent.putExtra("moduleId", getModuleId());
                activity.startActivity(intent);
            }
        }
        return 0;
    }

    @Override
    public void onBlePermissionResult(int resultCode, String msg) {
        // Code 0 resumes the same init-and-scan path as startConfig; 12, 14 and 15 go to the
        // config listener as warnings, and any other code is ignored.
        if (resultCode == 0) {
            ViseBluetooth.getInstance().init(activity);
            startscan();
        } else if (resultCode == 14) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onWarning(resultCode, msg);
            }
        } else if (resultCode == 12) {
            //本机不支持蓝牙
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onWarning(resultCode, msg);
            }
        } else if (resultCode == 15) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onWarning(resultCode, msg);
            }
        }
    }

    @Override
    public void release() {
        stopConfig();
        // Drops pending reconnect runnables, so a reconnect scheduled before release does not
        // reopen the connection after it.
        handler.removeCallbacksAndMessages(null);
        ViseBluetooth.getInstance().clear();
        if (wiFiRegisterApi != null) {
            wiFiRegisterApi.release();
        }
        ViseBluetooth.getInstance().disconnect();
        // Clearing lets a later scan report the same devices again.
        discoverHashtable.clear();
    }

    @Override
    public void stopConfig() {
        if (periodScanCallback != null) {
            ViseBluetooth.getInstance().stopScan(periodScanCallback);
        }
    }


    @Override
    public int getModuleId() {
        // This id is also compared against moduleBean in the scan paths, which read the raw scan
        // record only when it matches.
        return 64;
    }

    @Override
    public int getInterval() {
        return 0;
    }

    /**
     * start ble scan
     */
    private void startscan() {
        UUID uuidSer = UUID.fromString(SERIAL_DATA_SERVICE_UUID);
        final BluetoothLeDeviceStore bluetoothLeDeviceStore = new BluetoothLeDeviceStore();
        ViseBluetooth.getInstance().setScanTimeout(BLE_TIME_OUT);
        periodScanCallback = new PeriodScanCallback() {

            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if (bluetoothLeDeviceStore != null && bluetoothLeDevice != null) {
                    byte[] ScanRecord = null;
                    // The raw scan record is read only for module id 64; any other module is
                    // parsed with a null record.
                    if (moduleBean != null && moduleBean.getModuleId() == 64) {
                        ScanRecord = bluetoothLeDevice.getScanRecord();
                        if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {
                            Logc.debug("uu onDeviceFound ScanRecord:" + bluetoothLeDevice.getName() + "," + Util.toHexString(ScanRecord));
                        }
                    }
                    BelDetailBean belDetailBean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), ScanRecord);
                    // Only devices accepted by the filter are stored and passed to filterBleDev,
                    // which decides whether they are reported.
                    final boolean isAvailableDev = BleUtils.onFilter(belDetailBean, moduleBean);
                    if (isAvailableDev) {
                        bluetoothLeDeviceStore.addDevice(bluetoothLeDevice);
                        filterBleDev(bluetoothLeDevice);
                    }
                    if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {
                        Logc.debug("uu#### BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + "," + bluetoothLeDevice.getAddress() + " filter:" + isAvailableDev + " list:" + bluetoothLeDeviceStore.getDeviceList().size());
                    }
                }
            }

            @Override
            public void onScanFail(String s) {
                Logc.debug(s);
            }

            @Override
            public void scanTimeout() {
                // Warns with code 16 only when the whole scan found nothing; a scan that reported
                // at least one device ends silently.
                if (onModuleConfigListener != null && discoverHashtable.size() <= 0) {
                    Logc.debug("uu#### notifyDevice.discoverHashtable is empty");
                    onModuleConfigListener.onWarning(16, "discoverHashtable is empty");
                }
            }
        };
        ViseBluetooth.getInstance().startScan(periodScanCallback);
    }

    private void filterBleDev(BluetoothLeDevice bleDev) {
        List<BelDetailBean> belDetailBeans = new ArrayList<BelDetailBean>();
        if (bleDev != null && bleDev.getDevice() != null) {
            byte[] ScanRecord = null;
            if (moduleBean != null && moduleBean.getModuleId() == 64) {
                ScanRecord = bleDev.getScanRecord();
            }
            BelDetailBean belDetailBean = new BelDetailBean();
            belDetailBean = belDetailBean.parse(bleDev.getDevice(), bleDev.getRssi(), ScanRecord);
            // A device whose type cannot be parsed is dropped here without being reported.
            boolean decode = BleUtils.parseDeviceType(belDetailBean, belDetailBean.getName(), moduleBean);
            if (decode) {
                belDetailBeans.add(belDetailBean);
                BleUtils.parseData(belDetailBean, moduleBean);
                // parseData fills moduleBean's MAC; each new device is stored and reported as its
                // own copy, so a later device does not overwrite it.
                String upperCase = moduleBean.getDevMacAddr().toUpperCase();
                // Keys are upper-cased, so aa:bb:… and AA:BB:… count as one device; repeats of a
                // known key are ignored.
                if (!discoverHashtable.containsKey(upperCase)) {
                    ModuleBean foundBean = moduleBean.clone();
                    discoverHashtable.put(upperCase, foundBean);
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onDone(foundBean);
                    }
                }
            }
        }
    }

    /**
     * Drains the queue on a new background thread with one write per second, so a frame split into
     * 3 pieces takes about 3 seconds; each write's outcome arrives in its callback, and the loop
     * does not wait for it.
     */
    private void belSendPiecePack(final Queue<DataInfo> dataInfoQueue) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!dataInfoQueue.isEmpty()) {
                    DataInfo pack = dataInfoQueue.poll();
                    ViseBluetooth.getInstance().writeCharacteristic(pack.getData(), new OnDisplayChangeListener<BluetoothGattCharacteristic>() {
                        @Override
                        public void onFailure(BleException e) {
                            Logc.info("uu===蓝牙发送0x0090数据失败:" + e.getDescription());
                            // A failed write reports 18 to the register listener and then releases
                            // the BLE session.
                            if (onModuleRegisterListener != null) {
                                onModuleRegisterListener.onMessage(18, e.getDescription());
                            }
                            //断开连接
                            BleWiFiModulesImpl.this.release();
                        }

                        @Override
                        public void onSuccess(BluetoothGattCharacteristic bluetoothGattCharacteristic, int dataLength) {
                            Logc.info("uu===蓝牙发送0x0090数据成功" + " 包数:" + dataInfoQueue.size());
                            if (dataInfoQueue.size() > 0) {
                                Logc.info("uu===分包发送:" + dataInfoQueue.size());
                            }
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    protected int connect(ModuleBean moduleBean) {
        // Returns 1 when the bean, its module or the router Wi-Fi is missing, 2 when the module is
        // not a BelDetailBean, and 0 once the connection has been started.
        if (moduleBean == null) {
            Logc.info("ModuleBean is null");
            return 1;
        }
        Object object = moduleBean.getModule();
        if (object == null) {
            Logc.info("getModule is null");
            return 1;
        }
        if (!(object instanceof BelDetailBean)) {
            Logc.info("BelDetailBean  CASTERROR");
            return 2;
        }
        final BelDetailBean bleBean = (BelDetailBean) object;
        // The bind code is stored on the bean before the Wi-Fi check, so it is set even when
        // connect then returns 1.
        final String bindingCode = ModuleUtil.randomId();
        moduleBean.setBindCode(bindingCode);
        WiFiBean wiFiBean = moduleBean.getRouterWiFi();
        if (wiFiBean == null) {
            Logc.info("WiFiBean is null");
            return 1;
        }
        //停止扫描
        if (periodScanCallback != null) {
            // Scanning stops before connecting; setting the callback to null keeps stopConfig from
            // stopping the scan again.
            ViseBluetooth.getInstance().stopScan(periodScanCallback);
            periodScanCallback = null;
        }
        if (onModuleRegisterListener != null) {
            onModuleRegisterListener.onMessage(22, "dev bindding info...");
        }
        // Built once, before connecting, and captured by the notify listener, so every reconnect
        // sends the same frame and bind code.
        final byte[] body = ModuleUtil.buildFrame(activity, null, (short) 0, bindingCode, wiFiBean.getSsid(), wiFiBean.getPassword(), (byte) moduleBean.getHostType());
        final ViseBluetooth viseBluetooth = ViseBluetooth.getInstance();
        // 20000, a fifth of BLE_TIME_OUT.
        viseBluetooth.setConnectTimeout(BLE_TIME_OUT / 5);
        connectCallback = new OnRefreshListener() {
            @Override
            public void onDisconnect(String addr) {
                Logc.debug("uu############### 蓝牙断开");
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onConnectFailure(BleException exception) {
                if (exception != null) {
                    exception.printStackTrace();
                    Logc.info("uu ############### 蓝牙连接失败 " + exception.getDescription());
                }
                Logc.info("#############blegatt:" + viseBluetooth.getBluetoothGatt());
                // After 3000 ms the GATT is closed and the same device is reconnected with this
                // same callback, so failures keep retrying until a connection succeeds or release
                // clears the handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viseBluetooth.close();
                        viseBluetooth.connect(bleBean.getDev(), false, connectCallback);
                    }
                }, RE_CONN_TIME);
            }

            @Override
            public void onConnectSuccess(BluetoothGatt bluetoothGatt, int transmitUnit) {
                Logc.info("uu===蓝牙连接成功");
                // Notifications are set up only on API 18 and above; on older versions a
                // successful connection leads to nothing further.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Selects the read characteristic first; getCharacteristic is then read back
                    // from the same instance to enable notifications below.
                    ViseBluetooth.getInstance().withUUIDString(SERIAL_DATA_SERVICE_UUID, READ_CHARACTERISTIC_UUID, "00002902-0000-1000-8000-00805f9b34fb");
                    OnDisplayChangeListener mLeBleDisplayListener = new OnDisplayChangeListener<byte[]>() {

                        @Override
                        public void onFailure(BleException e) {
                            Logc.info("uu ############### 蓝牙接受0xA090失败 " + e.getDescription());
                            //蓝牙设备通知异常
                            if (onModuleRegisterListener != null) {
                                onModuleRegisterListener.onMessage(17, e.getDescription());
                            }
                            //断开连接
                            BleWiFiModulesImpl.this.release();
                        }

                        @Override
                        public void onSuccess(byte[] data, int dataLength) {
                            // A 2-byte notification starts the transfer: body is wrapped as the
                            // 0x0090 command and split into a queue of pieces.
                            if (data.length == 2) {
                                // writeCharacteristic is later called without a UUID, so the write
                                // characteristic is selected here first.
                                ViseBluetooth.getInstance().withUUIDString(SERIAL_DATA_SERVICE_UUID, WRITE_CHARACTERISTIC_UUID, null);
                                //蓝牙发送数据
                                HetCmdAssemble beCmdAssemble = new HetCmdAssemble();
                                beCmdAssemble.setData(body);
                                beCmdAssemble.setCommandFlag(new byte[]{0x00, (byte) 0x90});
                                byte[] msgData = beCmdAssemble.assembleCommand();
                                //开始分包发送；数据含WiFi密码，只记录长度
                                Logc.debug("uu===蓝牙准备发送数据:" + msgData.length);
                                Logc.debug("uu===蓝牙准备发送数据(body):" + body.length);
                                Queue<DataInfo> mSendMsgQueue = BleUtils.splitPacketFor20Byte(msgData);
                                //发送0x0090命令字数据
                                belSendPiecePack(mSendMsgQueue);
                            } else if (data.length > 7 && data.length >= 6 + 6) {
                                //状态返回命令，第6至11字节为设备MAC
                                byte[] mac = new byte[6];
                                // The branch needs at least 12 bytes; for example, a 12-byte reply
                                // has bytes 6 to 11 copied as the MAC. Any other length below 12,
                                // apart from 2, matches neither branch and is ignored.
                                System.arraycopy(data, 6, mac, 0, 6);
                                String devMac = ModuleUtil.bytesToHex(mac);
                                Logc.verbose("uu===蓝牙 收到0xA090数据:" + ModuleUtil.bytesToHexSpaced(data) + " mac:" + devMac);
                                //开始绑定设备，保存设备信息

                                if (onModuleRegisterListener != null) {
                                    onModuleRegisterListener.onMessage(23, "dev bindding info...");
                                }
                                // The MAC taken from the reply replaces whatever the bean held
                                // before registration.
                                moduleBean.setDevMacAddr(devMac);
                                wiFiRegisterApi = new BleWiFiRegisterApi(onModuleRegisterListener, httpApi);
                                wiFiRegisterApi.onRegister(moduleBean);

                                // Disconnecting and clearing the discovered table end the BLE
                                // session once registration has been handed off.
                                ViseBluetooth.getInstance().disconnect();
                                discoverHashtable.clear();
                            }
                        }
                    };
                    // Notification is enabled on the characteristic selected above before the
                    // listener is registered for incoming data.
                    viseBluetooth.enableCharacteristicNotification(viseBluetooth.getCharacteristic(), mLeBleDisplayListener);
                    viseBluetooth.registerNotifyCallback(mLeBleDisplayListener, false);
                }
            }
        };
        viseBluetooth.connect(bleBean.getDev(), false, connectCallback);
        return 0;
    }

}
