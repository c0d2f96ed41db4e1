/*
 * Connects one device's screen to its data sources and its command path, choosing between a LAN
 * (UDP) link run by DeviceStateManager and the cloud (HTTP API plus MQTT push). onCreate stores
 * the device and fetches the product config; that config decides which data types are supported
 * and whether UDP is started, and then MQTT listening begins. onResume pulls config, run and error
 * data from the server on a pooled executor, and LAN or MQTT callbacks feed the same
 * OnUpdateInView methods. The isUdp flag changes on LAN online/offline events and on LAN send
 * failures, and MQTT data is dropped while it is set. Outgoing commands go through
 * DeviceSendDataStrategy, which hands each packet back to send(SendPacketData) to choose UDP or
 * the server.
 */
package com.calsalio.device.logic.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.bean.SendPacketData;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDataConver;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.ISendDataStrategyCb;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.library.mqtt.callback.MqttDataBeanCallback;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * As an IDeviceObserver it is registered with DeviceStateManager in onUdpInit. It then receives
 * LAN online status and decoded config, run and error packets for the MAC address it reports from
 * getTargetDeviceMacAddress.
 */
public class DeviceMqttControlDelegate implements IDeviceObserver {
    private final String TAG = DeviceMqttControlDelegate.class.getSimpleName();

    private DeviceConfigBean deviceConfig;
    private DeviceSendDataStrategy deviceSendDataStrategy;

    /**
     * Stays null until onCreate receives a non-null bean. Most public methods return early or fail
     * their callback while it is null.
     */
    private DeviceBean device = null;
    private Thread check = null;
    private Thread wake = null;
    private boolean running = true;
    private byte[] lock = new byte[0];

    /**
     * True while the LAN link is taken as live. It is written only through switchMode, and MQTT
     * config, run and error pushes are ignored while it is true.
     */
    private boolean isUdp = false;
    private OnUpdateInView onUpdateInView;

    /**
     * Set by onPause and by noThisDeviceError, and cleared by checkDeviceStatus during onResume.
     * While it is true the three LAN receive callbacks drop their data.
     */
    private boolean isPause = false;
    /**
     * When non-null, it replaces the JSON passed to the LAN callbacks with its own conversion of
     * the raw bytes, and it turns outgoing JSON into bytes for UDP. When it is null in onCreate, a
     * protocol download is requested instead.
     */
    private IDataConver dataConver;
    private long interval = 5 * 1000;
    /**
     * Milliseconds after the latest send with isUpdateView before the view's update flag is
     * cleared again.
     */
    private int intervalUpdateViewDelay = 5 * 1000;
    /**
     * Main-thread handler. UDP send results and the flag-reset runnable are posted here, so those
     * callbacks run on the UI thread.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    //是否支持UDP小循环
    private boolean isSupportUdp = true;

    //是否支持上传配置数据
    private boolean isSupportConfigData = true;

    //是否支持上传运行数据
    private boolean isSupportRunData = true;

    //是否支持上传故障数据
    private boolean isSupportErrorData = true;

    //是否支持udp方式
    private boolean supportUdp = true;

    /**
     * Set once the server's run or config data has reached the view. getProtocolData then skips
     * pushing the matching protocol template, so the template is shown only while no server data
     * has arrived.
     */
    private boolean isRunDataFromServer = false;
    private boolean isConfigDataFromServer = false;

    /**
     * Static set holding every instance between onCreate and onDestroy. onDestroy checks whether
     * it is empty to decide whether the shared UDP service can be stopped.
     */
    private static Set<DeviceMqttControlDelegate> delegateSets = new HashSet<>();

    /**
     * Registered with HeTDevMqttSDK in registerMqttMessage and removed in stopMqtt. The SDK
     * delivers to every listener, so each message is first matched against this device.
     */
    private MqttDataBeanCallback onDevMqttListener = new MqttDataBeanCallback() {
        @Override
        public void onData(MqttDataBean bean)  {
            if (bean == null) return;
            // A message is dropped only when both device ids are present and differ, compared
            // ignoring case. A message without a device id, or a local device without one, is
            // accepted.
            if (device != null && !TextUtils.isEmpty(bean.getDeviceId())) {
                //如果sdk的设备id和app的设备id不一样,则证明就不是同一台设备
                String sdkDeviceId = device.getDeviceId();
                if (!TextUtils.isEmpty(sdkDeviceId) && !sdkDeviceId.equalsIgnoreCase(bean.getDeviceId()))
                    return;
            }
            Logc.verbose("mqtt.recv:" + bean.toString());
            //获取消息类型
            int msgType = bean.getCode();
            // Codes 100, 101 and 102 carry config, run and error JSON and are forwarded only while
            // isUdp is false, so LAN data takes priority. Code 110 carries online status. Any
            // other code reaches the view as an error built from the message's error text.
            if (msgType == 100) {
                String json = bean.getJsonData();
                Logc.log(TAG + " mqtt config data:" + bean.toString());
                if (onUpdateInView != null && !isUdp) {
                    onUpdateInView.updateConfig(json);
                }
            } else if (msgType == 101) {
                String json = bean.getJsonData();
                Logc.log(TAG + " mqtt run data:" + bean.toString());
                if (onUpdateInView != null && !isUdp) {
                    onUpdateInView.updateRun(json);
                }
            } else if (msgType == 102) {
                String json = bean.getJsonData();
                Logc.log(TAG + " mqtt error data:" + bean.toString());
                if (onUpdateInView != null && !isUdp) {
                    onUpdateInView.updateWarm(json);
                }
            } else if (msgType == 110) {
                String json = bean.getJsonData();
                // Status is read by substring match on the raw payload text. A payload containing
                // neither marker changes nothing.
                if (json.contains("onlineStatus=1")) {
                    if (onUpdateInView != null) {
                        onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                    }
                } else if (json.contains("onlineStatus=2")) {
                    if (onUpdateInView != null) {
                        onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                    }
                }
            } else {
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(new Throwable(bean.getErrMsg()));
                }
            }
        }
    };




    /**
     * Returns the run protocol JSON that ProtocolManager holds for the device's product id, or
     * null before a device is set. getProtocolData pushes it to the view as the initial run
     * layout.
     */
    public String getRunJson() {
        if (device == null) return null;
        String protocolCode = device.getDeviceCode();
        String gisJson = ProtocolManager.getInstance().getRunProtocolJson(device
                .getProductId());
        return gisJson;
    }

    /**
     * Same lookup as getRunJson, but for the config protocol of the product.
     */
    public String getConfigJson() {
        if (device == null) return null;
        String protocolCode = device.getDeviceCode();
        String gisJson =ProtocolManager.getInstance().getConfigProtocolJson(device
                   .getProductId());
        if (TextUtils.isEmpty(gisJson))
            ;
        return gisJson;
    }

    /**
     * The instance joins delegateSets before the null check, so onDestroy must still be called
     * after an onCreate given a null bean. Without a MAC address it stops after the config
     * request. No send strategy is then created, so the send overloads accept commands but never
     * deliver or call back. MQTT is also not started.
     */
    public void onCreate(DeviceBean deviceBean, IDataConver dataConver) {
        delegateSets.add(this);
        Logc.log("### DeviceMqttControlDelegatee.onCreate.." + "实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        if (deviceBean == null) return;
        this.device = deviceBean;
        this.dataConver = dataConver;
        // Protocol download is also skipped once supportUdp has been turned off, for example by
        // setSupportUdp(false) before onCreate.
        if (dataConver == null && supportUdp) {
            getProtocolData(device);
        }

        // Runs even without a MAC address. Its callback calls onUdpInit, which registers this
        // observer; keep-alive is registered only when a MAC address is present.
        getDeviceConfig(device.getProductId());

        if (TextUtils.isEmpty(deviceBean.getMacAddress())) return;
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
        // The "loginout" bus event turns supportUdp off for this instance. That blocks later
        // onUdpInit calls and sends every later command through the server. The subscription is
        // keyed by this class and cleared in onDestroy.
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object s) {
                supportUdp = false;
            }
        }, getClass());
        startMqtt();
        // Both flags are reset after the protocol download has been requested, so the protocol
        // templates are pushed unless server data arrives first.
        isRunDataFromServer = false;
        isConfigDataFromServer = false;
    }

    public void onDestroy() {
        // Removing first means the emptiness check below counts only the other live delegates.
        delegateSets.remove(this);
        Logc.debug(TAG, "### DeviceMqttControlDelegate.onDestroy.." + "实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        if (check != null) {
            running = false;
            switchMode(false);
            wake = null;
            check.interrupt();
            check = null;
        }

        // isSupportUdp is only cleared by the device config (datatype 1). With no device (an
        // onCreate given a null DeviceBean) there is no keep-alive to undo.
        if (isSupportUdp) {
            if (device != null) {
                DeviceStateManager.getInstance().unRegisterKeepAlive(device.getMacAddress());
            }
            DeviceStateManager.getInstance().unregisterObserver(this);
            if (delegateSets.isEmpty()) {
                DeviceStateManager.getInstance().stopUdpService();
            }
        }

        // stopMqtt also shuts the fetch executor down; getDataFromServer creates it again if
        // needed.
        stopMqtt();
        // Drops the "loginout" subscription registered in onCreate.
        RxBus.getInstance().clear(getClass());
    }

    /**
     * The only change is isPause, which stops LAN data from reaching the view until onResume. The
     * current mode flag is passed back unchanged.
     */
    public void onPause() {
        Logc.debug(TAG, "### Delegate..onPause " + this + " isPause:" + isPause);
        isPause = true;
        switchMode(isUdp);
    }

    /**
     * Clears the pause and starts a server refresh, then at once reports the device's cached
     * online status. Status values other than server-online and offline are not reported here.
     */
    public void onResume() {
        Logc.debug(TAG, "### Delegate..onResume ");
        checkDeviceStatus();
        if (device != null) {
            if (device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
                if (onUpdateInView != null) {
                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                }
            } else if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                if (onUpdateInView != null) {
                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                }
            }
        }
    }

    private void checkDeviceStatus() {
        isPause = false;
        // A device without a cloud id cannot be queried, so the pause is cleared but nothing is
        // fetched.
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            return;
        }
        getDataFromServer();
    }

    /**
     * 获取远程服务器的三种数据
     */
    private void getDataFromServer() {
        // The executor is created again when stopMqtt has shut it down. It has three fixed threads
        // and an unbounded queue, and each call queues one runnable that issues the three requests
        // in turn.
        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            singleThreadExecutor = new ThreadPoolExecutor(3, 3,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        Runnable getDataRunnable = new Runnable() {
            @Override
            public void run() {
                // Each request is skipped when the product config marks that data type
                // unsupported. The flags start true, so all three are requested before the config
                // has arrived.
                if (isSupportConfigData) {
                    getConfigFromServer();
                }

                if (isSupportRunData) {
                    getRunFromServer();
                }

                if (isSupportErrorData) {
                    getErrorFromServer();
                }
            }
        };

        singleThreadExecutor.execute(getDataRunnable);

    }

    /**
     * 获取运行数据
     */
    public void getRunFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getRun(device
                .getDeviceId())
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> respResult) {
                        if (respResult != null) {
                            if (respResult.getCode() == 0) {
                                //获取到大循环数据后，可判定设备在云端在线
                                if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                                    device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                                    if (onUpdateInView != null) {
                                        onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                                    }
                                }

                                // The response data is serialized back to JSON with Gson so the
                                // view receives the same string form as the MQTT and LAN paths.
                                if (onUpdateInView != null && respResult.getData() != null) {
                                    onUpdateInView.updateRun(com.calsalio.basic.utils.GsonUtil.getInstance
                                            ().toJson(respResult
                                                    .getData()));
                                    isRunDataFromServer = true;
                                }
                            } else if (respResult.getCode() == 100022006) {
                                Logc.trace(device.getMacAddress() + " 大循环离线" + " onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                                if (onUpdateInView != null) {
                                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                                }
                            } else if (respResult.getCode() == 100022000) {
                                noThisDeviceError(respResult.getData() != null ? respResult.getData().toString() : null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Every failure reaches the view through updateError. Only an
                        // UnknownHostException also marks the device offline; a ServerException is
                        // just logged with its code.
                        throwable.printStackTrace();
                        if (onUpdateInView != null) {
                            onUpdateInView.updateError(throwable);
                        }

                        if (throwable instanceof UnknownHostException) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        } else if (throwable instanceof ServerException) {
                            int errCode = ((ServerException) throwable).getErrCode();
                            String errMsg = throwable.getMessage();
                            Logc.debug(TAG, "########## code:" + errCode + " msg:" + errMsg);
                        }
                    }
                });

    }

    /**
     * 获取配置数据
     */
    public void getConfigFromServer() {
        if (device == null) return;
        DeviceApi.getApi().getConfig(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> respResult) {
                if (respResult != null) {
                    if (respResult.getCode() == 0
                            && respResult.getData() != null) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateConfig(com.calsalio.basic.utils
                                    .GsonUtil.getInstance()
                                    .toJson(respResult.getData
                                            ()));
                            isConfigDataFromServer = true;
                        }
                    } else if (respResult.getCode() == 100022000) {
                        noThisDeviceError(respResult.getData() != null ? respResult.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.debug(TAG, throwable.toString());
            }
        });

    }

    /**
     * 获取故障数据
     */
    public void getErrorFromServer() {
        if (device == null) return;
        DeviceApi.getApi().getErrorData(device
                .getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> respResult) {
                if (respResult != null) {
                    if (respResult.getCode() == 0
                            && respResult.getData() != null) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateWarm(com.calsalio.basic.utils
                                    .GsonUtil.getInstance()
                                    .toJson(respResult.getData
                                            ()));
                        }
                    } else if (respResult.getCode() == 100022000) {
                        noThisDeviceError(respResult.getData() != null ? respResult.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.debug(TAG, throwable.toString());
            }
        });
    }

    /**
     * 无此设备
     */
    private void noThisDeviceError(String msg) {
        isPause = true;
        if (onUpdateInView != null) {
            onUpdateInView.onNoThisDeviceError(msg);
        }
    }

    @Override
    public String getTargetDeviceMacAddress() {
        // Returns null until onCreate has stored a device.
        if (device == null) return null;
        return device.getMacAddress();
    }

    /**
     * Called from both the success and failure paths of getDeviceConfig, except when the product
     * config disables UDP. Keep-alive is registered only for a device with a MAC address.
     */
    private void onUdpInit() {
        if (!supportUdp) return;
        DeviceStateManager.getInstance().startUdpService();
        DeviceStateManager.getInstance().registerObserver(this);
        if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
            DeviceStateManager.getInstance().registerKeepAlive(device.getMacAddress());
        }
    }

    @Override
    public void onDeviceOnlineListener(boolean isOnline, String macAddress) {

        // Events for other MAC addresses are ignored, compared ignoring case. The mode is switched
        // only when the reported state differs from isUdp, so repeated events of the same state
        // change nothing.
        if (!TextUtils.isEmpty(macAddress) && device.getMacAddress().equalsIgnoreCase(macAddress)) {
            Logc.warn("[" + macAddress + (isOnline ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);
            if (isOnline) {
                if (!isUdp) {
                    Logc.verbose("#### 切换成小循环");
                    switchMode(true);
                }
            } else {
                //小循环离线
                if (isUdp) {
                    Logc.verbose("#### 切换大循环");
                    switchMode(false);
                }
            }
        }
    }

    /**
     * The only writer of isUdp. Callers are LAN online events, failed UDP sends, onDestroy and
     * onPause.
     */
    private void switchMode(boolean isUdp) {
        this.isUdp = isUdp;
    }



    @Override
    public void onConfigReceive(byte[] data, String configJson) {
        if (!isSupportConfigData) return;
        if (isPause) return;
        if (dataConver != null) {
            configJson = dataConver.toConfigJson(data);
        }
        Logc.debug(getClass().getSimpleName(), "onConfigReceive:" + configJson);
        if (onUpdateInView != null) {
            onUpdateInView.updateConfig(configJson);
        }
    }

    @Override
    public void onRunReceive(byte[] data, String runJson) {
        // Each LAN callback is gated on the support flag of its own data type, so turning off
        // one type does not silence the others received over LAN.
        if (!isSupportRunData) return;
        if (isPause) return;
        if (dataConver != null) {
            runJson = dataConver.toRunJson(data);
        }
        Logc.debug(getClass().getSimpleName(), "onRunReceive:" + runJson);
        if (onUpdateInView != null) {
            onUpdateInView.updateRun(runJson);
        }

        //判断云端是否离线，若离线，则获取远程数据
        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            getRunFromServer();
        }
    }

    @Override
    public void onErrorReceive(byte[] data, String errorJson) {
        if (!isSupportErrorData) return;
        if (isPause) return;
        if (dataConver != null) {
            errorJson = dataConver.toErrorJson(data);
        }
        Logc.debug(getClass().getSimpleName(), "onErrorReceive:" + errorJson);
        if (onUpdateInView != null) {
            onUpdateInView.updateWarm(errorJson);
        }
    }



    /**
     * DeviceSendDataStrategy calls filterData for each packet it passes on, and this hands the
     * packet to send(SendPacketData) for routing.
     */
    ISendDataStrategyCb iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {
        @Override
        public void filterData(SendPacketData sendData) {
            send(sendData);
        }
    };

    /**
     * Chooses the transport for one queued packet. It fails the callback when the device is
     * missing, or when the packet has neither JSON nor raw bytes.
     */
    private void send(SendPacketData packetData) {
        if (packetData == null) return;
        String json = packetData.getJson();
        ICtrlCallback callback = packetData.getCallback();
        if (device == null) {
            if (callback != null) {
                callback.onFailed(new Exception("device is null."));
            }
            return;
        }
        if (TextUtils.isEmpty(json) && packetData.getData() == null) {
            if (callback != null)
                callback.onFailed(new Exception("json is null."));
            return;
        }

        //先判断局域网是否在线
        // Raw-byte commands carry their bytes in data and no JSON.
        Object o = packetData.getData() != null ? packetData.getData() : json;
        // UDP is used only when DeviceStateManager reports a LAN link for this MAC address, the
        // product config allows UDP, and supportUdp is still on. Otherwise the server path below
        // is taken.
        if (DeviceStateManager.getInstance().isUdp(device.getMacAddress()) && isSupportUdp && supportUdp) {

            Logc.log("小循环发送数据");
            try {
                // A JSON command is converted to bytes with toConfigBytes when a converter exists.
                // Raw-byte packets go out unchanged, and without a converter the JSON string
                // itself is handed to DeviceStateManager.send.
                if (dataConver != null && packetData.getData() == null) {
                    o = dataConver.toConfigBytes(json);
                }

                if (o == null) {
                    if (callback != null)
                        callback.onFailed(new Exception("data is null."));
                    return;
                }

                final ICtrlCallback ctrlCallback = callback;
                // Starts a server lookup alongside the UDP send. A no-such-device answer pauses
                // the delegate, but this send proceeds regardless.
                getDeviceInfo();
                // The user key is converted to bytes with the platform charset. A null key throws
                // inside this try and ends in the catch below.
                DeviceStateManager.getInstance().send(o, device.getUserKey().getBytes(), device.getMacAddress(),
                        new OnSendListener() {
                            @Override
                            public void onSendFailed(int errCode, Object error, final Throwable throwable) {
                                Logc.warn("小循环发送数据 失败" + (throwable == null ? "null" : throwable.getMessage()));
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ctrlCallback != null) {
                                            // Encoding failures are reported through
                                            // onProtocolError and every other failure through
                                            // onFailed, both posted to the main thread.
                                            if (throwable instanceof EncodeException)
                                                ctrlCallback.onProtocolError(throwable);
                                            else
                                                ctrlCallback.onFailed(throwable);
                                        }
                                    }
                                });

                                // A failed UDP send falls back to server mode until the next LAN
                                // online event switches it back.
                                switchMode(false);
                            }

                            @Override
                            public void onSendSuccess(int errCode, Object error) {
                                Logc.verbose("小循环发送数据 成功");
                                mDelivery.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ctrlCallback != null)
                                            ctrlCallback.onSucess();
                                    }
                                });

                            }

                        });
            } catch (final Exception e) {
                // Conversion or send exceptions are reported on the main thread and also switch to
                // server mode.
                Logc.error("小循环发送数据 失败",e.toString());
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onFailed(e);
                    }
                });

                switchMode(false);
            }
        } else {
            // The server takes JSON only, so raw bytes go over UDP alone.
            if (TextUtils.isEmpty(json)) {
                if (callback != null)
                    callback.onFailed(new Exception("json is null."));
                return;
            }
            Logc.verbose("大循环发送数据");
            PacketDataBean dataBean = new PacketDataBean();
            dataBean.setJson(json);
            if (device != null) {
                dataBean.setDeviceType((short) device.getDeviceTypeId());
                dataBean.setDeviceSubType(((byte) device.getDeviceSubtypeId()));
                dataBean.setDeviceMac(device.getMacAddress());
            }
            // encodePacket combines the JSON with the device type, subtype and MAC address. When
            // it returns an empty string, the plain JSON is sent instead.
            String params = ProtocolManager.getInstance().encodePacket(dataBean);
            if (!TextUtils.isEmpty(params)) {
                json = params;
            }
            final ICtrlCallback ctrlCallback = callback;

            // These results are not posted through mDelivery, so the callback thread depends on
            // DeviceApi's scheduling. A non-zero code fails the callback with the server's
            // message, and nothing is reported when the callback is null.
            DeviceApi.getApi().setConfig(device.getDeviceId(), "4", json).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> respResult) {
                    if (respResult != null && ctrlCallback != null) {
                        if (respResult.getCode() == 0) {
                            Logc.verbose("大循环发送数据 成功");
                            ctrlCallback.onSucess();
                        } else {
                            Logc.warn("大循环发送数据 失败");
                            ctrlCallback.onFailed(new Exception(respResult.getMsg()));
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logc.error("大循环发送数据 失败",throwable.toString());
                    if (ctrlCallback != null)
                        ctrlCallback.onFailed(throwable);
                }
            });
        }
    }


    /**
     * Serializes the map with Gson and sends it without a view update. Like the other overloads it
     * is synchronized on this instance.
     */
    public synchronized void send(Map map, ICtrlCallback callback) {
        if (device == null) {
            if (callback != null)
                callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            if (callback != null)
                callback.onFailed(new Exception("map is null."));
            return;
        }
        String json = GsonUtil.getInstance().toJson(map);
        send(json, callback);

    }


    /**
     * Validates the command and queues it in the send strategy. With isUpdateView the view flag is
     * set and its reset is postponed. With the default 5000 ms, sends at 0 s and 3 s leave the
     * flag set until 8 s.
     */
    public synchronized void send(String json, ICtrlCallback callback, boolean isUpdateView) {
        if (device == null) {
            if (callback != null)
                callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            if (callback != null)
                callback.onFailed(new Exception("json is null."));
            return;
        }

        if (isUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData(json, callback));
        }
    }

    public synchronized void send(String json, ICtrlCallback callback) {
        send(json, callback, false);
    }

    public synchronized void send(String json, int packetType, ICtrlCallback callback) {
        send(json, packetType, callback, false);
    }

    /**
     * Same as the three-argument JSON overload, except that the packet carries packetType for the
     * send strategy.
     */
    public synchronized void send(String json, int packetType, ICtrlCallback callback, boolean
            isUpdateView) {
        if (device == null) {
            if (callback != null)
                callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            if (callback != null)
                callback.onFailed(new Exception("json is null."));
            return;
        }

        if (isUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData(json, callback).setType
                    (packetType));
        }
    }

    /**
     * No check is made on data here. A null array with the null JSON fails in send(SendPacketData)
     * with "json is null.".
     */
    public synchronized void send(int packetType, byte[] data, ICtrlCallback callback, boolean isUpdateView) {
        if (device == null) {
            if (callback != null)
                callback.onFailed(new Exception("device is null."));
            return;
        }
        if (isUpdateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            // A raw-byte packet has a null JSON; send(SendPacketData) sends its bytes over UDP and
            // fails it with "json is null." when the command would go through the server.
            deviceSendDataStrategy.addFilter(new SendPacketData(null, callback).setType
                    (packetType).setData(data));
        }
    }


    /**
     * Affects later onUdpInit and protocol-download decisions and every following routing decision
     * in send(SendPacketData).
     */
    public void setSupportUdp(boolean supportUdp) {
        this.supportUdp = supportUdp;
    }

    private void setUpdateViewStatus(boolean status) {
        if (onUpdateInView != null) {
            onUpdateInView.setUpdateViewStatus(status);
        }
    }

    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }

    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * A single shared instance, so removeCallbacks in postUpdateViewDelay can cancel a reset that
     * is still pending.
     */
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };

    /**
     * Any pending reset is removed before the new one is posted, so the flag is cleared only
     * intervalUpdateViewDelay after the latest send.
     */
    private void postUpdateViewDelay() {
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    public void setIntervalUpdateViewDelay(int intervalUpdateViewDelay) {
        this.intervalUpdateViewDelay = intervalUpdateViewDelay;
    }

    /**
     * Values of zero or below are ignored, leaving the previous interval.
     */
    public void setInterval(long interval) {
        if (interval > 0) {
            this.interval = interval;
        }
    }

    /**
     * Asks DeviceStateManager for the device's config over the LAN using the user key bytes. Any
     * exception is logged and not rethrown.
     */
    public void requestConfigData() {
        if (device == null || device.getUserKey() == null) return;

        try {
            DeviceStateManager.getInstance().requestConfigData(device.getUserKey().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            Logc.warn(e.getMessage());
        }
    }

    /**
     * Listener registration comes before the control subscription. A device without a cloud id
     * gets no MQTT at all.
     */
    private void startMqtt() {
        Logc.debug(TAG, "startMqtt");
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                registerMqttMessage(deviceId);

                //订阅控制
                HetMqttManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
    }

    /**
     * Reverses startMqtt and also shuts down the fetch executor; already queued fetches still run.
     * Nothing is done for a device without a cloud id.
     */
    public void stopMqtt() {
        Logc.debug(TAG, "stopMqtt");
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                //取消订阅控制
                HetMqttManager.getInstance().unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");
                String regFlag = deviceId + "TYPE_DEVICE_CONTROL";
                HeTDevMqttSDK.getInstance().removeDataListener(onDevMqttListener);
                if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
                    singleThreadExecutor.shutdown();
                }
            }
        }
    }

    /**
     * Created by getDataFromServer and shut down by stopMqtt. It stays null until the first
     * onResume for a device with a cloud id.
     */
    private ExecutorService singleThreadExecutor;

    private void registerMqttMessage(String deviceId) {
        Logc.info("mqtt", deviceId + "TYPE_DEVICE_CONTROL");
        HeTDevMqttSDK.getInstance().addDataListener(onDevMqttListener);
    }

    /**
     * Bus-based variant that registers with RxManage under the device id followed by
     * "TYPE_DEVICE_CONTROL". It casts each event to MqttMsgData and routes it by the same codes as
     * onDevMqttListener.
     */
    private void registerMqttMessage1(String deviceId) {
        String regFlag = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.debug("mqtt", regFlag);
        RxManage.getInstance().register(regFlag, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null) {
                    Logc.error(TAG, o.toString());
                    MqttMsgData data = (MqttMsgData) o;
                    //获取消息类型
                    int msgType = data.getCode();
                    if (msgType == 100) {
                        String json = data.getJsonData();
                        Logc.debug(TAG + "mqtt config data", json);
                        if (onUpdateInView != null && !isUdp) {
                            onUpdateInView.updateConfig(json);
                        }
                    } else if (msgType == 101) {
                        String json = data.getJsonData();
                        Logc.debug(TAG + "mqtt run data", json);
                        if (onUpdateInView != null && !isUdp) {
                            onUpdateInView.updateRun(json);
                        }
                    } else if (msgType == 102) {
                        String json = data.getJsonData();
                        Logc.debug(TAG + "mqtt error data", json);
                        if (!isUdp) {
                            onUpdateInView.updateWarm(json);
                        }
                    } else if (msgType == 110) {
                        String json = data.getJsonData();
                        if (json.contains("onlineStatus=1")) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                            }
                        } else if (json.contains("onlineStatus=2")) {
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
                    } else {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateError(new Throwable(data.getErrMsg()));
                        }
                    }
                }
            }
        });
    }


    /**
     * 获取设备信息，设备不存在时回调错误
     */
    private void getDeviceInfo() {
        if (device == null) return;
        DeviceApi.getApi().getDeviceInfo(device.getDeviceId()).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> apiResult) {
                if (apiResult != null) {
                    if (apiResult.getCode() == 0) {
                    } else if (apiResult.getCode() == 100022000) {
                        noThisDeviceError(apiResult.getData() != null ? apiResult.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.debug(TAG, throwable.toString());
            }
        });
    }

    /**
     * Every config value of 0 means supported. Config giving configdata 0, rundata 1, errordata 0
     * and datatype 1 turns run data off and UDP off, and returns before onUdpInit. A missing or
     * empty value, an unparsable config or a failed request keeps the defaults and starts UDP.
     */
    private void getDeviceConfig(final int productId) {
        DeviceApi.getApi().getDeviceConfig(productId + "").subscribe(new Action1<DigitalBean>() {
            @Override
            public void call(DigitalBean alarmBean) {
                if(alarmBean!=null && !TextUtils.isEmpty(alarmBean.getValue())){
                    String configJson  =alarmBean.getValue();
                    deviceConfig = GsonUtil.getInstance().toObject(configJson, DeviceConfigBean.class);
                    if(deviceConfig!=null){
                        DeviceConfigBean.DevicedataBean devicedataBean =  deviceConfig.getDevicedata();
                        if(devicedataBean!=null){
                            //0为支持(默认支持)
                            isSupportConfigData= (devicedataBean.getConfigdata() ==0);
                            isSupportRunData = ( devicedataBean.getRundata() ==0);
                            isSupportErrorData = (devicedataBean.getErrordata() ==0);
                            //datatype为1时不启动小循环
                            isSupportUdp =(devicedataBean.getDatatype() !=1);
                            if(!isSupportUdp){
                                return;
                            }
                        }
                    }
                }
                onUdpInit();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onUdpInit();
            }
        });
    }

    private void getProtocolData(DeviceBean deviceBean) {
        // The local protocol version is sent along with the product id so the server can answer
        // for that version. A non-null answer is saved before the templates are read back through
        // getRunJson and getConfigJson.
        String protocolVersion = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), deviceBean);
        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(deviceBean.getProductId()), protocolVersion, 0).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (s != null) {
                    ProtocolManager.getInstance().saveProtocol(AppDelegate.getAppContext(), s);
                    // setDevProtocolComplete must be called before this answer arrives, or the
                    // templates are not delivered.
                    if (devProtocolComplete != null) {
                        if (!isRunDataFromServer) {
                            devProtocolComplete.onDevRunProtocolComplete(getRunJson());
                        }
                        if (!isConfigDataFromServer) {
                            devProtocolComplete.onDevConfigProtocolComplete(getConfigJson());
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                // Without a protocol, UDP is turned off for this instance, so commands go through
                // the server.
                supportUdp = false;
            }
        });
    }

    /**
     * Listener that receives the run and config protocol templates once the protocol has been
     * saved.
     */
    private IDevProtocolComplete devProtocolComplete;

    public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
        this.devProtocolComplete = devProtocolComplete;
    }
}
