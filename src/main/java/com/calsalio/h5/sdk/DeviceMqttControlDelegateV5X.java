/*
 * Bridges one device's cloud traffic to a UI listener. attachDevice stores the device, builds a
 * DeviceSendDataStrategy and registers mqttListener plus an MQTT subscription for the device id.
 * Incoming messages are filtered to that device and routed by code to the view. Outgoing data from
 * sendJson, sendMap and sendBytes is queued in the strategy, whose callback reaches sendPacketData
 * and then DeviceApi.setConfigNew. resume submits a run-data fetch to a 3-thread pool. stopMqtt
 * and destroy undo the subscription, listener and pool, so attachDevice must come before sends and
 * destroy last.
 */
package com.calsalio.h5.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.library.mqtt.callback.MqttDataBeanCallback;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class DeviceMqttControlDelegateV5X implements IDeviceObserver {

    private final String TAG = DeviceMqttControlDelegateV5X.class.getSimpleName();

    /**
     * Created only in attachDevice when the device has a non-empty MAC; while it is null, the send
     * methods skip queuing without calling the callback.
     */
    private DeviceSendDataStrategy sendStrategy;

    /**
     * The single target device: its id filters MQTT messages and keys every API call, and its
     * stored online status is read and rewritten by fetchRunData and the receive callbacks.
     */
    private DeviceBean device = null;

    private OnUpdateInView viewListener;

    /**
     * Pool that runs run-data fetches; created in startRunPolling and shut down in stopMqtt.
     */
    private ExecutorService executor;
    /**
     * Set by pause and notifyNoDevice, cleared by resumeSession; while true the IDeviceObserver
     * receive callbacks drop their data.
     */
    private boolean paused = false;
    /**
     * Delay of 5000 ms before resetViewTask tells the view to stop holding updates after a delayed
     * send.
     */
    private int delayMillis = 5 * 1000;

    /**
     * Bound to the main looper, so resetViewTask runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 是否处理收到的设备数据，默认处理
     */
    private boolean receiveEnabled = true;
    /**
     * 轮询数据，默认轮询
     */
    private boolean pollEnabled = true;
    /**
     * Static registry of instances between attachDevice and destroy; being a set, attaching the
     * same instance twice keeps one entry, and the instance is added even when the device is null.
     */
    private static Set<DeviceMqttControlDelegateV5X> delegateSets = new HashSet<DeviceMqttControlDelegateV5X>();

    /**
     * Registered globally in subscribeDeviceMqtt and removed in stopMqtt by this same instance, so
     * it must stay one object for removal to match.
     */
    private MqttDataBeanCallback mqttListener = new MqttDataBeanCallback() {

        @Override
        public void onData(MqttDataBean mqttMsgData) {


            //如果哪一个为null都不进行处理--避免多设备连接mqtt，只处理当前设备数据
            if (mqttMsgData == null) {
                return;
            }

            // A message is dropped only when both ids are present and differ, compared
            // case-insensitively: device "AB12" accepts "ab12" and also accepts messages without a
            // device id.
            if (device != null && !TextUtils.isEmpty(mqttMsgData.getDeviceId())) {
                String targetDevId = device.getDeviceId();
                if (!TextUtils.isEmpty(targetDevId) && !targetDevId.equalsIgnoreCase(mqttMsgData.getDeviceId())) {
                    return;
                }
            }

            Logc.info("mqtt.recv:" + mqttMsgData.toString());
            int code = mqttMsgData.getCode();
            // Codes map as 100 to updateConfig, 101 to updateRun, 102 to updateWarm, 110 to a
            // status change, and anything else to updateError carrying the message's error text.
            if (code == 100) {
                String config = mqttMsgData.getJsonData();
                Logc.debug(TAG + " mqtt config data:" + mqttMsgData.toString());
                if (viewListener != null) {
                    viewListener.updateConfig(config);
                }
            } else if (code == 101) {
                String rundata = mqttMsgData.getJsonData();
                Logc.debug(TAG + " mqtt run data:" + mqttMsgData.toString());
                if (viewListener != null) {
                    viewListener.updateRun(rundata);
                }
            } else if (code == 102) {
                String onerror = mqttMsgData.getJsonData();
                Logc.debug(TAG + " mqtt error data:" + mqttMsgData.toString());
                if (viewListener != null) {
                    viewListener.updateWarm(onerror);
                }
            } else if (code == 110) {
                String statusMessage = mqttMsgData.getJsonData();
                // The status body is searched as plain text: "onlineStatus=1" reports
                // SERVER_ONLINE, "onlineStatus=2" reports OFFLINE, and any other content reports
                // nothing. The device's stored status is not changed here.
                if (statusMessage.contains("onlineStatus=1")) {
                    if (viewListener != null) {
                        viewListener.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                    }
                } else if (statusMessage.contains("onlineStatus=2")) {
                    if (viewListener != null) {
                        viewListener.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                    }
                }
            } else {
                if (viewListener != null)
                    viewListener.updateError(new Throwable(mqttMsgData.getErrMsg()));
            }
        }
    };

    /**
     * Does nothing; attachDevice must be called before the delegate sends or receives.
     */
    public DeviceMqttControlDelegateV5X() {
    }


    /**
     * Empty body; the argument is ignored.
     */
    public void setProtocolComplete(IDevProtocolComplete devProtocolComplete) {

    }

    /**
     * 发送策略回调，实际发送数据
     */
    ISendDataStrategyCb sendCallback = new ISendDataStrategyCb<SendPacketData>() {

        // The strategy hands each queued packet here, which is the only path from the public send
        // methods to the network.
        @Override
        public void filterData(SendPacketData data) {
            sendPacketData(data);
        }

    };
    private Runnable resetViewTask = new Runnable() {
        @Override
        public void run() {

            // Releases the view hold that a delayed send set with updateViewStatus(true).
            updateViewStatus(false);
        }
    };

    private void updateViewStatus(boolean updateViewStatus) {
        // Without a listener, nothing happens.
        if (viewListener != null)
            viewListener.setUpdateViewStatus(updateViewStatus);
    }

    /**
     * 开始MQTT订阅
     */
    private void startMqtt() {
        Logc.print(TAG, "startMqtt");
        // With no device or no id, neither the listener nor the subscription is registered.
        if (device == null) return;
        String devId = device.getDeviceId();
        if (TextUtils.isEmpty(devId)) return;
        subscribeDeviceMqtt(devId);
        HetMqttManager.getInstance().subscribe(devId, "TYPE_DEVICE_CONTROL");
    }

    /**
     * 恢复数据
     */
    private void resumeSession() {
        // Cleared before the device checks, so resume lifts a pause even when no device is
        // attached.
        paused = false;
        if (device == null) return;
        String devId = device.getDeviceId();
        if (TextUtils.isEmpty(devId))
            return;
        // Submits a single fetch per resume, not a repeating loop.
        startRunPolling();


    }

    private void startRunPolling() {
        // Created lazily, and created again when stopMqtt has shut the previous pool down.
        if (executor == null || executor.isShutdown()) {
            // Three fixed threads, zero keep-alive and an unbounded queue, so submissions are
            // queued rather than rejected while the pool is live.
            executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        Runnable command = new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs on the pool thread, not when it is submitted.
                if (!pollEnabled) { //重新判断一次
                    return;
                }
                fetchRunData();
            }
        };
        executor.execute(command);
    }

    private void notifyNoDevice(String msg) {
        // Pausing here makes the receive callbacks ignore data until resume is called.
        paused = true;
        if (viewListener != null) {
            viewListener.onNoThisDeviceError(msg);
        }
    }

    private void scheduleViewReset() {
        // Removing first restarts the timer instead of stacking resets: sends at t=0 s and t=3 s
        // give one reset at t=8 s.
        handler.removeCallbacks(resetViewTask);
        handler.postDelayed(resetViewTask, delayMillis);
    }

    /**
     * 订阅设备的mqtt，接收实时传输过来的参数
     */
    private void subscribeDeviceMqtt(String macdress) {
        // The id is only logged; the listener is global to HeTDevMqttSDK, which is why onData
        // filters by device id.
        Logc.verbose("mqtt", macdress + "TYPE_DEVICE_CONTROL");
        HeTDevMqttSDK.getInstance().addDataListener(mqttListener);
    }
    private void sendPacketData(SendPacketData data) {
        // A null packet is dropped without any callback.
        if (data == null) {
            return;
        }
        final String json = data.getJson();
        final ICtrlCallback ctrlCallback = data.getCallback();

        // Failures are reported only when the packet carries a callback.
        if (device == null) {
            if (ctrlCallback != null)
                ctrlCallback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            if (ctrlCallback != null)
                ctrlCallback.onFailed(new Exception("json is null."));
            return;
        } else {
            Logc.info("大循环发送数据");
            //支持新的协议数据处理
            PacketDataBean packetDataBean = new PacketDataBean();
            packetDataBean.setJson(json);
            if (device != null) {
                // Narrowing casts wrap values outside the target range, for example a subtype id
                // of 300 becomes 44 as a byte.
                packetDataBean.setDeviceType((short) device.getDeviceTypeId());
                packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
                packetDataBean.setDeviceMac(device.getMacAddress());
            }
            String packet = ProtocolManager.getInstance().encode(packetDataBean);
            // Falls back to the raw JSON when the protocol encoder returns an empty result.
            String realSendData = TextUtils.isEmpty(packet) ? json : packet;

            DeviceApi.getApi().setConfigNew(device.getDeviceId(), "4", realSendData).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> stringApiResult) {
                    // A result code of 0 means success, and any other code fails with the server's
                    // message. A null result or a missing callback reports nothing.
                    if (stringApiResult != null && ctrlCallback != null) {
                        if (stringApiResult.getCode() == 0) {
                            Logc.info("大循环发送数据 成功");
                            ctrlCallback.onSucess();
                        } else {
                            Logc.error("大循环发送数据 失败");
                            ctrlCallback.onFailed(new Exception(stringApiResult.getMsg()));
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Transport or stream errors are passed to the callback unchanged.
                    Logc.errorDetail("大循环发送数据 失败", throwable.toString());
                    if (ctrlCallback != null) {
                        ctrlCallback.onFailed(throwable);
                    }
                }
            });
        }
    }
    public void stopMqtt() {
        Logc.print(TAG, "stopMqtt");
        // Returns early without a device id, in which case the listener stays registered and the
        // pool keeps running.
        if (device == null) return;
        String devId = device.getDeviceId();
        if (TextUtils.isEmpty(devId))
            return;
        // Shutdown lets already queued fetches finish; startRunPolling builds a new pool when
        // called later.
        HetMqttManager.getInstance().unsubscribe(devId, "TYPE_DEVICE_CONTROL");
        HeTDevMqttSDK.getInstance().removeDataListener(mqttListener);
        //关闭轮询
        if (executor != null && !executor.isShutdown())
            executor.shutdown();
    }

    @Override
    public String getTargetDeviceMacAddress() {
        // Null until attachDevice has stored a device.
        if (device == null)
            return null;
        return device.getMacAddress();
    }

    /**
     * 获取运行数据
     */
    public void fetchRunData() {
        if (device == null)
            return;
        // On code 0 a device stored as OFFLINE is flipped to SERVER_ONLINE and reported. The data
        // is then read as a list of maps. The first entry whose tslType is "properties" supplies
        // its "data" field, which is serialised back to JSON for updateConfig; if no entry
        // matches, null is passed to toJson.
        DeviceApi.getApi().getRunNew(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> stringApiResult) {
                if (stringApiResult != null) {
                    if (stringApiResult.getCode() == 0) {
                        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                            if (viewListener != null)
                                viewListener.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                        }

                        if (viewListener != null && stringApiResult.getData() != null) {
                            ArrayList<Object> objects = (ArrayList<Object>) stringApiResult.getData();
                            Object object=null;
                            if(null!=objects){
                                for(int i=0;i<objects.size();i++){
                                    LinkedTreeMap linkedTreeMap=(LinkedTreeMap)objects.get(i);
                                    if(null!=linkedTreeMap && "properties".equals(linkedTreeMap.get("tslType"))){
                                        object=linkedTreeMap.get("data");
                                        break;
                                    }
                                }
                            }
                            viewListener.updateConfig(GsonUtil.getInstance().toJson(object));
                        }
                    } else if (stringApiResult.getCode() == 100022006) {
                        // This code is treated as offline: the stored status is set and the view
                        // told. Non-zero codes other than the two handled here are ignored.
                        Logc.warn(device.getMacAddress() + " 大循环离线 onUpdateInView:" + viewListener + " onlineStatus:" + device.getOnlineStatus());
                        device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                        if (viewListener != null) {
                            viewListener.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    } else if (stringApiResult.getCode() == 100022000) {
                        notifyNoDevice(stringApiResult.getData() != null ? stringApiResult.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();

                // Every error reaches updateError. UnknownHostException also marks the device
                // offline, while ServerException only logs its code and message.
                if (viewListener!=null)
                    viewListener.updateError(throwable);

                if (throwable instanceof UnknownHostException) {
                    device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                    if (viewListener != null)
                        viewListener.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                } else if (throwable instanceof ServerException) {
                    ServerException exception = (ServerException) throwable;
                    int code = exception.getErrCode();
                    String msg = exception.getMessage();
                    Logc.print(TAG, "########## code:" + code + " msg:" + msg);
                }
            }
        });
    }

    public void attachDevice(DeviceBean nDevice, IDataConver dconvert) {
        // Registered before the null check, so a null device still leaves this instance in the set
        // until destroy.
        delegateSets.add(this);
        Logc.debug("### DeviceMqttControlDelegatee.onCreate..实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        if (nDevice == null)
            return;
        // The device is stored before the MAC check, so a device without a MAC is kept but gets no
        // send strategy and no MQTT subscription.
        this.device = nDevice;
        if (TextUtils.isEmpty(nDevice.getMacAddress()))
            return;

        sendStrategy = new DeviceSendDataStrategy(sendCallback);
        startMqtt();
    }

    public void destroy() {

        // Removal, stopMqtt and the RxBus clear for this class run together; stopMqtt is skipped
        // internally when no device id exists.
        delegateSets.remove(this);
        Logc.print(TAG, "### DeviceMqttControlDelegate.onDestroy..实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        stopMqtt();
        RxBus.getInstance().clear(getClass());
    }

    public void pause() {
        Logc.print(TAG, "### Delegate..onPause " + this + " isPause:" + paused);
        // Only sets the flag; MQTT, the pool and outgoing sends keep working.
        paused = true;
    }

    public void resume() {
        Logc.print(TAG, "### Delegate..onResume ");
        resumeSession();
        // After submitting the fetch, re-announces the stored status, but only for SERVER_ONLINE
        // or OFFLINE.
        if (device != null && device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
            if (viewListener != null)
                viewListener.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
        } else if (device != null && device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            if (viewListener != null) {
                viewListener.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
            }
        }
    }

    @Override
    public void onConfigReceive(byte[] source, String dexml) {
        // All three receive callbacks share the same gate: receiveEnabled must be true and the
        // delegate must not be paused.
        if (!receiveEnabled) {
            return;
        }
        if (paused)
            return;
        Logc.print(getClass().getSimpleName(), "onConfigReceive:" + dexml);
        if (viewListener != null)
            viewListener.updateConfig(dexml);
    }

    @Override
    public void onErrorReceive(byte[] source, String onerror) {
        if (!receiveEnabled) {
            return;
        }
        if (paused)
            return;
        Logc.print(getClass().getSimpleName(), "onErrorReceive:" + onerror);
        if (viewListener != null)
            viewListener.updateWarm(onerror);
    }

    @Override
    public void onRunReceive(byte[] source, String rundata) {
        if (!receiveEnabled) {
            return;
        }
        if (paused)
            return;
        Logc.print(getClass().getSimpleName(), "onRunReceive:" + rundata);
        if (viewListener != null)
            viewListener.updateRun(rundata);
        // Run data arriving while the device is stored as OFFLINE triggers a fetch, whose success
        // path flips the status to SERVER_ONLINE.
        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            fetchRunData();
        }
    }


    @Override
    public void onDeviceOnlineListener(boolean isDeviceOnline, String MacAddress) {
    }

    /**
     * 发送二进制指令
     *
     * @param type            发送数据类型
     * @param data            数据
     * @param ctrlCallback    返回回调结果
     * @param isDeleyUpdateView 是否暂缓更新UI
     */
    public synchronized void sendBytes(int type, byte[] data, ICtrlCallback ctrlCallback, boolean isDeleyUpdateView) {
        // When delayed, the view is told to hold updates, and the hold is released 5 seconds later
        // by resetViewTask. The packet carries a null JSON string with the bytes set as data.
        if (device == null) {
            ctrlCallback.onFailed(new Exception("device is null."));
            return;
        }
        if (isDeleyUpdateView) {
            this.updateViewStatus(true);
            scheduleViewReset();
        }
        if (sendStrategy != null) {
            sendStrategy.addFilter(new SendPacketData<byte[]>(null, ctrlCallback).setType(type).setData(data));
        }
    }

    public synchronized void sendJsonOfType(String json, int type, ICtrlCallback ctrlCallback) {
        // Same as the delayed variant with no view hold.
        this.sendJsonOfTypeDelayed(json, type, ctrlCallback, false);
    }

    /**
     * 发送数据，只接收json的method方法直接发送
     */
    public synchronized void sendJson(String json, ICtrlCallback ctrlCallback) {
        // No view hold; queued through sendJsonDelayed.
        this.sendJsonDelayed(json, ctrlCallback, false);
    }

    public synchronized void sendMap(Map map, ICtrlCallback ctrlCallback) {
        if (device == null) {
            ctrlCallback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            ctrlCallback.onFailed(new Exception("map is null."));
            return;
        }
        // The map is serialised with GsonUtil and then follows the sendJson path.
        String json = GsonUtil.getInstance().toJson(map);
        sendJson(json, ctrlCallback);
    }

    /**
     * Validation happens before the view hold, so a rejected call never sets the hold.
     */
    public synchronized void sendJsonOfTypeDelayed(String json, int type, ICtrlCallback ctrlCallback, boolean isDeleyUpdateView) {
        if (device == null) {
            ctrlCallback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ctrlCallback.onFailed(new Exception("json is null."));
            return;
        }
        if (isDeleyUpdateView) {
            this.updateViewStatus(true);
            scheduleViewReset();
        }
        if (sendStrategy != null) {
            sendStrategy.addFilter(new SendPacketData<String>(json, ctrlCallback).setType(type));
        }
    }

    /**
     * 发送数据，只接收json的method方法直接发送
     */
    public synchronized void sendJsonDelayed(String json, ICtrlCallback ctrlCallback, boolean isDeleyUpdateView) {
        // Identical to sendJsonOfTypeDelayed except that no type is set on the packet.
        if (device == null) {
            ctrlCallback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            ctrlCallback.onFailed(new Exception("json is null."));
            return;
        }
        if (isDeleyUpdateView) {
            this.updateViewStatus(true);
            scheduleViewReset();
        }
        if (sendStrategy != null)
            sendStrategy.addFilter(new SendPacketData<String>(json, ctrlCallback));

    }

    /**
     * May be set at any time, because every callback reads the field when it fires; null turns off
     * UI updates.
     */
    public void setViewListener(OnUpdateInView viewListener) {
        this.viewListener = viewListener;

    }

}
