/*
 * Ties one device screen to two data paths: a server path that polls over HTTP on a background
 * thread, and a local UDP path driven by DeviceStateManager callbacks. onCreate fetches the device
 * protocol and the product feature config, and the config reply decides whether the UDP service
 * starts. onResume starts or wakes the polling thread, which parks while the device is reachable
 * over UDP or the screen is paused. The poller waits on a shared monitor, and a second wake thread
 * calls notifyAll on it each time switchMode runs. Commands queue through DeviceSendDataStrategy,
 * which hands each packet back to the private send; that method picks UDP or the server per
 * packet, and results reach the view through OnUpdateInView.
 */
package com.calsalio.device.logic.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.tortanex.sdk.blev5x.PhysicalModelManager;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxBus;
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
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.callback.OnSendListener;
import com.calsalio.udp.wifi.utils.ByteUtils;
import com.calsalio.xml.protocol.ProtocolManager;
import com.calsalio.xml.protocol.coder.exception.EncodeException;
import com.calsalio.xml.protocol.model.PacketDataBean;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 设备控制delegate..
 */
public class DeviceControlDelegate implements IDeviceObserver {
    private final String TAG = "DeviceControlDelegate";
    /**
     * Cached device whose online status is overwritten in place by poll results and read back by
     * onResume, so it holds the last known status for this screen.
     */
    private DeviceBean device = null;
    /**
     * Polling thread, created by the first checkDeviceStatus and cleared by onDestroy; null means
     * polling has not started.
     */
    private Thread check = null;
    /**
     * Helper thread whose only job is to call notifyAll on lock; switchMode creates it once and
     * interrupts it afterwards to trigger another notifyAll.
     */
    private Thread wake = null;
    /**
     * Loop guard for both threads; once onDestroy sets it false, neither thread goes back to
     * waiting.
     */
    private boolean running = true;
    /**
     * Empty array used only as a monitor; the poller's waits and the wake thread's notifyAll both
     * synchronize on it.
     */
    private byte[] lock = new byte[0];
    /**
     * True while the device is reached over UDP; the poller waits without a timeout while it is
     * set.
     */
    private boolean isUdp = false;
    /**
     * Set by onPause and by the device-missing error, cleared by checkDeviceStatus; while true the
     * poller parks and the three UDP receive callbacks drop their data.
     */
    private boolean isPause = false;
    private OnUpdateInView onUpdateInView;
    /**
     * Milliseconds between server polls; it is read on every loop pass, so a new value takes
     * effect after the current wait ends.
     */
    private long interval = 5000;
    /**
     * Milliseconds after a send before the view's update flag is reset to false.
     */
    private int intervalUpdateViewDelay = 5000;
    /**
     * Main-thread handler; UDP send results and the update-flag reset are posted through it so
     * those callbacks run on the UI thread.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    private IDataConver dataConver;
    private IDevProtocolComplete devProtocolComplete;  // 设备协议回调
    private DeviceConfigBean deviceConfig; //设备配置数据
    /**
     * This flag and the three data flags below come from the product config fetched in
     * getDeviceConfig and stay true until it replies; supportUdp is instead set by callers, by the
     * logout event and by a failed protocol fetch, and the UDP send path needs both to be true.
     */
    private boolean isSupportUdp = true;  //是否支持小循环
    private boolean isSupportConfigData = true;  //是否支持大循环获取配置数据
    private boolean isSupportRunData = true;  //是否支持大循环获取运行数据
    private boolean isSupportErrorData = true;  //是否支持大循环获取故障数据
    private boolean supportUdp = true; //用于设置是否使用小循环，默认支持小循环
    /**
     * Built in onCreate only when the device has a MAC address; while it is null the public send
     * methods validate their input but enqueue nothing and invoke no callback.
     */
    private DeviceSendDataStrategy deviceSendDataStrategy;
    /**
     * Static registry of live delegates across all screens; onDestroy stops the shared UDP service
     * only when the last one has been removed.
     */
    private static Set<DeviceControlDelegate> delegateSets = new HashSet<DeviceControlDelegate>();

    /**
     * Registers the delegate before the null check, so one created with a null device still counts
     * in delegateSets until onDestroy. The protocol fetch runs only when no converter is supplied;
     * with a converter, dataConver does the byte and JSON conversion in the receive and send
     * paths. Both requests are asynchronous, and their replies later write the flags read by the
     * poller and by send.
     */
    public void onCreate(DeviceBean device, IDataConver dataConver) {
        delegateSets.add(this);
        Logc.info("### Delegate.onCreate..实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        if (device == null) {
            return;
        }
        this.device = device;
        this.dataConver = dataConver;
        //获取设备协议
        if (this.dataConver == null && supportUdp) {
            getProtocolData(device);
        }
        //获取设备配置
        if (this.device.getProductFlag() == 0) {
            getDeviceConfig(this.device.getProductId());
        }
        // Without a MAC there is no send strategy and no logout listener, so such a delegate can
        // poll but cannot send.
        if (TextUtils.isEmpty(this.device.getMacAddress())) {
            return;
        }
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
        // The logout event turns supportUdp off for this delegate, which makes onUdpInit return
        // early and routes later sends to the server; the listener is keyed by getClass(),
        // matching the clear in onDestroy.
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                supportUdp = false;
            }
        }, getClass());
    }

    /**
     * Instance field initializer, so it exists before onCreate builds the strategy with it; the
     * strategy calls filterData with each packet it lets through, and filterData forwards to the
     * private send.
     */
    ISendDataStrategyCb iSendDataStrategyCb = new ISendDataStrategyCb<SendPacketData>() {
        @Override
        public void filterData(SendPacketData sendPacketData) {
            send(sendPacketData);

        }
    };

    /**
     * 获取设备详情
     */
    private void getDeviceInfo() {
        // Only code 100022000 in the reply is acted on, reporting the device as missing; success
        // or any other code changes nothing, and errors are only printed.
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getDeviceInfo(device.getDeviceId()).subscribe(new Action1<ApiResult<DeviceBean>>() {
            @Override
            public void call(ApiResult<DeviceBean> result) {
                if (result != null && result.getCode() != 0) {
                    if (result != null && result.getCode() == 100022000) {
                        noThisDeviceError(result.getData() != null ? result.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void getProtocolData(DeviceBean device) {
        if (device == null) {
            return;
        }
        int productId = device.getProductId();
        String cityId = ProtocolManager.getInstance().getCityId(AppDelegate.getAppContext(), device);
        // Flag 1 products use a physical model instead of XML: it is cached in
        // PhysicalModelManager by product id, and only the config-protocol callback fires,
        // carrying the model's control protocol as JSON.
        if (device.getProductFlag() == 1) {
            DeviceApi.getApi().getPhysicalModel(device.getProductId())
                    .subscribe(physicalModelResponse -> {
                        if (physicalModelResponse != null && physicalModelResponse.isOK() && physicalModelResponse.getData() != null) {
                            PhysicalModelManager.getInstance().putPhysicalModel(device.getProductId(), physicalModelResponse.getData());
                            if (devProtocolComplete != null) {
                                devProtocolComplete.onDevConfigProtocolComplete(new Gson().toJson(physicalModelResponse.getData().getControlProtocol()));
                            }
                        }
                    }, Throwable::printStackTrace);
        } else {
            // Other products download the XML protocol; it is loaded into ProtocolManager before
            // the callbacks fire, because getConfigJson and getRunJson read from it.
            DeviceApi.getApi().getProtocolListByProductId(String.valueOf(productId), cityId, 0)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String xml) {
                            if (xml != null) {
                                ProtocolManager.getInstance().loadProtocol(AppDelegate.getAppContext(), xml);
                                if (devProtocolComplete != null) {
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
                            // A failed download disables UDP for this delegate, so onUdpInit later
                            // returns early and sends go to the server as JSON.
                            supportUdp = false;
                        }
                    });
        }
    }

    /**
     * In each devicedata field 0 means supported, and a datatype of 1 means no UDP. Example:
     * configdata 0, rundata 1, errordata 0, datatype 1 gives config on, run off, error on and UDP
     * off, and the callback returns before onUdpInit. A missing or unparsable value keeps the
     * defaults, and a failed request also starts UDP.
     */
    private void getDeviceConfig(int productId) {
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId))
                .subscribe(new Action1<DigitalBean>() {
                    @Override
                    public void call(DigitalBean digitalBean) {
                        if (digitalBean != null && !TextUtils.isEmpty(digitalBean.getValue())) {
                            String value = digitalBean.getValue();
                            deviceConfig = GsonUtil.getInstance().toObject(value, DeviceConfigBean.class);
                            if (deviceConfig != null) {
                                DeviceConfigBean.DevicedataBean deviceData = deviceConfig.getDevicedata();
                                if (deviceData != null) {
                                    isSupportConfigData = deviceData.getConfigdata() == 0;
                                    isSupportRunData = deviceData.getRundata() == 0;
                                    isSupportErrorData = deviceData.getErrordata() == 0;
                                    isSupportUdp = deviceData.getDatatype() != 1;
                                    if (!isSupportUdp) {
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached on every success path except datatype 1, so UDP starts even when
                        // the config body is empty.
                        onUdpInit();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onUdpInit();
                    }
                });
    }

    /**
     * Removing first lets the emptiness check below see whether any other delegate still uses the
     * shared UDP service.
     */
    public void onDestroy() {
        delegateSets.remove(this);
        Logc.info("### Delegate.onDestroy..实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        // Shutdown order: running is cleared first so neither thread waits again, switchMode then
        // triggers a notifyAll that lets the wake thread leave its loop, and the interrupt ends a
        // poller still inside a wait; the thread fields are then reset.
        if (check != null) {
            running = false;
            switchMode(false);
            wake = null;
            check.interrupt();
            check = null;
        }
        // Uses the same config flag that gates onUdpInit in getDeviceConfig, so keep-alive and
        // observer are removed only when the config allowed UDP.
        if (isSupportUdp) {
            if (device != null) {
                DeviceStateManager.getInstance().unRegisterKeepAlive(device.getMacAddress());
            }
            DeviceStateManager.getInstance().unregisterObserver(this);
            if (delegateSets.isEmpty()) {
                DeviceStateManager.getInstance().stopUdpService();
            }
        }
        // Removes listeners registered under this class, including the logout listener from
        // onCreate.
        RxBus.getInstance().clear(getClass());
    }

    public void onResume() {
        Logc.info("### Delegate..onResume " + this);
        // Starts the poller on the first resume or wakes it later; the status pushed below is the
        // cached one and only SERVER_ONLINE or OFFLINE are reported, so any other value sends no
        // update.
        checkDeviceStatus();
        if (device != null && device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
            if (onUpdateInView != null) {
                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
            }
        } else if (device != null && device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            if (onUpdateInView != null) {
                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
            }
        }
    }

    public void onPause() {
        Logc.info("### Delegate..onPause " + this + " isPause:" + isPause);
        isPause = true;
        // Keeps the current mode but triggers a notifyAll, so a poller in its timed wait wakes,
        // sees isPause and parks without a timeout.
        switchMode(isUdp);
    }


    private void setUpdateViewStatus(boolean updateView) {
        if (onUpdateInView != null) {
            onUpdateInView.setUpdateViewStatus(updateView);
        }
    }

    /**
     * Kept in a field so postUpdateViewDelay can cancel a pending reset by identity.
     */
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            setUpdateViewStatus(false);
        }
    };


    private void postUpdateViewDelay() {
        // Cancelling first makes repeated sends restart the timer: with the 5000 ms default, sends
        // at 0 s and 3 s reset the flag at 8 s, not at 5 s.
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    /**
     * 获取信息
     */
    private void checkDeviceStatus() {
        // Clearing the pause before the thread is started or woken lets the next pass poll.
        isPause = false;
        if (check == null) {
            // The loop holds lock throughout; each wait releases the monitor, which is what lets
            // the wake thread enter and call notifyAll.
            check = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            while (running) {
                                Logc.debug("#########checkDeviceStatus#" + " isUdp:" + isUdp + " isPause:" + isPause + " time:" + ByteUtils.getCurrentTime() + " threadName:" + Thread.currentThread().getName() + " interval:" + interval);
                                // In UDP mode or when paused, waits with no timeout until
                                // switchMode's notifyAll; after that wake-up it polls once before
                                // the flags are checked again on the next pass.
                                if (isUdp || isPause) {
                                    lock.wait();
                                }
                                if (device != null) {
                                    // Flag 1 products poll one combined endpoint; others poll up
                                    // to three endpoints, each gated by its config flag.
                                    if (device.getProductFlag() == 1) {
                                        getRunV5FromServer();
                                    } else {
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
                                }
                                // Timed wait between polls; a notifyAll from switchMode cuts it
                                // short, so pause and mode changes take effect without waiting out
                                // the interval.
                                lock.wait(interval);
                            }
                        }
                    } catch (InterruptedException e) {
                        // Reached when onDestroy interrupts the poller, ending the thread.
                        e.printStackTrace();
                    }
                }
            });
            // The name carries the MAC and start time, which tells the threads of different
            // delegates apart in logs.
            check.setName("设备状态线程[" + (device == null ? "" : device.getMacAddress()) + "]-" + ByteUtils.getCurrentTime());
            check.start();
        } else {
            // Thread already exists: the current mode is kept and the poller is just woken, so it
            // sees isPause now false.
            switchMode(isUdp);
        }
    }

    private void switchMode(boolean isUdp) {
        // Written before the wake-up so the woken poller reads the new mode.
        this.isUdp = isUdp;
        // Later calls interrupt the wake thread; its catch logs and loops back to notifyAll,
        // giving one wake-up per call.
        if (wake != null) {
            wake.interrupt();
        } else {
            // The first call creates the wake thread, which calls notifyAll at once and then
            // waits; it exits only once running is false.
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        while (true) {
                            lock.notifyAll();
                            Logc.debug("#########switchMode#" + " " + ByteUtils.getCurrentTime());
                            if (running) {
                                try {
                                    lock.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }, "switchMode-" + ByteUtils.getCurrentTime());
            wake.start();
        }

    }

    /**
     * Checked for null at every use, so the listener may be set or replaced at any time.
     */
    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }

    public void getConfigFromServer() {
        if (device == null) {
            return;
        }
        // Success needs code 0 and a body; code 100022000 reports the device as missing; other
        // codes are ignored and errors only printed.
        DeviceApi.getApi().getConfig(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(result.getData()));
                        }
                    } else if (result != null && result.getCode() == 100022000) {
                        noThisDeviceError(result.getData() != null ? result.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public void getErrorFromServer() {
        if (device == null) {
            return;
        }
        // Same handling as the config request, with the body delivered as the warning JSON.
        DeviceApi.getApi().getErrorData(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> result) {
                if (result != null) {
                    if (result.getCode() == 0 && result.getData() != null) {
                        if (onUpdateInView != null) {
                            onUpdateInView.updateWarm(GsonUtil.getInstance().toJson(result.getData()));
                        }
                    } else if (result != null && result.getCode() == 100022000) {
                        noThisDeviceError(result.getData() != null ? result.getData().toString() : null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    public void getRunFromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getRun(device.getDeviceId()).subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> result) {

                if (result != null) {
                    // Code 0 means the server sees the device: the cached status becomes
                    // SERVER_ONLINE only if it was OFFLINE, so updateDeviceStatus fires on the
                    // transition while onDeviceStatus fires on every successful poll.
                    if (result.getCode() == 0) {
                        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                            }
                        }
                        if (onUpdateInView != null) {
                            onUpdateInView.onDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                        }
                        if (onUpdateInView != null && result.getData() != null) {
                            onUpdateInView.updateRun(GsonUtil.getInstance().toJson(result.getData()));
                        }
                    } else if (result.getCode() == 100022006) {
                        // Code 100022006 is the server-side offline case and mirrors the success
                        // branch: updateDeviceStatus on the change, onDeviceStatus every time.
                        Logc.warn(device.getMacAddress() + " 大循环离线" + " onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                        if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        }
                        if (onUpdateInView != null) {
                            onUpdateInView.onDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    } else if (result.getCode() == 100022000) {//设备不存在
                        noThisDeviceError(result.getData() != null ? result.getData().toString() : null);
                    }
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                if (onUpdateInView != null) {
                    onUpdateInView.updateError(throwable);
                }
                // Only an unknown-host error marks the device offline; other failures leave the
                // cached status as it is.
                if (throwable instanceof UnknownHostException) {
                    if (device.getOnlineStatus() != DeviceStatusEnum.OFFLINE.getStatus()) {
                        device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                        if (onUpdateInView != null) {
                            onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    }
                } else {
                    // A ServerException only has its code and message printed.
                    if (throwable instanceof ServerException) {
                        ServerException e = (ServerException) throwable;
                        int code = e.getErrCode();
                        String desc = e.getMessage();
                        System.out.println("########## code:" + code + " msg:" + desc);
                    }
                }
            }
        });
    }

    /**
     * 设备不存在
     */
    private void noThisDeviceError(String data) {
        // Pausing makes the poller park on its next pass and the UDP callbacks drop data until
        // onResume clears the flag.
        isPause = true;
        if (onUpdateInView != null) {
            onUpdateInView.onNoThisDeviceError(data);
        }
    }

    public void getRunV5FromServer() {
        if (device == null) {
            return;
        }
        DeviceApi.getApi().getRunNew(device.getDeviceId())
                .subscribe(jsonResult -> {
                    if (jsonResult != null) {
                        if (jsonResult.getCode() == 0) {
                            // On success a second request fetches device info; its online status
                            // replaces the cached one only when they differ, with 1 mapped to
                            // SERVER_ONLINE and anything else to OFFLINE, observed on the main
                            // thread.
                            DeviceApi.getApi().getDeviceInfoByDeviceId(device.getDeviceId())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(apiResult -> {
                                        if (apiResult != null && apiResult.isOk() && apiResult.getData() != null) {
                                            if (device.getOnlineStatus() != apiResult.getData().getOnlineStatus()) {
                                                device.setOnlineStatus(apiResult.getData().getOnlineStatus());
                                                if (onUpdateInView != null) {
                                                    onUpdateInView.updateDeviceStatus(device.getOnlineStatus() == 1 ? DeviceStatusEnum.SERVER_ONLINE : DeviceStatusEnum.OFFLINE);
                                                }
                                            }
                                        }
                                    }, Throwable::printStackTrace);
                            // The body is a list of entries tagged by tslType, and the first with
                            // "properties" supplies its data as the config JSON. Example:
                            // [{tslType: "events"}, {tslType: "properties", data: [...]}] picks
                            // the second entry's data; if none matches, messageList stays null and
                            // is passed to toJson as is.
                            if (onUpdateInView != null && jsonResult.getData() != null) {
                                ArrayList<LinkedTreeMap<String, Object>> tslList = (ArrayList<LinkedTreeMap<String, Object>>) jsonResult.getData();
                                Object messageList = null;
                                if (tslList != null) {
                                    for (int i = 0; i < tslList.size(); i++) {
                                        LinkedTreeMap<String, Object> tslLinkedTree = tslList.get(i);
                                        if (tslLinkedTree != null) {
                                            Object tslType = tslLinkedTree.get("tslType");
                                            if ("properties".equals(tslType)) {
                                                messageList = tslLinkedTree.get("data");
                                                break;
                                            }
                                        }
                                    }
                                }
                                onUpdateInView.updateConfig(GsonUtil.getInstance().toJson(messageList));
                            }
                        } else if (jsonResult.getCode() == 100022006) {
                            // Unlike getRunFromServer, this sets OFFLINE and notifies on every
                            // such reply, not only on a change.
                            Logc.warn(device.getMacAddress() + " 大循环离线" + " onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                            device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                            if (onUpdateInView != null) {
                                onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                            }
                        } else if (jsonResult.getCode() == 100022000) {//设备不存在
                            String data = jsonResult.getData() != null ? jsonResult.getData().toString() : null;
                            noThisDeviceError(data);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (onUpdateInView != null) {
                        onUpdateInView.updateError(throwable);
                    }
                    // Same unknown-host rule as getRunFromServer, here without a change check.
                    if (throwable instanceof UnknownHostException) {
                        device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                        if (onUpdateInView != null) {
                            onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                        }
                    } else if (throwable instanceof ServerException) {
                        ServerException e = (ServerException) throwable;
                        int code = e.getErrCode();
                        String desc = e.getMessage();
                        Logc.debugWithTag(TAG, "########## code:" + code + " msg:" + desc);
                    }
                });
    }

    private void onUdpInit() {
        // Skipped when callers, the logout event or a failed protocol fetch turned UDP off.
        if (!supportUdp) {
            return;
        }
        // The service is shared across delegates; it is started by each one and stopped only in
        // the onDestroy that empties delegateSets.
        DeviceStateManager.getInstance().startUdpService();
        DeviceStateManager.getInstance().registerObserver(this);
        if (device != null && !TextUtils.isEmpty(device.getMacAddress())) {
            // Keep-alive is per MAC and removed again in onDestroy.
            DeviceStateManager.getInstance().registerKeepAlive(device.getMacAddress());
        }
    }

    /**
     * Needs the user key, sent as bytes in the platform default charset; any exception is logged
     * and not rethrown.
     */
    public void requestConfigData() {
        if (device != null && device.getUserKey() != null) {
            try {
                DeviceStateManager.getInstance().requestConfigData(device.getUserKey().getBytes());
            } catch (Exception e2) {
                e2.printStackTrace();
                Logc.error(e2.getMessage());
            }
        }
    }

    @Override
    public String getTargetDeviceMacAddress() {
        // Null until onCreate has stored a device.
        return device == null ? null : device.getMacAddress();
    }

    @Override
    public void onDeviceOnlineListener(boolean online, String macAddress) {
        // Events for other devices are ignored; the MAC comparison ignores case.
        if (TextUtils.isEmpty(macAddress) || !device.getMacAddress().equalsIgnoreCase(macAddress)) {
            return;
        }
        Logc.error("[" + macAddress + (online ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);
        // Acts only on changes: going online while in server mode notifies UDP_ONLINE and parks
        // the poller, going offline while in UDP mode resumes polling, and a repeated event in the
        // same state does nothing.
        if (online) {
            if (!isUdp) {
                Logc.info("#### 切换成小循环");
                if (onUpdateInView != null) {
                    onUpdateInView.onDeviceStatus(DeviceStatusEnum.UDP_ONLINE);
                }
                switchMode(true);
            }
        } else {
            if (isUdp) {
                Logc.info("#### 切换大循环");
                switchMode(false);
            }
        }
    }

    @Override
    public void onConfigReceive(byte[] bytes, String json) {
        // Each UDP data callback checks its own support flag, so a device without config data
        // drops only config packets.
        if (!isSupportConfigData) {
            return;
        }
        // A paused screen drops incoming data rather than buffering it.
        if (isPause) {
            return;
        }
        // With a converter, the raw bytes are decoded and replace the json argument.
        if (dataConver != null) {
            json = dataConver.toConfigJson(bytes);
        }
        Logc.debugWithTag(getClass().getSimpleName(), "onConfigReceive:" + json);
        if (onUpdateInView != null) {
            onUpdateInView.updateConfig(json);
        }
    }

    @Override
    public void onRunReceive(byte[] bytes, String json) {
        if (!isSupportRunData) {
            return;
        }
        if (isPause) {
            return;
        }
        if (dataConver != null) {
            json = dataConver.toRunJson(bytes);
        }
        Logc.debugWithTag(getClass().getSimpleName(), "onRunReceive:" + json);
        if (onUpdateInView != null) {
            onUpdateInView.updateRun(json);
        }
        // A UDP run packet while the cached status is OFFLINE triggers a server poll, whose code 0
        // reply moves the status to SERVER_ONLINE.
        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            getRunFromServer();
        }
    }

    @Override
    public void onErrorReceive(byte[] bytes, String json) {
        // Error packets follow the same gating as config packets and are delivered as the warning
        // JSON.
        if (!isSupportErrorData) {
            return;
        }
        if (isPause) {
            return;
        }
        if (dataConver != null) {
            json = dataConver.toErrorJson(bytes);
        }
        Logc.debugWithTag(getClass().getSimpleName(), "onErrorReceive:" + json);
        if (onUpdateInView != null) {
            onUpdateInView.updateWarm(json);
        }
    }

    /**
     * Convenience overloads forward with setUpdateViewStatus false.
     */
    public synchronized void send(String json, ICtrlCallback callback) {
        send(json, callback, false);
    }

    public synchronized void send(String json, int type, ICtrlCallback callback) {
        send(json, type, callback, false);
    }

    /**
     * The map is serialized with GsonUtil and then takes the JSON path; callback is called
     * directly on failure, so it must not be null here.
     */
    public synchronized void send(Map map, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        send(GsonUtil.getInstance().toJson(map), callback);
    }

    /**
     * Validates, optionally marks the view as updating, and queues the packet; the actual send
     * happens when the strategy calls filterData.
     */
    public synchronized void send(String json, ICtrlCallback callback, boolean setUpdateViewStatus) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        // Sets the flag now and schedules its reset after intervalUpdateViewDelay milliseconds.
        if (setUpdateViewStatus) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData(json, callback));
        }
    }

    public synchronized void send(String json, int type, ICtrlCallback callback, boolean setUpdateViewStatus) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        if (setUpdateViewStatus) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            // Same as the untyped version, with the type stored on the packet.
            deviceSendDataStrategy.addFilter(new SendPacketData(json, callback).setType(type));
        }
    }

    private void send(SendPacketData sendPacketData) {
        if (sendPacketData == null) {
            return;
        }
        String json = sendPacketData.getJson();
        // Raw-byte commands carry their bytes in data and no JSON.
        Object dataObject = sendPacketData.getData() != null ? sendPacketData.getData() : json;
        final ICtrlCallback callback = sendPacketData.getCallback();
        // Checked again because the packet may be handed over after it was queued.
        if (device == null) {
            if (null != callback) {
                callback.onFailed(new Exception("device is null."));
            }
            return;
        }
        // A packet needs either JSON or raw data; with neither, the callback gets "json is null.".
        if (TextUtils.isEmpty(json) && sendPacketData.getData() == null) {
            if (null != callback) {
                callback.onFailed(new Exception("json is null."));
            }
            return;
        }
        // UDP is used only when DeviceStateManager reports this MAC reachable locally and both the
        // config flag and supportUdp allow it; otherwise the server path below runs.
        if (DeviceStateManager.getInstance().isUdp(device.getMacAddress()) && isSupportUdp && supportUdp) {
            try {
                Logc.info("小循环发送数据");
                // The converter turns JSON into bytes only when the packet has no raw data; raw
                // data is sent unchanged.
                if (dataConver != null && sendPacketData.getData() == null) {
                    dataObject = dataConver.toConfigBytes(json);
                }
                if (dataObject == null) {
                    if (null != callback) {
                        callback.onFailed(new Exception("data is null."));
                    }
                    return;
                }

                // The user key, as bytes, goes with each UDP send.
                DeviceStateManager.getInstance().send(dataObject, device.getUserKey().getBytes(), device.getMacAddress(), new OnSendListener() {
                    @Override
                    public void onSendSuccess(int totalCount, Object data) {
                        Logc.info("小循环发送数据 成功");
                        // Results are posted to the main thread before the callback runs.
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onSucess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSendFailed(int count, Object data, Throwable throwable) {
                        Logc.error("小循环发送数据 失败" + (throwable == null ? "null" : throwable.getMessage()));
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    // Encoding failures go to onProtocolError, all other failures
                                    // to onFailed.
                                    if (throwable instanceof EncodeException) {
                                        callback.onProtocolError(throwable);
                                    } else {
                                        callback.onFailed(throwable);
                                    }
                                }
                            }
                        });
                        // A failed UDP send falls back to server mode, which also wakes the
                        // poller.
                        switchMode(false);
                    }
                });
            } catch (final Exception e) {
                Logc.errorWithTag("小循环发送数据 失败", e.toString());
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback) {
                            callback.onFailed(e);
                        }
                    }
                });
                // Same fallback when the send throws before any listener result.
                switchMode(false);
            }
        } else {
            // The server takes JSON only, so raw bytes go over UDP alone.
            if (TextUtils.isEmpty(json)) {
                if (null != callback) {
                    callback.onFailed(new Exception("json is null."));
                }
                return;
            }
            Logc.info("大循环发送数据");
            PacketDataBean packetDataBean = new PacketDataBean();
            packetDataBean.setJson(json);
            if (device != null) {
                // Narrowing casts keep only the low bits: a subtype id of 300 becomes 44 (300
                // minus 256).
                packetDataBean.setDeviceType((short) device.getDeviceTypeId());
                packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
                packetDataBean.setDeviceMac(device.getMacAddress());
            }
            // If wrapping yields an empty result, the plain JSON is sent instead.
            String protocolJson = ProtocolManager.getInstance().packetToJson(packetDataBean);
            if (!TextUtils.isEmpty(protocolJson)) {
                json = protocolJson;
                dataObject = protocolJson;
            }


            // Flag 1 products use the newer endpoint; both report code 0 as success and pass the
            // message of other codes to onFailed, while a null result invokes no callback.
            if (device.getProductFlag() == 1) {
                DeviceApi.getApi().setConfigNew(device.getDeviceId(), "4", json)
                        .subscribe(result -> {
                            if (result != null && callback != null) {
                                if (result.getCode() == 0) {
                                    Logc.info("大循环发送数据 成功");
                                    callback.onSucess();
                                } else {
                                    Logc.error("大循环发送数据 失败");
                                    callback.onFailed(new Exception(result.getMsg()));
                                }
                            }
                        }, throwable -> {
                            Logc.error("大循环发送数据 失败");
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onFailed(throwable);
                            }
                        });
            } else {

                DeviceApi.getApi().setConfig(device.getDeviceId(), "4", json)
                        .subscribe(result -> {
                            if (result != null && callback != null) {
                                if (result.getCode() == 0) {
                                    Logc.info("大循环发送数据 成功");
                                    callback.onSucess();
                                } else {
                                    Logc.error("大循环发送数据 失败");
                                    callback.onFailed(new Exception(result.getMsg()));
                                }
                            }
                        }, throwable -> {
                            Logc.error("大循环发送数据 失败");
                            throwable.printStackTrace();
                            if (callback != null) {
                                callback.onFailed(throwable);
                            }
                        });
            }
        }
    }

    /**
     * Values of 0 or below are ignored, so setInterval(0) keeps the previous value, 5000 ms by
     * default.
     */
    public void setInterval(long interval) {
        if (interval > 0) {
            this.interval = interval;
        }
    }

    /**
     * Reads what ProtocolManager holds for this product id, which getProtocolData fills when the
     * XML arrives; null without a device.
     */
    public String getConfigJson() {
        if (device == null) {
            return null;
        }
        device.getDeviceCode();
        String json = ProtocolManager.getInstance().getConfigJson(device.getProductId());
        Logc.info("get config from local:" + json);
        return json;
    }

    /**
     * Same as getConfigJson, for the run template.
     */
    public String getRunJson() {
        if (device == null) {
            return null;
        }
        device.getDeviceCode();
        String json = ProtocolManager.getInstance().getRunJson(device.getProductId());
        Logc.info("get run from local:" + json);
        return json;
    }

    /**
     * Read only when the protocol reply arrives, so it must be set before onCreate to be sure of
     * receiving the notifications.
     */
    public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
        this.devProtocolComplete = devProtocolComplete;
    }

    /**
     * Null until the config request returns a parsable value.
     */
    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * Read by onCreate, onUdpInit and each send; turning it off after onUdpInit has run leaves the
     * UDP service running but sends then go to the server.
     */
    public void setSupportUdp(boolean supportUdp) {
        this.supportUdp = supportUdp;
    }

    /**
     * Applies from the next send that sets the update flag.
     */
    public void setIntervalUpdateViewDelay(int intervalUpdateViewDelay) {
        this.intervalUpdateViewDelay = intervalUpdateViewDelay;
    }

    /**
     * Queues a raw-byte command with no JSON; if data is null, the packet carries neither and is
     * rejected with "json is null." when the strategy hands it over.
     */
    public synchronized void send(int type, byte[] data, ICtrlCallback callback, boolean setUpdateViewStatus) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }

        if (setUpdateViewStatus) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }

        if (deviceSendDataStrategy != null) {
            deviceSendDataStrategy.addFilter(new SendPacketData(null, callback)
                    .setType(type)
                    .setData(data));
        }

    }
}
