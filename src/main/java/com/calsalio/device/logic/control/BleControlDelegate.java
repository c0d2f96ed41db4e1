/*
 * Links one Bluetooth device's screen to a BluetoothDeviceStateManager. onCreate chooses the data
 * source: a caller's IDataConverter, a 3A JSON protocol from assets or the platform for legacy
 * devices, or otherwise a physical model from cache or platform. onBleInit runs once a source is
 * settled or after a fetch fails, and it starts the manager and registers this delegate as
 * observer. The public send overloads wait on lock in a new thread until the manager exists, then
 * queue packets in DeviceSendDataStrategy, whose callback reaches the private send. Observer
 * events and send results go to OnUpdateBleDataInView and the callbacks, and a static set stops
 * the service when the last delegate is destroyed.
 */
package com.calsalio.device.logic.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.tortanex.sdk.blev5x.PhysicalModelManager;
import cn.tortanex.sdk.blev5x.protocol.PhysicalModel;
import cn.tortanex.sdk.blev5x.protocol.ProtocolResponse;

import com.google.gson.Gson;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.device.logic.control.bean.BleConfig;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.ICtrlCallbackEx;
import com.calsalio.device.logic.control.callback.IDataConverter;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateBleDataInView;
import com.calsalio.device.logic.control.callback.SendListenerEx;
import com.calsalio.device.logic.control.manager.BleStatusEnum;
import com.calsalio.device.logic.control.manager.BluetoothDeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BleControlDelegate implements IBleDeviceObserver {
    /**
     * Main-thread handler that delivers send callbacks and times the reset of the view-update
     * flag.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };
    /**
     * Delay in milliseconds before updateViewFlagRunnable clears the view-update flag.
     */
    private int intervalUpdateViewDelay = 5000;
    private BleConfig config;
    private DeviceSendDataStrategy deviceSendDataStrategy;

    private OnUpdateBleDataInView onUpdateBleDataInView;//界面控制接口
    private DeviceBean device = null;
    private IDataConverter dataConverter;
    /**
     * Static and shared by all instances: onCreate adds this delegate, onDestroy removes it, and
     * the Bluetooth service is stopped only when the set becomes empty.
     */
    private static Set<BleControlDelegate> delegateSets = new HashSet<>();
    private BluetoothDeviceStateManager bluetoothDeviceStateManager;
    private OnRefreshListener extraConnectCallback;
    public boolean isDestroy;
    public byte[] softwareRevision;

    /**
     * Callback handed to DeviceSendDataStrategy; each filterData call is forwarded to the private
     * send that talks to the manager.
     */
    ISendDataStrategyCb iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {

        @Override
        public void filterData(SendPacketData t) {
            send(t);
        }
    };
    public void onCreate(BleConfig config) {
        isDestroy = false;
        Logc.verbose("### Delegate..实例化对象 " + this);

        delegateSets.add(this);

        device = config.getDeviceBean();
        dataConverter = config.getDataConverter();

        // A device without a MAC address is rejected with IllegalArgumentException before any
        // Bluetooth work starts.
        if (TextUtils.isEmpty(device.getMacAddress())) {
            throw new IllegalArgumentException("bluetooth mac  can't be null!");
        }

        //所有配置
        this.config = config.clone();

        // Without a converter the protocol has to be loaded first, so onBleInit waits until that
        // load finishes; with a converter the manager starts at once.
        if (dataConverter == null) {//首先通过xml解析
            if (config.isLegacyDevice()) {
                getProtocolData(device);
            } else {
                // Non-legacy devices use a physical model, taken from PhysicalModelManager's cache
                // when it is present so that no network call is needed.
                PhysicalModel physicalModel = PhysicalModelManager.getInstance().getPhysicalModel(config.getDeviceBean().getProductId());

                if (physicalModel != null) {
                    processPhysicalModel(config.getDeviceBean().getProductId(), physicalModel);
                } else {
                    // The platform reply arrives asynchronously, so onBleInit may run after
                    // onCreate returns; on a bad reply or an error the screen is told, and the
                    // manager still starts with the cloned config.
                    DeviceApi.getApi().getPhysicalModel(config.getDeviceBean().getProductId())
                            .subscribe(response -> {
                                if (response != null && response.isOK() && response.getData() != null) {
                                    processPhysicalModel(config.getDeviceBean().getProductId(), response.getData());
                                } else {
                                    Logc.warn("ERROR in getting physical model from platform: " + response);
                                    if (onUpdateBleDataInView != null) {
                                        onUpdateBleDataInView.updateDeviceError("error on get physical model!");
                                    }
                                    onBleInit(this.config);
                                }

                            }, throwable -> {
                                throwable.printStackTrace();
                                if (onUpdateBleDataInView != null) {
                                    onUpdateBleDataInView.updateDeviceError("error on get physical model!");
                                }
                                onBleInit(this.config);
                            });
                }
            }
        } else {//用户自己处理转化
            onBleInit(this.config);
        }
        //发送策略
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);

    }

    public void onDestroy() {
        isDestroy = true;
        delegateSets.remove(this);

        // stopBleService is called only when no delegate is left, so closing one screen leaves the
        // service running for others that are still open.
        if (delegateSets.isEmpty()) {
            if (bluetoothDeviceStateManager != null) {
                bluetoothDeviceStateManager.stopBleService();
            }
        }

        // Wakes one thread waiting on lock, from a separate thread; a woken waiter loops back to
        // waiting while the manager is still null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notify();
                }
            }
        }).start();
    }


    /**
     * Monitor for the wait/notify handshake between the send threads and onBleInit; the
     * zero-length array serves only as an object to lock on.
     */
    byte[] lock = new byte[0];

    // 阻塞直到蓝牙管理器初始化完成
    private BluetoothDeviceStateManager getBluetoothDeviceStateManager() {
        // An interrupt ends the wait, and the current field value is returned even if it is still
        // null.
        try {
            synchronized (lock) {
                while (bluetoothDeviceStateManager == null) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
        }
        return bluetoothDeviceStateManager;
    }

    private void process3AProtocolJson(String json, int productId) {

        ProtocolDataModel protocolDataModel = ProtocolManager.getInstance().parseProtocolData(AppDelegate.getAppContext(), json);
        if (protocolDataModel != null) {
            List<ProtocolBean> protocolBeans = protocolDataModel.getList();
            if (protocolBeans != null && protocolBeans.size() > 0) {
                ProtocolBean p = protocolBeans.get(0);
                // The data version is the first protocol's product version when that is all
                // digits, else 0; for example "12" gives 12, while "v1" or null gives 0.
                config.setDataVersion(p.getProductVersion() != null && p.getProductVersion().matches("\\d+") ? Integer.parseInt(p.getProductVersion()) : 0);

                // The manager is started before onProtocolReady, so the view gets the protocol
                // JSON after the connection has begun.
                onBleInit(config);
                //数据初始化完毕
                String o = ProtocolManager.getInstance().getProtocolJson(productId, (short) 64);
                onUpdateBleDataInView.onProtocolReady(o);
            } else {
                if (onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateDeviceError("no xml protocol!");
                }

                onBleInit(config);
            }
        } else {
            // When parsing returns null, only the error is reported and onBleInit is not called
            // from here.
            if (onUpdateBleDataInView != null) {
                onUpdateBleDataInView.updateDeviceError("no xml protocol!");
            }
        }
    }

    private void processPhysicalModel(int productId, @NonNull PhysicalModel physicalModel) {
        // Caches the model so later onCreate calls for the same product id skip the fetch, starts
        // the manager with data version 0, then gives the view the model's control protocol
        // serialized by Gson.
        PhysicalModelManager.getInstance().putPhysicalModel(productId, physicalModel);
        config.setDataVersion(0);
        onBleInit(config);
        String json = new Gson().toJson(physicalModel.getControlProtocol());
        onUpdateBleDataInView.onProtocolReady(json);
    }

    public void getProtocolData(DeviceBean deviceBean) {
        // 3A协议从assets读取

        String paramFor3A = ProtocolManager.getInstance().getProtocolParams(AppDelegate.getAppContext(), deviceBean);

        try {

            // Assets are looked up as 3A/<productId>.json, so product 1234 reads 3A/1234.json; a
            // missing file throws IOException and falls through to the platform request.
            String assetFileName = "3A/" + deviceBean.getProductId() + ".json";


            InputStream inputStream = AppDelegate.getAppContext().getResources().getAssets().open(assetFileName);


            // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[1024];

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            while (true) {

                int len = inputStream.read(buf);

                if (len == -1) {

                    break;

                }

                out.write(buf, 0, len);

            }

            inputStream.close();

            out.close();

            // Decoded with the platform default charset.
            String controlJson = out.toString();

            // Only a non-empty asset returns early; an empty file or an IOException leads to the
            // platform request below.
            if (!TextUtils.isEmpty(controlJson)) {
                Logc.info("Using protocol from assets " + assetFileName);
                process3AProtocolJson(controlJson, deviceBean.getProductId());
                return;
            }
        } catch (IOException e) {

            e.printStackTrace();

        }


        // 3A协议从平台读取
        Logc.info("Retrieving protocol from platform.");
        // Asynchronous: a null response is ignored, while an error reports to the view and starts
        // the manager without a protocol.
        DeviceApi
                .getApi()
                .getProtocolListByProductId(String.valueOf(deviceBean.getProductId()), paramFor3A, 0)
                .subscribe(json -> {
                    if (json != null) {
                        process3AProtocolJson(json, deviceBean.getProductId());
                    }
                }, throwable -> {
                    if (onUpdateBleDataInView != null) {
                        onUpdateBleDataInView.updateDeviceError("error on get xml protocol!");
                    }
                    onBleInit(config);
                });
    }


    private void onBleInit(BleConfig config) {
        // Protocol fetches can finish after onDestroy; returning here keeps them from starting a
        // manager for a closed screen.
        if (isDestroy) {
            return;
        }

        // A fresh manager replaces any earlier one, and the extra connect callback is copied in
        // only here, so setExtraConnectCallback must be called before this runs for it to take
        // effect.
        bluetoothDeviceStateManager = new BluetoothDeviceStateManager();//建立链接
        bluetoothDeviceStateManager.startBleService(config);
        bluetoothDeviceStateManager.setExtraConnectCallback(extraConnectCallback);
        // Registering this delegate routes the manager's device events to the IBleDeviceObserver
        // methods below.
        bluetoothDeviceStateManager.registerObserver(this);

        // notifyAll from a new thread wakes every send thread blocked in
        // getBluetoothDeviceStateManager; the field is already set, so their wait loop exits.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        }).start();
    }


    // ---------------------------------------------发送---------------------------------------

    private void send(SendPacketData t) {
        if (t == null) {
            return;
        }

        // The payload starts as the JSON string; it becomes the packet's own data when that is
        // set, or the converter's bytes when no data was given and a converter exists.
        String json = t.getJson();
        Object data = json;
        ICtrlCallback callback = t.getCallback();

        // Failures before the hand-off call the callback on the current thread, not through
        // mDelivery.
        if (device == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
            }
            return;
        }

        //如果数据为空，则转化
        if (t.getData() == null) {
            if (dataConverter != null) {
                data = dataConverter.convertToBytes(json);
            }
        } else {
            data = t.getData();
        }

        try {

            if (bluetoothDeviceStateManager == null) {
                if (callback != null) {
                    callback.onFailed(new Exception("bluetoothDeviceStateManager is null."));
                }
                return;
            }

            Logc.verbose("send" + t.getType() + ",data=" + data);
            String mac = null;

            // The target address is chosen the same way as in getTargetDeviceMacAddress.
            if (device.getProductFlag() == 1) {
                mac = device.getPhysicalAddr();
            } else {
                mac = device.getMacAddress();
            }


            // The manager reports through this listener; the caller's callback is posted to the
            // main thread, while sendListenerEx, if set, is called on the reporting thread.
            bluetoothDeviceStateManager.send(t.getType(), data, mac, new SendListenerEx() {

                @Override
                public void onSendFailed(int type, Object obj, Throwable throwable) {
                    Logc.verbose("onSendFailed:" + type);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (throwable instanceof EncodeException) {
                                    callback.onFailed(throwable);
                                } else {
                                    callback.onFailed(throwable);
                                }
                            }

                            Logc.verbose("onSendFailed:" + throwable);
                        }
                    });

                    if (sendListenerEx != null) {
                        sendListenerEx.onSendFailed(type, obj, throwable);
                    }
                }

                @Override
                public void onSendSuccess(int type, Object obj, String result) {
                    Logc.verbose("onSendSuccess:" + type);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            // An ICtrlCallbackEx receives the result string; a plain ICtrlCallback
                            // gets only onSucess.
                            if (callback instanceof ICtrlCallbackEx) {
                                ((ICtrlCallbackEx) callback).onSuccess(result);
                            } else if (callback != null) {
                                callback.onSucess();
                            }
                            Logc.verbose("onSendSuccess " + result);
                        }
                    });
                    if (sendListenerEx != null) {
                        sendListenerEx.onSendSuccess(type, obj, result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Optional listener that sees each send result alongside the per-call callback.
     */
    protected SendListenerEx sendListenerEx;


    /**
     * Plain sends leave the view-update flag untouched.
     */
    public synchronized void send(String json, int type, ICtrlCallback callback) {
        send(json, type, callback, false);
    }

    /**
     * Returns at once because the checks, the wait and the enqueue run on a new thread, so
     * callback fires on that background thread when device is null or json is empty; callback must
     * be non-null.
     */
    public synchronized void send(String json, int type, ICtrlCallback callback, boolean isControl) {

        new Thread() {
            @Override
            public void run() {
                if (device == null) {
                    callback.onFailed(new Exception("device is null."));
                } else if (TextUtils.isEmpty(json)) {
                    callback.onFailed(new Exception("json is null."));
                } else {
                    // The return value is ignored; the call serves only to wait until the manager
                    // exists.
                    getBluetoothDeviceStateManager();
                    // For control sends the view flag is set and its reset timer is restarted.
                    if (isControl) {
                        setUpdateViewStatus(true);
                        postUpdateViewDelay();
                    }
                    deviceSendDataStrategy.addFilter(new SendPacketData<String>(json, callback).setType(type));
                }
            }
        }.start();
    }


    /**
     * Same flow as the JSON overload but for raw data: the packet has null JSON, so when data is
     * non-null the private send uses it as it is.
     */
    public synchronized <T> void send(int type, T data, final ICtrlCallback callback, boolean isControl) {

        new Thread() {
            @Override
            public void run() {
                if (device == null) {
                    callback.onFailed(new Exception("device is null."));
                } else {
                    getBluetoothDeviceStateManager();
                    if (isControl) {
                        setUpdateViewStatus(true);
                        postUpdateViewDelay();
                    }
                    SendPacketData packetData = new SendPacketData<T>(null, callback);
                    packetData.setType(type);
                    packetData.setData(data);
                    deviceSendDataStrategy.addFilter(packetData);
                }

            }
        }.start();
    }


    /**
     * 控制界面的流畅性
     *
     * @param isControl
     */
    private void setUpdateViewStatus(boolean isControl) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.setUpdateViewStatus(isControl);
        }
    }

    private void postUpdateViewDelay() {
        // Cancels any pending reset before posting again, so back-to-back control sends keep the
        // flag set until 5 seconds after the last one.
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        //等待界面刷新5秒
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    @Override
    public String getTargetDeviceMacAddress() {

        // The address this delegate answers for is the physical address when productFlag is 1,
        // else the MAC; it is null before onCreate sets the device.
        if (device == null) {
            return null;
        }

        if (device.getProductFlag() == 1) {
            return device.getPhysicalAddr();
        } else {

            return device.getMacAddress();

        }


    }

    @Override
    public void onDeviceOnlineListener(boolean onLine, String deviceMacAddress) {
        // Only events for this device's address, compared ignoring case, change the shown status.
        if (!TextUtils.isEmpty(deviceMacAddress) && deviceMacAddress.equalsIgnoreCase(getTargetDeviceMacAddress())) {
            Logc.warn("[" + deviceMacAddress + (onLine ? "] 设备在线" : "]sheb离线"));

            if (onLine) {
                if (onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.ONLINE);
                }
            } else {
                if (onUpdateBleDataInView != null) {
                    onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.OFFLINE);
                }
            }
        }
    }


    @Override
    public void onDeviceReady(String deviceMacAddress) {
        // Unlike the online and reconnect events, ready and error events are passed on without
        // checking that the address matches this device.
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDeviceReady(deviceMacAddress);
        }
    }

    @Override
    public void onDeviceReconnect(String deviceMacAddress) {
        if (!TextUtils.isEmpty(deviceMacAddress) && deviceMacAddress.equalsIgnoreCase(getTargetDeviceMacAddress())) {
            if (onUpdateBleDataInView != null) {
                Logc.warn("[" + deviceMacAddress + ":重连]");
                onUpdateBleDataInView.updateDeviceStatus(BleStatusEnum.RECONNECT);
            }
        }
    }

    @Override
    public void onDeviceError(String deviceMacAddress) {
        if (onUpdateBleDataInView != null) {
            // The device address is passed on as the error text.
            onUpdateBleDataInView.updateDeviceError(deviceMacAddress);
        }
    }

    @Override
    public void onPower(int powerValue) {
        if (onUpdateBleDataInView != null) {
            onUpdateBleDataInView.updateDevicePower(powerValue);
        }
    }

    /**
     * 更新界面数据
     */
    @Override
    public void onReceive(int type, byte[] data, String json) {
        // Data events that arrive while no view is set are dropped.
        if (onUpdateBleDataInView == null) {
            return;
        }

        // Non-empty JSON takes precedence; otherwise a copy of the raw bytes is passed, so the
        // view cannot change the manager's array.
        if (!TextUtils.isEmpty(json)) {
            onUpdateBleDataInView.updateJson(type, json);
        } else {
            if (data != null) {
                onUpdateBleDataInView.updateData(type, data.clone());
            }
        }
    }

    public void setExtraConnectCallback(OnRefreshListener extraConnectCallback) {
        this.extraConnectCallback = extraConnectCallback;
    }

    public synchronized void send(Map map, int type, final ICtrlCallback callback) {
        // Unlike the other overloads, these null checks run on the caller's thread; the map is
        // serialized with GsonUtil and sent as a plain, non-control JSON send.
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        String json = GsonUtil.getInstance().toJson(map);
        send(json, type, callback);
    }


    public void setSendListenerEx(SendListenerEx sendListenerEx) {
        this.sendListenerEx = sendListenerEx;
    }

    public void setOnUpdateBleDataInView(OnUpdateBleDataInView onUpdateBleDataInView) {
        this.onUpdateBleDataInView = onUpdateBleDataInView;
    }

    public boolean getConnected() {
        // False until onBleInit has created a manager; after that it reports whatever that manager
        // reports.
        return this.bluetoothDeviceStateManager != null &&
                bluetoothDeviceStateManager.getConnected();
    }

}
