/*
 * Controls one device through a BaseBleNsdManager. onCreate takes the device and manager from a
 * BleNsdConfig and routes incoming reads to an OnUpdateInView; getMac or connect then opens the
 * link. The public send overloads put SendPacketData into a DeviceSendDataStrategy, whose callback
 * hands each released packet to the private send. That method strips bookkeeping keys from the
 * JSON, passes the payload to the manager and posts the outcome to the packet's ICtrlCallback on
 * the main thread. A static set of live delegates makes sure the manager is destroyed only when
 * the last delegate is destroyed. onCreate must run first, because device, bleManager and the
 * strategy stay null until then.
 */
package com.meltezo.common.ble.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.ble.base.callback.IBleManager;
import com.meltezo.ble.base.callback.IBleReadListener;
import com.meltezo.ble.base.callback.SendListener;
import com.meltezo.ble.base.manager.BaseBleNsdManager;
import com.meltezo.common.api.CommonApi;
import com.meltezo.common.ble.control.bean.BleNsdConfig;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.ob.IBleDeviceObserver;
import com.calsalio.log.Logc;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.ProtocolBean;
import com.calsalio.xml.protocol.model.ProtocolDataModel;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class BleNsdControlDelegate implements IBleDeviceObserver {
    private static final String TAG = "BleNsdControlDelegate";
    private Context context; // 上下文
    private DeviceBean device = null; // 目标设备

    private BaseBleNsdManager bleManager; // NAN通讯管理器
    private OnUpdateInView onUpdateInView;

    /**
     * Length of the window (5000 ms) during which the view stays marked as updating after a send
     * with flag true; postUpdateViewDelay restarts it.
     */
    private int intervalUpdateViewDelay = 1000 * 5;
    /**
     * Main-looper handler: the delayed connect, the send result callbacks and the view-status
     * reset all run on the UI thread, and onDestroy empties its queue.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * Shared by all instances: onCreate adds this delegate and onDestroy removes it, which decides
     * when the manager is destroyed.
     */
    private static Set<BleNsdControlDelegate> delegateSets = new HashSet<>();

    private DeviceSendDataStrategy deviceSendDataStrategy;
    /**
     * The strategy decides when a queued packet goes out; each packet it releases reaches the
     * private send below.
     */
    ISendDataStrategyCb<SendPacketData> iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {
        @Override
        public void filterData(SendPacketData data) {
            send(data);
        }
    };


    public BleNsdControlDelegate(Context context) {
        this.context = context;
    }

    /**
     * The listener is registered for the current device, so device must be set first; each read
     * string goes to updateRun when a view is attached.
     */
    private void setDataListener(IBleManager mBleManager) {
        mBleManager.setReadListener(device, new IBleReadListener() {
            @Override
            public void onRead(final String deviceBean) {
                if (onUpdateInView != null)
                    onUpdateInView.updateRun(deviceBean);
            }
        });
    }

    private void setUpdateViewStatus(boolean flag) {
        if (onUpdateInView != null) {
            onUpdateInView.setUpdateViewStatus(flag);
        }
    }

    /**
     * Asks the server for protocol XML matching the device's product id and local protocol
     * version; only failures are reported, through updateError, when parsing gives no model, the
     * model has no entries, or the request fails. A null response and a good parse produce no
     * callback.
     */
    private void getProtocolData(final DeviceBean deviceBean) {
        String hardWareProtocal = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), deviceBean);
        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(deviceBean
                .getProductId()), hardWareProtocal, 0).subscribe(new Action1<String>() {
            @Override
            public void call(String srverHardWareProtoclaxml) {
                if (srverHardWareProtoclaxml != null) {
                    ProtocolDataModel model = ProtocolManager.getInstance().parseProtocolData(AppDelegate.getAppContext(), srverHardWareProtoclaxml);
                    if (model == null) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateError(new Throwable("no xml protocol!"));
                        }
                    } else {
                        List<ProtocolBean> mProtocolBeans = model.getList();
                        if (mProtocolBeans == null || mProtocolBeans.size() <= 0) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateError(new Throwable("no xml protocol!"));
                            }
                            return;
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(new Throwable("error on get xml protocol!"));
                }
            }
        });
    }

    /**
     * 通过MAC地址进行连接
     */
    public void connect(final String mac) {
        // The 1 s delay gives the manager time before connecting; bleManager must be non-null when
        // the runnable fires, and onDestroy removes a pending connect.
        mDelivery.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleManager.connect(mac);
            }
        }, 1000); // 1秒后再进行连接
    }


    /**
     * 获取当前连接状态
     *
     * @return
     */
    public boolean getConnected() {
        // Only State.CONNECT_SUCCESS counts as connected; any other state, or no manager, gives
        // false.
        if (bleManager != null && bleManager.getState() == State.CONNECT_SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取NAN或者蓝牙的MACaddress
     */
    public void getMac() {
        // The server reply's data is JSON such as {"deviceSerialNumber":"AB12"}, which leads to
        // connect("AB12"); a missing or empty serial, a JSON error or a failed request all end in
        // connect("").
        CommonApi.getInstance().getSerial(device.getDeviceId())
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        String data = result.getData();
                        String identifier = "";
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            identifier = jsonObject.getString("deviceSerialNumber");
                            Logc.v("ble control====: identifier " + identifier);
                            if (!TextUtils.isEmpty(identifier)) {
                                connect(identifier);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        connect("");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logc.error(TAG, throwable);
                        connect("");
                    }
                });
    }

    @Override
    public String getTargetDeviceMacAddress() {
        // Returns null until onCreate has set the device.
        if (device == null) {
            return null;
        } else {
            return device.getMacAddress();
        }
    }

    // 设备在线事件
    @Override
    public void onDeviceOnlineListener(boolean isOnline, String macAddress) {
        // Only logs; device must already be set, because device.getMacAddress() is called whenever
        // macAddress is non-empty.
        if (!TextUtils.isEmpty(macAddress) && device.getMacAddress().equalsIgnoreCase(macAddress)) {
            Logc.debug("[" + macAddress + (isOnline ? "] 设备在线" : "]sheb离线"));
        }
    }

    @Override
    public void onDeviceReady(String deviceMac) {

    }

    @Override
    public void onDeviceReconnect(String deviceMac) {
        // Logs the reconnect only for this delegate's device and only while a view is attached.
        if (!TextUtils.isEmpty(deviceMac) && device.getMacAddress().equalsIgnoreCase(deviceMac)) {
            if (onUpdateInView != null) {
                Logc.debug("[" + deviceMac + ":重连]");
            }
        }
    }

    // 控制响应
    @Override
    public void onReceive(int type, byte[] data, String mac) {
    }

    @Override
    public void onPower(final int battery) {
    }

    @Override
    public void onDeviceError(String macAddress) {

    }

    public void onCreate(BleNsdConfig bleNsdConfig) {
        Logc.debug("### Delegate..实例化对象 " + this);
        // Registering here means every created delegate must later reach onDestroy, or the set
        // never empties and the manager is never destroyed.
        delegateSets.add(this);
        device = bleNsdConfig.getDeviceBean();
        bleManager = bleNsdConfig.getBleManager();
        // The manager gets the device before the read listener is registered for that same device.
        bleManager.setDeviceBean(device);
        setDataListener(bleManager);

        // The mac check comes after the manager and listener are already wired, so a rejected
        // device still leaves them set.
        if (TextUtils.isEmpty(device.getMacAddress())) {
            throw new IllegalArgumentException("bluetooth mac  can't be null!");
        }
        // The strategy is created last; send overloads reach it only after the device check, which
        // fails while onCreate has not run.
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
    }

    public void onDestroy() {
        delegateSets.remove(this);
        // Passing null removes every pending runnable on this handler, including the delayed
        // connect and the view-status reset.
        mDelivery.removeCallbacksAndMessages(null);
        // The manager is destroyed only when no other delegate remains registered.
        if (delegateSets.isEmpty() && bleManager != null) {
            bleManager.onDestroy();
        }
    }

    /**
     * Defaults to protocol id 0 and flag false, so the view-update window is not started.
     */
    public synchronized void send(String json, ICtrlCallback callback) {
        send(json, 0, callback, false);
    }

    public synchronized void send(String json, int protocolId, ICtrlCallback callback) {
        send(json, protocolId, callback, false);
    }

    /**
     * The packet is queued, not sent at once; the result arrives later through callback, which
     * must be non-null for the early failures here.
     */
    public synchronized void send(String json, int protocolId, ICtrlCallback callback, boolean flag) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }

        // flag true marks the view as updating and schedules its reset 5 s later.
        if (flag) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        deviceSendDataStrategy.addFilter(new SendPacketData(json, callback).setType(protocolId));
    }

    /**
     * Carries a typed object as packet data with no JSON, tagged with protocolId.
     */
    public synchronized <T> void send(int protocolId, T data, ICtrlCallback callback, boolean flag) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (flag) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        SendPacketData<T> sendPacketData = new SendPacketData<>(null, callback);
        sendPacketData.setType(protocolId);
        sendPacketData.setData(data);

        deviceSendDataStrategy.addFilter(sendPacketData);
    }

    /**
     * The map is turned into JSON with Gson and then goes through the JSON path with flag false.
     */
    public synchronized void send(Map map, int protocolId, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }

        String json = GsonUtil.getInstance().toJson(map);
        send(json, protocolId, callback);
    }

    // 发送异步方法
    private void send(SendPacketData sendPacketData) {
        if (sendPacketData == null) {
            return;
        }
        String json = sendPacketData.getJson();
        Object data = json;
        Logc.debug(TAG, "send json = " + json);
        final ICtrlCallback callback = sendPacketData.getCallback();

        // With no device and no callback the packet is dropped silently.
        if (device == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
                return;
            }
            return;
        }
        if (bleManager == null) {
            callback.onFailed(new Exception("bleManager is null."));
            Logc.debug("Should not control before init completely!");
            return;
        }

        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("data is null."));
            return;
        }

        // Removes updateTime and userId. A top-level updateFlag of 0 is removed and
        // ProtocolManager's update flag is set; a non-zero updateFlag stays and the flag is left
        // as is; with no updateFlag the flag is set. Example: {"a":1,"updateFlag":0,"userId":"u"}
        // is sent as {"a":1}.
        try {
            JSONObject jsonObject = new JSONObject(json);
            // contains is a plain text check that also matches nested keys or values, so has
            // confirms the top-level key before removal.
            if (json.contains("updateTime")) {
                if (jsonObject.has("updateTime"))
                    jsonObject.remove("updateTime");
            }
            if (json.contains("userId")) {
                if (jsonObject.has("userId"))
                    jsonObject.remove("userId");
            }
            if (json.contains("updateFlag")) {
                // If the text holds "updateFlag" but there is no top-level int key, getInt throws,
                // nothing is sent and no callback is called.
                int updateFlag = jsonObject.getInt("updateFlag");
                if (updateFlag == 0) {
                    if (jsonObject.has("updateFlag"))
                        jsonObject.remove("updateFlag");
                    ProtocolManager.getInstance().setUpdateFlag(true);
                }
            } else {
                ProtocolManager.getInstance().setUpdateFlag(true);
            }
            json = jsonObject.toString();
            data = json;

            // A packet's typed data replaces the cleaned JSON as the payload.
            Object sendData = sendPacketData.getData();
            if (sendData != null) {
                data = sendData;
            }
            bleManager.send(data, new SendListener() {
                @Override
                public void onSendFailed(int protopcolId, Object senData, final Throwable throwable) {

                    // Posting to the main handler makes the callback run on the UI thread whatever
                    // thread the manager reports on.
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // 编码异常
                                if (throwable instanceof EncodeException) {
                                    callback.onProtocolError(throwable);
                                } else {
                                    callback.onFailed(throwable);
                                }
                            }
                            Logc.debug("onSendFailed:" + String.valueOf(throwable));
                        }
                    });
                }

                @Override
                public void onSendSuccess(int protopcolId, Object senData) {

                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSucess();
                            }
                            Logc.debug("onSendSuccess");
                        }
                    });
                }

            });

        } catch (Exception e) {
            // Any exception from JSON handling or bleManager.send is only logged; the callback is
            // never told.
            Logc.debug(TAG, e.toString());
        }
    }

    public void setOnUpdateDataInView(OnUpdateInView view) {
        this.onUpdateInView = view;
    }


    /**
     * One shared instance, so removeCallbacks in postUpdateViewDelay can find and drop the pending
     * reset.
     */
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    /**
     * Debounces the reset: flagged sends at 0 s and 3 s clear the status at 8 s, not 5 s.
     */
    private void postUpdateViewDelay() {
        //取消上一条
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

}
