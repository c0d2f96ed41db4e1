/*
 * Keeps one device's screen in step with the server. It loads the device's protocol, pulls config,
 * run and error data over HTTP, listens for MQTT data pushed for the same device id, and sends
 * control JSON back. onCreate must come first: it stores the device that every fetch, the MQTT
 * subscription and send depend on, and until then those return early or report failure. onResume
 * queues the HTTP fetches on a thread pool and replays the last known online status. Both HTTP and
 * MQTT results go to the same OnUpdateInView, and onDestroy or a "loginout" bus event unsubscribes
 * and shuts the pool down.
 */
package com.calsalio.device.logic.control;

import android.text.TextUtils;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.bean.DigitalBean;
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

import rx.functions.Action1;

public class NbControlDelegate {


    private final String TAG = NbControlDelegate.class.getSimpleName();


    /**
     * Receives every config, run, warning, status and error update. While it is null, all results
     * are dropped without notice, but the fetches and MQTT handling still run.
     */
    private OnUpdateInView onUpdateInView;
    /**
     * Set only by onCreate, and only to a non-null bean. getRunFromServer also writes its online
     * status, which onResume later reads back.
     */
    private DeviceBean device = null;
    private IDevProtocolComplete devProtocolComplete;
    private DeviceConfigBean deviceConfig;
    private DeviceSendDataStrategy deviceSendDataStrategy;

    /**
     * Created lazily by getDataFromServer and shut down by stopMqtt. A queued task that was
     * already accepted still runs after shutdown, because ThreadPoolExecutor.shutdown finishes
     * tasks it has already taken.
     */
    private ExecutorService singleThreadExecutor;
    private boolean isSupportUdp = true;
    /**
     * Each flag gates one of the three fetches in getDataFromServer. All three start true, so
     * every fetch runs unless a flag is turned off.
     */
    private boolean isSupportConfigData = true;
    private boolean isSupportRunData = true;
    private boolean isSupportErrorData = true;
    private boolean supportUdp = true;

    private void getDeviceConfig(int deviceTypeId) {
        DeviceApi.getApi().getDeviceConfig(String.valueOf(deviceTypeId)).subscribe(new Action1<DigitalBean>() {
            @Override
            public void call(DigitalBean device) {
                if (device != null) {
                    if (!TextUtils.isEmpty(device.getValue())) {
                        String value = device.getValue();
                        deviceConfig = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                        if (deviceConfig != null) {
                            DeviceConfigBean.DevicedataBean devicedata = deviceConfig.getDevicedata();
                            if (devicedata != null) {
                                isSupportConfigData = devicedata.getConfigdata() == 0;
                                isSupportRunData = devicedata.getRundata() == 0;
                                isSupportErrorData = devicedata.getErrordata() == 0;
                                isSupportUdp = devicedata.getDatatype() != 1;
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
     * Called from onResume, so every resume issues a fresh round of HTTP requests. The pool has
     * three threads, so tasks from quick successive resumes can run at the same time.
     */
    private void getDataFromServer() {

        if (singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            // The pool is built on first use and again after stopMqtt has shut it down, and is
            // reused on every other resume. Each resume queues one
            // more task, which runs the enabled fetches one after another.
            singleThreadExecutor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        }

        // Each fetch only subscribes to an async request and returns, so the task ends quickly.
        // Its responses arrive later, through the callbacks in each fetch method.
        Runnable task = new Runnable() {
            @Override
            public void run() {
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
        // Once stopMqtt has shut the pool down, a new pool is built above before this execute,
        // so onResume after loginout or onDestroy queues the fetches again.
        singleThreadExecutor.execute(task);
    }

    /**
     * Fetches the protocol file for the device's product id, then tells devProtocolComplete the
     * config and run JSON taken from it. If no IDevProtocolComplete is set when the response
     * arrives, the protocol is still saved but nobody is told.
     */
    private void getProtocolData(DeviceBean deviceBean) {
        if (deviceBean == null) {
            return;
        }
        int productId = deviceBean.getProductId();
        //1.获取配置文件
        String postStr = ProtocolManager.getInstance().getProtocolRequestBody(AppDelegate.getAppContext(), deviceBean);
        // The request body is built from the whole device bean by ProtocolManager. The product id
        // alone is passed in the path argument.
        DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), postStr, 0).subscribe(new Action1<String>() {
            @Override
            public void call(String responseBody) {
                if (responseBody != null) {
                    //2.根据产品id从服务器获取到了xml协议文件，并保存
                    ProtocolManager.getInstance().saveProtocol(AppDelegate.getAppContext(), responseBody);
                    ///////////////////////////////////////////////////////////////////////////
                    // 在协议成功获取成功后在加载列表或显示实时信息
                    ///////////////////////////////////////////////////////////////////////////
                    if (devProtocolComplete != null) {
                        // saveProtocol runs before these two calls. getConfigJson and getRunJson
                        // ask ProtocolManager by product id, so they read what was just saved.
                        devProtocolComplete.onDevConfigProtocolComplete(getConfigJson());
                        devProtocolComplete.onDevRunProtocolComplete(getRunJson());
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


    ///////////////////////////////////////////////////////////////////////////
    // mqtt
    ///////////////////////////////////////////////////////////////////////////

    private MqttDataBeanCallback onDevMqttListener = new MqttDataBeanCallback() {

        //设备数据的监听回调
        @Override
        public void onData(MqttDataBean mqttBean) {
            // A message with an empty device id skips the filter below and is handled as if it
            // were for this device. So is any message that arrives while no device is set.
            if (mqttBean == null) return;
            // Matching is case-insensitive. For example, a message for "ABC01" is accepted when
            // this device's id is "abc01".
            if (device != null && !TextUtils.isEmpty(mqttBean.getDeviceId())) {
                String deviceId = device.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase(mqttBean.getDeviceId())) {
                    return;
                }
            }
            int code = mqttBean.getCode();
            String mqttStrData;
            // Codes 100, 101 and 102 map to config, run and warning updates. Code 110 is a status
            // change, and any other code is passed on as an error carrying the message's error
            // text.
            if (code == 100) {
                mqttStrData = mqttBean.getJsonData();
                Logc.logTag(TAG + "mqtt config data", mqttStrData);

                if (onUpdateInView != null) {
                    onUpdateInView.updateConfig(mqttStrData);
                }

            } else if (code == 101) {
                mqttStrData = mqttBean.getJsonData();
                Logc.logTag(TAG + "mqtt run data", mqttStrData);
                if (onUpdateInView != null) {
                    onUpdateInView.updateRun(mqttStrData);
                }
            } else if (code == 102) {
                mqttStrData = mqttBean.getJsonData();
                Logc.logTag(TAG + "mqtt error data", mqttStrData);
                if (onUpdateInView != null) {
                    onUpdateInView.updateWarm(mqttStrData);
                }
            } else if (code == 110) {
                mqttStrData = mqttBean.getJsonData();
                // Status is found by substring in the JSON text. A 110 message that contains
                // neither form changes nothing, and unlike getRunFromServer, this branch does not
                // write the status into the device bean.
                if (mqttStrData.contains("onlineStatus=1")) {
                    if (onUpdateInView != null) {
                        onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                    }
                } else if (mqttStrData.contains("onlineStatus=2")) {
                    if (onUpdateInView != null) {
                        onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                    }
                }
            } else {

                // The error text may be whatever getErrMsg returns, including null, since it is
                // wrapped as it is.
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(new Throwable(mqttBean.getErrMsg()));
                }
            }

        }
    };

    private void noThisDeviceError(String errorMsg) {
        if (onUpdateInView != null) {
            onUpdateInView.onNoThisDeviceError(errorMsg);
        }
    }

    private void registerRxMsg(String deviceId) {

        Logc.logTag("mqtt", deviceId + "TYPE_DEVICE_CONTROL");

        HeTDevMqttSDK.getInstance().addDataListener(onDevMqttListener);
    }

    /**
     * Has an effect only after onCreate has stored a device with a non-empty id. Without one, no
     * MQTT data reaches onUpdateInView.
     */
    private void startMqtt() {
        Logc.logTag(TAG, "startMqtt");
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                registerRxMsg(deviceId);
                HetMqttManager.getInstance().subscribe(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
    }


    /**
     * Only code 0 with non-null data updates the view, with the data re-serialized to JSON. Other
     * codes, apart from 100022000, and request failures are ignored except for a log line.
     */
    public void getConfigFromServer() {
        if (device == null) return;

        DeviceApi.getApi().getConfig(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> responseBody) {
                if (responseBody != null) {
                    if (responseBody.getCode() == 0 && responseBody.getData() != null) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(responseBody.getData()));
                        }
                    } else if (responseBody.getCode() == 100022000) {
                        // The response data, if any, is passed as the message; otherwise the
                        // message is null.
                        noThisDeviceError(responseBody.getData() != null ? responseBody.getData().toString() : null);
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.logTag(TAG, throwable.toString());
            }
        });

    }


    /**
     * Returns null before onCreate. Otherwise it returns whatever ProtocolManager holds for the
     * product id, which may be empty until getProtocolData has saved a protocol.
     */
    public String getConfigJson() {
        if (device == null) return null;
        device.getDeviceCode();
        String config = ProtocolManager.getInstance().getConfigJson(device.getProductId());
        return config;
    }


    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * Same flow as getConfigFromServer, except for the data check noted below.
     */
    public void getErrorFromServer() {
        if (device == null) return;
        DeviceApi.getApi().getErrorData(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> responseBody) {
                if (responseBody != null) {


                    // Unlike the config and run fetches, this does not check that the data is
                    // non-null before serializing it and passing it on.
                    if (responseBody.getCode() == 0) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateWarm(GsonUtil.getInstance().toJson(responseBody.getData()));
                        }
                    } else if (responseBody.getCode() == 100022000) {
                        noThisDeviceError(responseBody.getData() != null ? responseBody.getData().toString() : null);
                    }

                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

                Logc.logTag(TAG, throwable.toString());
            }
        });

    }


    /**
     * Besides updating run data, this fetch is the HTTP path that detects the device going
     * offline, through either a server code or a failed host lookup.
     */
    public void getRunFromServer() {
        if (device == null) return;

        DeviceApi.getApi().getRun(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> responseBody) {
                if (responseBody != null) {
                    if (responseBody.getCode() == 0) {
                        if (onUpdateInView != null &&
                                responseBody.getData() != null) {
                            onUpdateInView.updateRun(GsonUtil.getInstance().toJson(responseBody.getData()));
                        }
                    } else if (responseBody.getCode() == 100022006) {
                        // 大循环处理设备离线
                        Logc.logStatus(device.getMacAddress() + " 大循环离线 onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                        // The status is written and reported only on a change. Repeated offline
                        // responses then notify the view once, not on every resume.
                        if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
                    } else if (responseBody.getCode() == 100022000) {
                        noThisDeviceError(responseBody.getData() != null ? responseBody.getData().toString() : null);
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                // Every request failure reaches the view as an error, whether or not it is also
                // treated as offline below.
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(throwable);
                }
                // Only a failed host lookup marks the device offline. A ServerException is logged
                // with its code and message, and the online status is left alone.
                if (throwable instanceof UnknownHostException) {
                    if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                        device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                        if (onUpdateInView != null) {
                            onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    }

                } else if (throwable instanceof ServerException) {
                    ServerException serverException = (ServerException) throwable;
                    int code = serverException.getErrCode();
                    String msg = serverException.getMessage();
                    Logc.logTag(TAG, "########## code:" + code + " msg:" + msg);
                }

            }
        });
    }

    public String getRunJson() {
        if (device == null) return null;
        device.getDeviceCode();
        return ProtocolManager.getInstance().getRunJson(device.getProductId());
    }

    /**
     * A null bean returns before anything is registered, so the delegate stays inert. In that
     * state, fetches return early and send reports "device is null.".
     */
    public void onCreate(DeviceBean deviceBean) {
        Logc.logMessage("### NbControlDelegate.onCreate..实例化对象 ");

        if (deviceBean == null) return;
        this.device = deviceBean;
        getProtocolData(deviceBean);
        // The subscription is keyed by this class. onDestroy clears that key, which removes this
        // "loginout" handler as well.
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                stopMqtt();
            }
        }, getClass());
        startMqtt();
    }

    /**
     * stopMqtt comes first, so the listener and subscription are removed while the device id is
     * still known.
     */
    public void onDestroy() {
        stopMqtt();
        RxBus.getInstance().clear(getClass());
    }

    public void onPause() {
        Logc.logTag(TAG, "### Delegate..onPause ");
    }


    /**
     * The fetches are only queued here, so their results arrive later. The cached status is pushed
     * at once so the view can show something straight away.
     */
    public void onResume() {
        Logc.logTag(TAG, "### Delegate..onResume ");
        getDataFromServer();
        if (device != null) {
            // Only SERVER_ONLINE and OFFLINE are replayed. Any other stored status leaves the
            // view's status as it was.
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


    /**
     * Both send overloads lock the same object, so only one packs and submits at a time. Both
     * checks call the callback directly, so they need a non-null callback.
     */
    public synchronized void send(String json, final ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        Logc.logText("大循环发送数据");
        PacketDataBean dataBean = new PacketDataBean();
        dataBean.setJson(json);
        if (device != null) {
            dataBean.setDeviceType((short) device.getDeviceTypeId());
            dataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
            dataBean.setDeviceMac(device.getMacAddress());
        }

        //打包
        String packetStr = ProtocolManager.getInstance().pack(dataBean);
        // If packing yields an empty string, the raw JSON is sent instead of a packet.
        if (!TextUtils.isEmpty(packetStr)) {
            json = packetStr;
        }
        // The callback reports the server's verdict. Code 0 means success, and any other code
        // becomes a failure carrying the server message.
        DeviceApi.getApi().setOfflineConfig(device.getDeviceId(), "4", json).subscribe(new Action1<ApiResult<String>>() {
            @Override
            public void call(ApiResult<String> responseBody) {
                // A null response calls neither onSucess nor onFailed, so the caller hears nothing
                // in that case.
                if (responseBody != null && callback != null) {
                    if (responseBody.getCode() == 0) {
                        callback.onSucess();
                    } else {
                        Exception e = new Exception(responseBody.getMsg());
                        callback.onFailed(e);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.logFailure("大循环发送数据 失败", throwable.toString());
                if (callback != null) {
                    callback.onFailed(throwable);
                }
            }
        });
    }

    public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {

        this.devProtocolComplete = devProtocolComplete;
    }

    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;

    }

    /**
     * Turns the map into JSON and delegates to the String overload. Entering that synchronized
     * method while holding the same lock is allowed, because Java monitors are reentrant.
     */
    public synchronized void send(Map senddata, final ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (senddata == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }

        String json = GsonUtil.getInstance().toJson(senddata);

        send(json, callback);
    }

    /**
     * Does nothing unless a device with a non-empty id is set. In that case the listener stays
     * attached and the pool keeps running.
     */
    public void stopMqtt() {
        Logc.logTag(TAG, "stopMqtt");
        if (device != null) {
            String deviceId = device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                HetMqttManager.getInstance().unsubscribe(deviceId, "TYPE_DEVICE_CONTROL");
                String tag = deviceId + "TYPE_DEVICE_CONTROL";
                HeTDevMqttSDK.getInstance().removeDataListener(onDevMqttListener);
                // The check keeps repeated stops, from loginout followed by onDestroy, from
                // calling shutdown twice. getDataFromServer builds a new pool on the next resume.
                if (singleThreadExecutor != null && !singleThreadExecutor.isShutdown()) {
                    singleThreadExecutor.shutdown();
                }
            }
        }
    }
}
