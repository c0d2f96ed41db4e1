/*
 * Connects a web device-control page to one device. It polls the device's config, run and alarm
 * data over HTTP, passes on MQTT pushes, sends control commands, and reports all of this to an
 * OnUpdateInView. onCreate must run first with a non-null device, because it stores the device,
 * builds the DeviceModel that every request uses and loads the device's protocols. onResume starts
 * a periodic timer; each tick, on the main thread, queues one polling task on a small thread pool.
 * onPause cancels the timer, and onDestroy sets a stop flag that ends it. Polling results, MQTT
 * pushes and error handling all go to the same viewUpdater, which may be null and is checked
 * before each call.
 */
package com.calsalio.agriculture.h5;

import android.text.TextUtils;
import android.util.Log;

import com.tortanex.core.callback.RequestCallback;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
import com.calsalio.device.logic.control.DeviceApi;
import com.calsalio.device.logic.control.callback.ICtrlCallback;
import com.calsalio.device.logic.control.callback.IDevProtocolComplete;
import com.calsalio.device.logic.control.callback.OnUpdateInView;
import com.calsalio.device.logic.control.manager.DeviceSendDataStrategy;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.library.mqtt.callback.MqttDataBeanCallback;
import com.calsalio.library.mqtt.bean.MqttDataBean;
import com.calsalio.log.Logc;
import com.calsalio.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WebDeviceControlDelegate {

    private final String tag = WebDeviceControlDelegate.class.getSimpleName();
    /**
     * Set only by onCreate. Null means the delegate was never created with a device, so the
     * loaders do nothing and sends fail fast.
     */
    private DeviceBean device = null;
    private DeviceModel model;
    /**
     * Period of the polling timer, fixed at 5000 ms by the constructor. The first tick fires with
     * no delay, so a resume triggers an immediate poll.
     */
    private long refreshIntervalMs;                                   //定时轮询控制数据
    private Subscription refreshSubscription;
    private OnUpdateInView viewUpdater;
    private DeviceConfigBean deviceConfig;
    private boolean dataTypeFlag = true;
    /**
     * All three flags default to true, so a poll task issues the config, run and alarm requests in
     * that order.
     */
    private boolean pollConfig = true;           //是否轮询配置数据
    private boolean pollRun = true;              //是否轮询运行数据
    private boolean pollError = true;            //是否轮询报警数据
    private boolean refreshEnabled = true;
    private IDevProtocolComplete protocolCallback;   //协议回调监听
    private DeviceSendDataStrategy sendDataStrategy; //发送数据策略
    /**
     * Created lazily by runRefreshTasks and shut down by stopMqtt; a pool that has been shut down
     * is replaced on the next tick.
     */
    private ExecutorService executor;                //轮询任务线程池
    /**
     * Read by the timer's takeUntil predicate. It is set by onDestroy and is not cleared anywhere
     * in this class.
     */
    private boolean stopped = false;         //是否停止轮询
    /**
     * Handle returned by the RxBus registration, kept so onDestroy can unregister the same
     * subscription.
     */
    private Observable<Object> loginOutEvents;


    public WebDeviceControlDelegate() {
        refreshIntervalMs = 5000L;
    }

    /**
     * Routes MQTT pushes by message code: 100 goes to config, 101 to run, 102 to alarm and 110 to
     * online status. Any other code becomes an error built from the message's error text.
     */
    private MqttDataBeanCallback mqttListener = new MqttDataBeanCallback() {
        @Override
        public void onData(MqttDataBean mqttMsgData) {
            if (mqttMsgData != null) {
                // A message is dropped only when both it and the current device carry non-empty
                // ids that differ, ignoring case. If either id is empty, or no device is set, the
                // message is handled as belonging to this device.
                if (device != null) {
                    if (!TextUtils.isEmpty(mqttMsgData.getDeviceId())) {
                        String devId = device.getDeviceId();
                        if (!TextUtils.isEmpty(devId)) {
                            if (!devId.equalsIgnoreCase(mqttMsgData.getDeviceId())) {
                                return;
                            }
                        }
                    }
                }

                int code = mqttMsgData.getCode();
                if (code == 100) { //config
                    //设备配置数据回调
                    String content = mqttMsgData.getJsonData();
                    Logc.log(tag + "mqtt config data", content);
                    if (viewUpdater != null) {
                        viewUpdater.updateConfig(content);
                    }
                } else if (code == 101) { // run
                    //设备运行数据回调
                    String content = mqttMsgData.getJsonData();
                    Logc.log(tag + "mqtt run data", content);

                    if (viewUpdater != null) {
                        viewUpdater.updateRun(content);
                    }
                } else if (code == 102) { // err
                    //设备报警数据回调
                    String content = mqttMsgData.getJsonData();
                    Logc.log(tag + "mqtt error data", content);

                    if (viewUpdater != null) {
                        viewUpdater.updateWarm(content);
                    }

                } else if (code == 110) {
                    String content = mqttMsgData.getJsonData();
                    // Status comes from a substring match on the raw payload: a payload containing
                    // onlineStatus=1 maps to SERVER_ONLINE and one containing onlineStatus=2 maps
                    // to OFFLINE. A payload with neither produces no update.
                    if (content.contains("onlineStatus=1")) {
                        //设备服务器在线
                        if (viewUpdater != null) {
                            viewUpdater.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                        }

                    } else if (content.contains("onlineStatus=2")) {
                        //设备离线
                        if (viewUpdater != null) {
                            viewUpdater.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    }
                } else {
                    //错误通知
                    if (viewUpdater != null) {
                        viewUpdater.updateError(new Throwable(mqttMsgData.getErrMsg()));
                    }
                }
            }
        }
    };

    /**
     * 错误统一处理
     */
    private void handleApiError(Throwable error) {
        // Only an ApiException with code 100022000 has an effect, a no-such-device notice with a
        // null message. Null errors, other exception types and other codes are ignored silently.
        if (error == null) {
            return;
        }

        if (!(error instanceof ApiException)) {
            return;
        }

        ApiException apiException = (ApiException) error;
        int code = apiException.getCode();
        if (code == 100022000) {  //该设备不存在
            notifyNoThisDevice(null);
        }
    }

    /**
     * Reached through the RxBus "loginout" registration made in onCreate. It only cancels the
     * timer and leaves the MQTT subscription and the pool as they are.
     */
    private void onLogout(Object obj) {
        stopIntervalRefresh();
    }

    /**
     * 通知该设备不存在
     */
    private void notifyNoThisDevice(String msg) {

        if (viewUpdater != null) {
            viewUpdater.onNoThisDeviceError(msg);
        }
    }

    private void subscribeMqtt(String devId) {
        Logc.log("mqtt", devId + "TYPE_DEVICE_CONTROL");
        HeTDevMqttSDK.getInstance().addDataListener(mqttListener);
    }

    private void startIntervalRefresh() {
        Logc.debug("===>>>startIntervalRefresh, start");
        //取消之前的轮询
        stopIntervalRefresh();
        // Ticks start at once and repeat every refreshIntervalMs. takeUntil checks stopped on each
        // tick, and once it is true it still passes that tick on before completing, so one final
        // poll can run after onDestroy. Since stopped is not cleared in this class, a timer
        // started after onDestroy delivers only its first tick.
        refreshSubscription = Observable.interval(0, refreshIntervalMs, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        Logc.debug("Stop:" + stopped);
                        return stopped;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Logc.debug("===>>>startIntervalRefresh, aLong: " + aLong);
                        runRefreshTasks();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the stream, and polling stays off until
                        // startIntervalRefresh is called again, for example by the next onResume.
                        throwable.printStackTrace();
                        Logc.debug("===>>>startIntervalRefresh, throwable: " + throwable);
                    }
                });
    }

    private void startMqtt() {
        Logc.log(tag, "startMqtt");
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                subscribeMqtt(deviceId);
                HetMqttManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
    }

    private void stopIntervalRefresh() {
        // With no subscription, or one that has already ended, this does nothing, which lets
        // startIntervalRefresh call it unconditionally before each restart.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
    }

    /**
     * 在线程池中执行一次配置、运行、报警数据的轮询
     */
    private void runRefreshTasks() {
        if (executor == null || executor.isShutdown()) {
            // With a core size of 0 and an unbounded queue, the pool never grows past one worker.
            // ThreadPoolExecutor adds threads beyond the core count only when the queue refuses a
            // task, and an unbounded LinkedBlockingQueue never refuses one. Queued poll tasks
            // therefore run one after another, and with a keep-alive of 0 the worker exits once
            // the queue is empty.
            executor = new ThreadPoolExecutor(0, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                // Each flag only decides whether its request is issued; the order config, run,
                // alarm is fixed.
                if (pollConfig) {
                    loadConfigData();
                }
                if (pollRun) {
                    loadRunData();
                }
                if (pollError) {
                    loadWarmData();
                }
            }
        };

        // A pool that stopMqtt has shut down is recreated above, so execute always runs on a
        // live pool.
        executor.execute(refreshTask);

    }


    private void loadDeviceConfig(int productId) {
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId)).subscribe(new Action1<DigitalBean>() {
            @Override
            public void call(DigitalBean digitalBean) {
                if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                    String value = digitalBean.getValue();
                    deviceConfig = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                    if (deviceConfig != null) {
                        DeviceConfigBean.DevicedataBean devicedata = deviceConfig.getDevicedata();
                        if (devicedata != null) {
                            pollConfig = devicedata.getConfigdata() == 0;
                            pollRun = devicedata.getRundata() == 0;
                            pollError = devicedata.getErrordata() == 0;

                            dataTypeFlag = devicedata.getDatatype() != 1;

                            if (!dataTypeFlag) {
                            }
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }


    /**
     * Sends the product id together with the protocol versions ProtocolManager already holds for
     * this device. A non-null reply is saved through ProtocolManager. Failures are only printed,
     * and the callback is not told.
     */
    private void loadProtocol(final DeviceBean device) {
        if (device != null) {
            int productId = device.getProductId();
            final String protocolList = ProtocolManager.getInstance().getProtocolVersion(AppDelegate.getAppContext(), device);
            DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), protocolList, 0).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    if (s != null) {
                        ProtocolManager.getInstance().saveProtocol(AppDelegate.getAppContext(), s);
                        // protocolCallback is read when the reply arrives, so a callback set after
                        // onCreate still receives both protocols. The config protocol is delivered
                        // first, then the run protocol, each looked up again by product id after
                        // saving.
                        if (protocolCallback != null) {
                            protocolCallback.onDevConfigProtocolComplete(getConfigProtocol());
                            protocolCallback.onDevRunProtocolComplete(getRunProtocol());
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
    }

    public String getRunProtocol() {
        // Returns null when there is no device or the device has no device code. The device code
        // is only checked for presence; the lookup itself is by product id.
        if (device == null) {
            return null;
        }
        String deviceCode = device.getDeviceCode();
        if (deviceCode == null) {
            return null;
        }
        return ProtocolManager.getInstance().getRunProtocol(device.getProductId());
    }

    public void onCreate(DeviceBean nDevice) {
        Logc.debug("### WebDeviceControlDelegate.onCreate..实例化对象, " + nDevice);
        // A null device leaves the delegate entirely unset: no model, no protocol load and no
        // logout registration. Later sends then fail with "device is null." and the loaders do
        // nothing.
        if (nDevice != null) {
            this.device = nDevice;
            this.model = new DeviceModel();
            loadProtocol(nDevice);
            // Logging out only stops the polling timer, through onLogout.
            loginOutEvents = RxBus.getInstance().register("loginout", event -> {
                onLogout(event);
            });
        }
    }

    public void onDestroy() {
        // The timer is not cancelled here; the stream stops at its next tick through the takeUntil
        // check, and the MQTT subscription and the pool are handled by stopMqtt.
        stopped = true;
        RxBus.getInstance().unregister("loginout", loginOutEvents);
    }

    public void onPause() {
        stopIntervalRefresh();
        Logc.log(tag, "### Delegate..onPause ");
    }

    public void onResume() {
        Logc.log(tag, "### Delegate..onResume ");

        // Pushes the device's cached online status to the view before polling starts, so the page
        // shows a state at once. A status other than SERVER_ONLINE or OFFLINE pushes nothing.
        if (device != null) {
            if (device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
                if (viewUpdater != null) {
                    viewUpdater.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                }
            } else if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                if (viewUpdater != null) {
                    viewUpdater.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                }
            }
        }


        // startIntervalRefresh cancels any earlier timer first, so repeated resumes do not stack
        // timers.
        startIntervalRefresh();
    }

    /**
     * Synchronized together with sendMap on this instance, so concurrent sends build and submit
     * their packets one at a time.
     */
    public synchronized void sendData(String json, final ICtrlCallback callback) {

        // callback is dereferenced on these early failures without a null check. The results of
        // the model call, by contrast, are forwarded only when it is non-null.
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        Logc.info("大循环发送数据");

        PacketDataBean packetDataBean = new PacketDataBean();
        packetDataBean.setJson(json);
        if (device != null) {
            packetDataBean.setDeviceType((short) device.getDeviceTypeId());
            packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
            packetDataBean.setDeviceMac(device.getMacAddress());
        }

        // The JSON is encoded together with the device's type, subtype and MAC. When
        // ProtocolManager returns null or an empty string, the raw JSON is sent instead.
        String hxDataa = ProtocolManager.getInstance().encode(packetDataBean);
        if (TextUtils.isEmpty(hxDataa)) {
            hxDataa = json;
        }

        final String finalHxDataa = hxDataa;

        // model is non-null here because onCreate sets it together with device, and device was
        // checked above.
        model.setDeviceConfig(device.getDeviceId(), finalHxDataa, 4, new RequestCallback<ApiResult<String>>() {

            @Override
            public void onSuccess(ApiResult<String> apiResult) {
                Log.i("sendlog", "sendlog--setConfigData--onSuccess");
                if (callback != null) {
                    Log.i("sendlog", "sendlog--setConfigData--onSuccess--callback.onSucess");
                    callback.onSucess();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.i("sendlog", "sendlog--setConfigData--onError");
                if (callback != null) {
                    Log.i("sendlog", "sendlog--setConfigData--onError--callback.onFailed(e)");

                    callback.onFailed(throwable);
                }
            }

            @Override
            public void onStart() {
                Log.i("sendlog", "sendlog--setConfigData--onStart");
            }
        });
    }

    /**
     * Serializes the map with Gson and hands the result to sendData. That nested call re-enters
     * the same monitor, which Java's reentrant locks allow.
     */
    public synchronized void sendMap(final Map map, final ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        String jsonData = GsonUtil.getInstance().toJson(map);
        sendData(jsonData, callback);
    }

    public void setProtocolCallback(IDevProtocolComplete callback) {
        this.protocolCallback = callback;
    }

    public void setViewUpdater(OnUpdateInView viewUpdater) {
        this.viewUpdater = viewUpdater;
    }

    public void stopMqtt() {
        Logc.log(tag, "stopMqtt");
        // Does nothing unless the device has a non-empty id. Otherwise it unsubscribes the control
        // topic, detaches the listener and shuts the pool down. Shutdown lets already queued poll
        // tasks finish but accepts no new ones.
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                HetMqttManager.getInstance().unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");

                HeTDevMqttSDK.getInstance().removeDataListener(mqttListener);

                if (executor != null && !executor.isShutdown()) {
                    executor.shutdown();
                }
            }
        }
    }


    public void loadConfigData() {
        if (device != null) {
            model.getDeviceConfig(device.getDeviceId(), new RequestCallback<ApiResult<Object>>() {
                @Override
                public void onSuccess(ApiResult<Object> s) {
                    Logc.debug("===>>>getConfigData, onSuccess, s: " + s);
                    if (s != null) {
                        // Only code 0 with non-null data updates the view, with the data
                        // serialized back to JSON. Code 100022000 reports a missing device,
                        // passing the data's text if there is any. Other codes are ignored.
                        if (s.getCode() == 0 && s.getData() != null) {
                            if (viewUpdater != null) {
                                viewUpdater.updateConfig(GsonUtil.getInstance().toJson(s.getData()));
                            }

                        } else if (s.getCode() == 100022000) {  //该设备不存在
                            notifyNoThisDevice(s.getData() != null ? s.getData().toString() : null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logc.debug("===>>>getConfigData, onError, e: " + e);
                    // Failures go through handleApiError, so only the missing-device ApiException
                    // reaches the view.
                    handleApiError(e);
                }

                @Override
                public void onStart() {
                    Logc.debug("===>>>getConfigData,onStart ");
                }
            });
        }
    }

    public String getConfigProtocol() {
        if (device == null) {
            return null;
        }
        String deviceCode = device.getDeviceCode();
        if (deviceCode == null) {
            return null;
        }
        // Same null rules as getRunProtocol, but the lookup reads the config protocol for the
        // product id.
        String protocolStr = ProtocolManager.getInstance().getConfigProtocol(device.getProductId());
        if (TextUtils.isEmpty(protocolStr)) {
        }
        return protocolStr;
    }

    public DeviceConfigBean getDeviceConfig2() {
        return deviceConfig;
    }

    public void loadWarmData() {
        if (device != null) {
            model.getErrorData(device.getDeviceId(), new RequestCallback<ApiResult<Object>>() {
                @Override
                public void onSuccess(ApiResult<Object> s) {
                    Logc.debug("===>>>getConfigData, onSuccess, s: " + s);
                    if (s != null) {
                        // Unlike loadConfigData, a code 0 reply updates the alarm view without
                        // checking whether data is null.
                        if (s.getCode() == 0) {
                            if (viewUpdater != null) {
                                viewUpdater.updateWarm(GsonUtil.getInstance().toJson(s.getData()));
                            }


                        } else if (s.getCode() == 100022000) {  //该设备不存在
                            notifyNoThisDevice(s.getData() != null ? s.getData().toString() : null);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Logc.debug("===>>>getConfigData, onError, e: " + e);
                    handleApiError(e);
                }

                @Override
                public void onStart() {
                    Logc.debug("===>>>getConfigData,onStart ");
                }
            });
        }
    }

    public void loadRunData() {
        if (device != null) {
            model.getDeviceData(device.getDeviceId(), new RequestCallback<ApiResult<Object>>() {
                @Override
                public void onSuccess(ApiResult<Object> s) {
                    Logc.debug("===>>>getConfigData, onSuccess, s: " + s);
                    if (s != null) {
                        // Code 0 updates the run view only when data is non-null. Code 100022006
                        // marks the device offline, and 100022000 reports a missing device.
                        if (s.getCode() == 0) {
                            if (viewUpdater != null && s.getData() != null) {
                                viewUpdater.updateRun(GsonUtil.getInstance().toJson(s.getData()));
                            }
                        } else if (s.getCode() == 100022006) {  //该设备离线

                            Logc.warn(device.getMacAddress() + " 大循环离线 onUpdateInView:" + viewUpdater + " onlineStatus:" + device.getOnlineStatus());
                            // The status check makes going offline a one-time change: the first
                            // offline reply sets OFFLINE on the DeviceBean passed to onCreate and
                            // notifies the view, and later replies only log. The stored status
                            // also makes the next onResume show OFFLINE.
                            if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {

                                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());

                                if (viewUpdater != null) {
                                    viewUpdater.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                                }

                            }


                        } else if (s.getCode() == 100022000) {  //该设备不存在
                            notifyNoThisDevice(s.getData() != null ? s.getData().toString() : null);
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Logc.debug("===>>>getConfigData, onError, throwable: " + throwable);
                    // Every failure is passed to the view first. An UnknownHostException also
                    // marks the device offline once, using the same guard as the offline reply. A
                    // ServerException is only logged with its code and message, and errors here do
                    // not pass through handleApiError.
                    if (viewUpdater != null) {
                        viewUpdater.updateError(throwable);
                    }

                    if (throwable instanceof UnknownHostException) {
                        if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {

                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());

                            if (viewUpdater != null) {
                                viewUpdater.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }

                        }

                    } else if (throwable instanceof ServerException) {
                        ServerException serverException = (ServerException) throwable;
                        int code = serverException.getErrCode();
                        String msg = serverException.getMessage();
                        Logc.log(tag, "########## code:" + code + " msg:" + msg);
                    }

                }

                @Override
                public void onStart() {
                    Logc.debug("===>>>getConfigData,onStart ");
                }
            });
        }
    }

}
