/*
 * Finds BLE devices that match a configured product and passes them Wi-Fi and server details.
 * startScan checks the bind request, stores the router info and product bean, and runs a timed
 * ViseBluetooth scan. Found devices must pass onFilter. On timeout the kept devices are checked
 * again by parseDeviceType, turned into DeviceProductBean copies keyed by upper-case MAC, and
 * handed to the discover callback. startBind connects to a chosen device through BindOnSubscribe,
 * while packageBody and splitPacketFor20Byte build the payload that BleNotifyCallback sends.
 * startBind depends on startScan having set device and mSsidBean.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi;

import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.bean.BindBean;
import com.calsalio.bind.logic.api.bind.callback.IDeviceDiscover;
import com.calsalio.bind.logic.api.bind.callback.OnBindCallBack;
import com.calsalio.bind.logic.api.bind.callback.OnScanCallBack;
import com.calsalio.bind.logic.api.bind.factory.BindFactory;
import com.calsalio.bind.logic.api.bind.modules.ble.model.BelDetailBean;
import com.calsalio.bind.logic.bean.SSidInfoBean;
import com.calsalio.bind.logic.bean.ServerInfoBean;
import com.calsalio.bind.logic.bean.device.DeviceProductBean;
import com.calsalio.bind.logic.utils.ShadowBleActivity;
import com.calsalio.bind.logic.utils.Utils;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.utils.ByteUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public class BleWiFiImpl extends BindFactory<DeviceProductBean> {


    /**
     * Scan period in milliseconds (10 000), passed to setScanTimeout; scanTimeout runs after it to
     * collect the results.
     */
    public static final int BLE_TIME_OUT = 10 * 1000;


    /**
     * One service carries both directions: the read characteristic is subscribed after connect,
     * and writes switch to the write characteristic once the device sends its 2-byte notification.
     */
    public static final String SERIAL_DATA_SERVICE_UUID = "0000D001-0000-1000-8000-00805F9B34FB";
    public static final String WRITE_CHARACTERISTIC_UUID = "00000001-0000-1000-8000-00805F9B34FB";
    public static final String READ_CHARACTERISTIC_UUID = "00000002-0000-1000-8000-00805F9B34FB";

    // 随机产生的绑定码
    String randomString = null;

    /**
     * Router SSID and password from the bind request; packageBody reads them to build the body.
     */
    private SSidInfoBean mSsidBean;

    /**
     * Cast from the OnScanCallBack given to startScan; if that object is not also an
     * IDeviceDiscover, the cast throws inside the try block and the exception goes to onError.
     */
    private IDeviceDiscover<DeviceProductBean> onDiscovercallback;

    /**
     * Product bean being bound: set in startScan, used as the clone template in parseData and as
     * the type target in filtering, and filled in during the bind.
     */
    DeviceProductBean device;


    /**
     * Keyed by upper-case MAC, so a device seen twice keeps its last bean; nothing here removes
     * entries, so they persist across scans on the same instance.
     */
    private Hashtable<String, DeviceProductBean> discoverHashtable = new Hashtable<String, DeviceProductBean>();

    @Override
    public Observable<DeviceProductBean> startScan(final BindBean<DeviceProductBean> bindBean, final OnScanCallBack<DeviceProductBean> callback) {


        return Observable.create(new Observable.OnSubscribe<DeviceProductBean>() {

            @Override
            public void call(Subscriber<? super DeviceProductBean> subscriber) {

                // Each missing piece ends the subscription with onError before any field is
                // stored.
                if (bindBean == null) {
                    subscriber.onError(new Exception("BindBean is null."));
                    return;
                }

                if (bindBean.getActivity() == null) {
                    subscriber.onError(new Exception("BindBean.activity is null"));
                    return;
                }

                if (bindBean.getData() == null) {
                    subscriber.onError(new Exception("BindBean.data is null"));
                    return;
                }

                if (bindBean.getData().getRouter() == null) {
                    subscriber.onError(new Exception("indBean.data.router is null"));
                    return;
                }

                if (TextUtils.isEmpty(bindBean.getData().getRouter().getSsid())) {
                    subscriber.onError(new Exception("BindBean.data.router.ssid is null"));
                    return;
                }

                try {

                    onDiscovercallback = (IDeviceDiscover<DeviceProductBean>) callback;

                    data = bindBean.getData();

                    // device refers to the same object as data, so changes made during the bind
                    // also show through data.
                    device = data;

                    mSsidBean = bindBean.getData().getRouter();

                    boolean isSopport = BleUtil.isSupportBle(AppDelegate.getAppContext());

                    if (isSopport) {
                        boolean isOpen = BleUtil.isBleEnabled(AppDelegate.getAppContext());

                        if (isOpen) {
                            ViseBluetooth.getInstance().init(AppDelegate.getAppContext());

                            bleScan();


                        } else {
                            // With Bluetooth switched off, an activity is opened instead and no
                            // scan starts, but the bean is still emitted below.
                            bindBean.getActivity().startActivity(new Intent(bindBean.getActivity(), ShadowBleActivity.class));
                        }
                    } else {
                        subscriber.onError(new Exception("not sopport ble"));
                        return;
                    }

                    // Emitted as soon as the scan has started; the discovery results come later
                    // through onDiscovercallback.
                    subscriber.onNext(data);

                } catch (Exception e) {

                    e.printStackTrace();
                    subscriber.onError(e);

                } finally {
                    subscriber.onCompleted();
                }
            }
        });
    }

    private void bleScan() {


        UUID uuid = UUID.fromString(SERIAL_DATA_SERVICE_UUID);

        final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();

        int scanInterval = BLE_TIME_OUT;

        // 扫描超时
        ViseBluetooth.getInstance().setScanTimeout(scanInterval);

        //扫描指定UUID外设
        ViseBluetooth.getInstance().startScan(new PeriodScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {

                if (store == null || bluetoothLeDevice == null) {
                    return;
                }

                byte[] scanRecord = null;

                // The raw scan record goes to parse only when the product's module id is 64;
                // otherwise parse receives null.
                if (BleWiFiImpl.this.device != null && BleWiFiImpl.this.device.getModuleId() == 64) {

                    scanRecord = bluetoothLeDevice.getScanRecord();

                    Logc.debug("uu onDeviceFound ScanRecord:" + ByteUtils.toHexString(scanRecord));
                }

                // Filtering runs on every advertisement, and only devices that pass are kept for
                // the timeout step.
                boolean filter = onFilter(new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), scanRecord));
                if (filter) {
                    store.addDevice(bluetoothLeDevice);
                }

                Logc.debug("uu#### BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress() + " filter:" + filter + " list:" + store.getDeviceList().size());
            }

            @Override
            public void onScanFail(String s) {
                notifyBleScanFailed(s);
            }

            @Override
            public void scanTimeout() {

                // With nothing kept after the timeout, scan failure is reported and scanSucess is
                // never reached.
                List<BluetoothLeDevice> deviceList = store.getDeviceList();

                if (deviceList == null || deviceList.size() == 0) {
                    notifyBleScanFailed("ble deviceList null");
                    return;
                }

                List<BelDetailBean> beans = new ArrayList<>();
                BelDetailBean belDetailBean;
                for (int j = 0; j < deviceList.size(); j++) {

                    BluetoothLeDevice bluetoothLeDevice = deviceList.get(j);

                    if (bluetoothLeDevice == null || bluetoothLeDevice.getDevice() == null) {
                        continue;
                    }

                    byte[] scanRecord = null;

                    if (BleWiFiImpl.this.device != null && BleWiFiImpl.this.device.getModuleId() == 64) {

                        scanRecord = bluetoothLeDevice.getScanRecord();
                    }

                    belDetailBean = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), scanRecord);

                    // Kept devices are parsed again and must match both type and sub-type exactly,
                    // which is stricter than onFilter, where either one is enough.
                    if (parseDeviceType(belDetailBean, belDetailBean.getName())) {
                        beans.add(belDetailBean);

                        DeviceProductBean productbean = parseData(belDetailBean);

                        if (productbean != null) {

                            // The MAC comes from parseData; upper-casing merges the same address
                            // when it is seen in different letter case.
                            discoverHashtable.put(productbean.getDeviceMacAddr().toUpperCase(), productbean);
                        }
                    }
                }

                scanSucess();

                Logc.debug("uu #### scanTimeout" + beans);
            }
        });
    }

    final void belSendPiecePack(OnBindCallBack<DeviceProductBean> callback, final Queue<DataInfo> queue) {


        // Sending runs on a new thread because SendPacketsTask sleeps one second between pieces.
        new Thread(new SendPacketsTask(this, queue, callback)).start();

    }


    final byte[] packageBody() {

        // 加入ssid
        byte[] ssid = Utils.getWiFiInFoBody(randomString, mSsidBean.getSsid(), mSsidBean.getPass());

        ServerInfoBean serverInfoBean = HeTBindApi.getInstance().getBindApi().getServerBean();


        // Without server info, only the Wi-Fi part is returned.
        if (serverInfoBean == null) return ssid;

        //获取服务器数据
        String ip = serverInfoBean.getServerIp();

        // 加入服务器Ip
        String[] ips = ip.split("\\.");
        byte[] byteIp = new byte[4];

        // Keeping the low 8 bits stores 192 as the byte -64, which is the same bit pattern 0xC0.
        byteIp[0] = (byte) (Integer.parseInt(ips[0]) & 0xFF);
        byteIp[1] = (byte) (Integer.parseInt(ips[1]) & 0xFF);
        byteIp[2] = (byte) (Integer.parseInt(ips[2]) & 0xFF);
        byteIp[3] = (byte) (Integer.parseInt(ips[3]) & 0xFF);

        // 加入服务器端口
        byte[] port = ByteUtils.toTwoBytes(serverInfoBean.getServerPort());

        ByteBuffer body = ByteBuffer.allocate(ssid.length + 6);

        body.put(ssid);

        body.put(byteIp);

        body.put(port);

        ((Buffer) body).flip();

        // array() returns the whole backing array regardless of the flip, so the result is always
        // the Wi-Fi part length plus 6.
        return body.array();
    }

    /**
     * Clones the product bean, or creates a new one if there is none, and overlays the BLE values:
     * MAC, BLE bean, signal, type and sub-type ids when present, product code from the advertised
     * name, bind type 2 and brand id. An empty brand id or "0" both become 1, while "5" stays 5.
     */
    private DeviceProductBean parseData(BelDetailBean belDetailBean) {

        if (belDetailBean == null) {

            return null;
        }

        DeviceProductBean resultBean = null;

        if (device == null) {
            resultBean = new DeviceProductBean();
        } else {
            resultBean = device.clone();
        }

        String productCode = belDetailBean.getName();

        String mac = belDetailBean.getMac();

        String devTypeId = belDetailBean.getDevTypeId();
        String devSubTypeId = belDetailBean.getDevSubTypeId();
        String brandId = belDetailBean.getBrandId();
        String devcode = belDetailBean.getDeviceCode();

        int signal = belDetailBean.getSignal();


        // 1.mac 地址
        resultBean.setDeviceMacAddr(mac);
        // 2.bleBean
        resultBean.setBleBean(belDetailBean);

        // 3.signal
        resultBean.setSignal(signal);
        if (!TextUtils.isEmpty(devTypeId)) {
            resultBean.setDeviceTypeId(Integer.valueOf(devTypeId));

        }

        if (!TextUtils.isEmpty(devSubTypeId)) {

            resultBean.setDeviceSubtypeId(Integer.valueOf(devSubTypeId));
        }

        // 4.productCode
        resultBean.setProductCode(productCode);
        // bindType ble 2
        resultBean.setBindType(2);
        // 5. brandId 默认为1，其他的按照规定的值

        if (TextUtils.isEmpty(brandId)) {
            resultBean.setBrandId(1);
        } else {
            int brandid = Integer.valueOf(brandId);

            resultBean.setBrandId((brandid != 0) ? brandid : 1);

        }

        return resultBean;
    }


    /**
     * Reads ids from a name such as AB_00A1x3. The second underscore-separated part needs at least
     * 6 characters: its first four are parsed as the hex type and its sixth as the hex sub-type,
     * with the fifth skipped. Here that gives type 161 and sub-type 3. The ids are written into
     * the bean as decimal strings before the match against device is checked, and any exception is
     * logged and returns false.
     */
    private boolean parseDeviceType(
            BelDetailBean belDetailBean,
            String data) {

        if (TextUtils.isEmpty(data)) return false;

        String[] strArray = data.split("_");

        if (strArray == null || strArray.length <= 1) return false;

        String type = strArray[1];

        if (type.length() < 6) return false;

        String devTypeInt = type.substring(0, 4);
        String devSubTypeInt = type.substring(5, 6);

        try {
            int devType = Integer.parseInt(devTypeInt, 16);
            int devSubType = Integer.parseInt(devSubTypeInt, 16);

            belDetailBean.setDevTypeId(devType + "");
            belDetailBean.setDevSubTypeId(devSubType + "");


            return (device.getDeviceTypeId() == devType && device.getDeviceSubtypeId() == devSubType);

        } catch (Exception e) {

            Logc.record(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "uu==== parseDeviceType:" + data + " exception:" + e.getMessage());
        }

        return false;
    }

    /**
     * Closes the shared ViseBluetooth. It is called after a notify success or failure, after a
     * write failure, and by stopBind.
     */
    final void release() {

        ViseBluetooth.getInstance().close();
    }

    /**
     * Passes every collected device to onDiscovercallback and then calls onScanFinish; an empty
     * table reports failure instead and skips onScanFinish.
     */
    private void scanSucess() {

        if (discoverHashtable == null || discoverHashtable.size() <= 0) {

            Logc.debug("uu#### notifyDevice.discoverHashtable is empty");
            notifyBleScanFailed("discoverHashtable is empty");
            return;
        }
        DeviceProductBean[] devices = new DeviceProductBean[discoverHashtable.size()];
        discoverHashtable.values().toArray(devices);
        if (devices.length > 0 && onDiscovercallback != null) {
            Logc.debug("uu#### BleDevice.scanSucess:" + discoverHashtable.toString());
            onDiscovercallback.onDiscover(devices);
        } else {
            Logc.debug("uu#### ble devices.length <= 0 or onDiscovercallback is null");
            notifyBleScanFailed("ble devices.length <= 0 or onDiscovercallback is null");
        }

        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFinish();
        }

    }

    /**
     * Does nothing when no discover callback is set, so failures are then silent.
     */
    public void notifyBleScanFailed(String reson) {
        if (onDiscovercallback != null) {
            onDiscovercallback.onScanFailed(new Exception(reson));
        }
    }

    /**
     * 过滤蓝牙设备
     */
    public boolean onFilter(BelDetailBean bleBean) {

        // Accepts only advertisements with vendor number 65535 whose parsed type or sub-type
        // equals the product's and whose name starts with the product's broadcast name, ignoring
        // case. parseDeviceType is called here only to fill in the ids; its result is not used.
        if (bleBean == null) {
            return false;
        }

        BelDetailBean deviceBean = bleBean;
        parseDeviceType(deviceBean, deviceBean.getName());

        if (TextUtils.isEmpty(deviceBean.getVendorNumber())) {
            return false;
        }


        if (deviceBean.getVendorNumber().equalsIgnoreCase(String.valueOf(65535))) {
            if (device == null) {
                return false;
            }
            // Rejected if parseDeviceType failed and left the ids null. Either the type or the
            // sub-type matching is enough here.
            if (deviceBean.getDevTypeId() == null || deviceBean.getDevSubTypeId() == null) {
                return false;
            }
            boolean equals = deviceBean.getDevTypeId().equalsIgnoreCase(String.valueOf(device.getDeviceTypeId()));
            boolean contains = deviceBean.getDevSubTypeId().equalsIgnoreCase(String.valueOf(device.getDeviceSubtypeId()));
            if (!(equals || contains)) {
                return false;
            }

            String belName = deviceBean.getName();

            String productName = device.getRadioCastName();
            if (TextUtils.isEmpty(belName) || TextUtils.isEmpty(productName)) {

                return false;
            }

            // For example, the broadcast name CS accepts CS_00A1x3 as well as cs_00A1x3.
            return belName.toUpperCase().startsWith(productName.toUpperCase());
        }

        return false;

    }


    // 绑定方法
    @Override
    public Observable<DeviceProductBean> startBind(final DeviceProductBean t, final OnBindCallBack<DeviceProductBean>
            callback) {

        // Nothing runs until the observable is subscribed; each subscription runs BindOnSubscribe
        // again, drawing a new bind code and connecting again.
        return Observable.create(new BindOnSubscribe(this, t, callback));
    }


    @Override
    public void stopScan() {

        ViseBluetooth.getInstance().stopScan();

    }

    @Override
    public void stopBind() {

        release();
    }


    /**
     * Cuts the frame into consecutive pieces of at most 20 bytes, queued in order as SEND entries:
     * 40 bytes give two pieces, and 41 give 20, 20 and 1. An empty array still yields one empty
     * piece because the loop body runs once, and null yields an empty queue.
     */
    protected Queue<DataInfo> splitPacketFor20Byte(byte[] dataContent) {
        Queue<DataInfo> infoQueue = new LinkedList<DataInfo>();


        if (dataContent != null) {

            byte[] tmpBuff;
            int offset = 0;
            do {
                // tmpBuff copies the remaining bytes only to decide whether this is the last
                // piece.
                tmpBuff = new byte[dataContent.length - offset];
                System.arraycopy(dataContent, offset, tmpBuff, 0, dataContent.length - offset);
                byte[] data;
                if (tmpBuff.length <= 20) {
                    data = new byte[tmpBuff.length];
                    System.arraycopy(tmpBuff, 0, data, 0, tmpBuff.length);
                    offset += tmpBuff.length;
                } else {
                    data = new byte[20];
                    System.arraycopy(dataContent, offset, data, 0, data.length);
                    offset += data.length;
                }
                DataInfo dataInfo = new DataInfo();
                dataInfo.setData(data);
                dataInfo.setDataType(DataInfo.DataType.SEND);
                infoQueue.offer(dataInfo);
            } while (offset < dataContent.length);

        }


        return infoQueue;
    }

}
