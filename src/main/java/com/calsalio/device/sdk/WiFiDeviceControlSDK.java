/*
 * Controls one Wi-Fi device over two paths: server requests through deviceApi, and a local UDP
 * link managed by the shared DeviceStateManager. onInit stores the parameters, starts a polling
 * thread and fetches the product config, which updates the support flags. If UDP is requested, it
 * also registers this instance with the UDP service. A polling thread and a wake thread coordinate
 * through one monitor: switchMode wakes the poller so it rechecks isWait and isUdp, and it parks
 * while either is set. onSend prefers UDP and falls back to the server, and onRelease stops both
 * threads and unregisters from UDP.
 */
package com.calsalio.device.sdk;

import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.bean.DeviceConfigBean;
import com.calsalio.device.logic.control.manager.DeviceStateManager;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.logic.control.manager.ob.IDeviceObserver;
import com.calsalio.device.sdk.base.DeviceControlSDK;
import com.calsalio.device.sdk.bean.DevType;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.bean.DeviceParamBean;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.log.Logc;
import com.calsalio.udp.wifi.utils.ByteUtils;
import com.calsalio.xml.protocol.coder.exception.EncodeException;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * 描述:WiFi设备控制SDK
 */

public class WiFiDeviceControlSDK extends DeviceControlSDK<String, DeviceParamBean> {


    /**
     * Static and shared by every instance; it holds each instance that registered keep-alive, so
     * the UDP service is stopped only when the last one is released.
     */
    private static Set<WiFiDeviceControlSDK> delegateSets = new HashSet<>();
    private Thread check = null;
    private Thread wake = null;
    private boolean running = true;
    /**
     * Empty array used only as the monitor; every wait and notifyAll between the polling and wake
     * threads goes through it.
     */
    private byte[] lock = new byte[0];
    /**
     * Poll period in milliseconds; onInit replaces the 5000 ms default only when
     * paramBean.interval is positive.
     */
    private long interval = 5 * 1000;//轮循时间
    /**
     * Set by onPause and cleared by onResume; while true the poller parks and the observer drops
     * incoming data.
     */
    protected boolean isWait = false;
    /**
     * Records whether onUdpInit actually registered, so onRelease undoes exactly what was done.
     */
    private boolean udpRegistered = false;


    private DeviceParamBean paramBean;//设备参数Bean

    public WiFiDeviceControlSDK(DeviceBean bean) {
        super(bean);
    }

    /**
     * 把数据发送给大循环
     *
     * @param msg
     * @param listener
     */
    private void sendToServer(String msg, OnSendListener listener) {
        Logc.info("大循环发送数据");
        deviceApi.send(bean, msg, listener);
    }

    /**
     * 获取设备所有的数据
     */
    public void getDeviceAllData() {
        // paramBean must already be set by onInit; each supported kind of data is requested from
        // the server separately.
        if (bean != null && deviceApi != null) {
            if (paramBean.supportConfig) {
                deviceApi.getConfigFromServer(bean);
            }
            if (paramBean.supportRun) {
                deviceApi.getRunFromServer(bean);
            }
            if (paramBean.supportError) {
                deviceApi.getErrorFromServer(bean);
            }
        }
    }

    /**
     * 设备是否就绪（在线状态不为2）
     */
    @Override
    protected boolean isDeviceAlready() {
        // Any online status other than 2 counts as ready.
        return bean.getOnlineStatus() != 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        // check exists only after startDevDataByLoopThread; waking it lets the poller see isWait
        // and park instead of polling again.
        if (check != null) {
            isWait = true;
            switchMode();
        }
    }


    @Override
    protected void onRelease() {
        if (check != null) {
            // running is cleared before the interrupts so the wake thread's loop breaks;
            // interrupting check ends it, because its try block wraps the whole loop.
            running = false;
            if (wake != null) {
                wake.interrupt();
            }
            wake = null;
            check.interrupt();
            check = null;
        }
        // Uses the state recorded by onUdpInit, since the config callback in onInit may change the
        // support flag after registration.
        if (udpRegistered) {
            udpRegistered = false;
            DeviceStateManager.getInstance().unRegisterKeepAlive(bean.getMacAddress());
            DeviceStateManager.getInstance().unregisterObserver(deviceObserver);
            delegateSets.remove(this);
            // delegateSets is shared, so the UDP service stops only once no registered instance
            // remains.
            if (delegateSets.isEmpty()) {
                DeviceStateManager.getInstance().stopUdpService();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isWait is cleared before waking the poller so it resumes polling, and data is also
        // fetched at once rather than after an interval.
        isWait = false;
        if (check != null) {
            switchMode();
        }
        getDeviceAllData();
    }

    /**
     * 注册小循环
     */
    public void onUdpInit() {
        // Reads supportUdp at call time, which can be before the config callback in onInit has
        // updated it.
        if (!paramBean.supportUdp) {
            return;
        }

        DeviceStateManager.getInstance().startUdpService();
        DeviceStateManager.getInstance().registerObserver(deviceObserver);
        udpRegistered = true;
        // The observer is registered in any case, but keep-alive and the shared set entry need a
        // non-empty MAC address.
        if (bean != null && !TextUtils.isEmpty(bean.getMacAddress())) {
            DeviceStateManager.getInstance().registerKeepAlive(bean.getMacAddress());
            delegateSets.add(this);
        }

    }


    /**
     * 设备线程，默认5秒轮循
     */
    public void startDevDataByLoopThread() {
        // Calling again while the thread exists does nothing, so only one poller runs per
        // instance.
        if (check == null) {
            check = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (lock) {
                            while (running) {
                                // The wait has no timeout, so only a notifyAll or an interrupt
                                // ends it. After waking, the thread fetches once without
                                // rechecking the flags.
                                if (isWait || isUdp) {
                                    lock.wait();
                                }
                                getDeviceAllData();
                                // notifyAll also ends this timed wait early, so switchMode can cut
                                // an interval short; with the 5000 ms default and no wake-up, the
                                // thread polls every 5 s.
                                lock.wait(interval);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            check.setName("device-thread");
            check.start();
        }
    }


    /**
     * 大小循环切换
     */
    protected void switchMode() {
        // Interrupting the existing wake thread breaks its wait. Its catch block falls back into
        // the loop, which calls notifyAll again.
        if (wake != null) {
            wake.interrupt();
            return;
        }
        // On the first call, the thread notifies at once and then waits. It keeps notifying on
        // every interrupt until running is false.
        wake = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    while (true) {
                        lock.notifyAll();
                        Logc.verbose("#########" + "switchMode# " + ByteUtils.getTimestamp());
                        if (!running) {
                            break;
                        } else {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }, "switchMode-" + ByteUtils.getTimestamp());
        wake.start();
    }


    @Override
    protected void onInit(DeviceParamBean paramBean, DeviceJsonBean paramString, boolean isUdp) {

        this.paramBean = paramBean;
        // A value of 0 or less keeps the current interval; for example, 3000 makes the poller
        // fetch every 3 s.
        if (paramBean.interval > 0) {
            interval = paramBean.interval;
        }

        startDevDataByLoopThread();
        // Asynchronous, so the poller and onUdpInit may run with the flags passed in. A value of 0
        // enables config, run or error data, and datatype 1 disables UDP while any other value
        // enables it; errors are ignored.
        deviceApi.getDeviceConfig(bean.getProductId(), new Action1<DeviceConfigBean>() {
            @Override
            public void call(DeviceConfigBean deviceConfigBean) {
                if (deviceConfigBean == null)
                    return;
                DeviceConfigBean.DevicedataBean devicedata = deviceConfigBean.getDevicedata();
                if (devicedata != null) {
                    WiFiDeviceControlSDK.this.paramBean.supportConfig = devicedata.getConfigdata() == 0 ? true : false;
                    WiFiDeviceControlSDK.this.paramBean.supportRun = devicedata.getRundata() == 0 ? true : false;
                    WiFiDeviceControlSDK.this.paramBean.supportError = devicedata.getErrordata() == 0 ? true : false;
                    WiFiDeviceControlSDK.this.paramBean.supportUdp = devicedata.getDatatype() == 1 ? false : true;
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

        if (isUdp) {
            onUdpInit();
        }

    }


    @Override
    protected void onSend(final String msg, final OnSendListener callback) {

        // UDP is used only when the state manager reports UDP for this MAC and the device supports
        // it; otherwise the message goes to the server.
        if (!DeviceStateManager.getInstance().isUdp(bean.getMacAddress()) || !paramBean.supportUdp) {
            sendToServer(msg, callback);
            return;
        }

        Logc.info("小循环发送数据");
        try {
            // The user key's bytes are passed with the message.
            DeviceStateManager.getInstance().send(msg, bean.getUserKey().getBytes(), bean.getMacAddress(), new com.calsalio.udp.wifi.callback.OnSendListener() {
                @Override
                public void onSendFailed(int errno, Object object, Throwable e) {
                    Logc.warn("小循环发送数据 失败" + (e == null ? "null" : e.getMessage()));
                    if (callback != null) {
                        if (e instanceof EncodeException) {
                            callback.onFailed(-2, e);
                        } else {
                            callback.onFailed(-1, e);
                        }

                    }
                    switchMode();
                    sendToServer(msg, callback);
                }

                @Override
                public void onSendSuccess(int cmd, Object object) {
                    Logc.info("小循环发送数据 成功");
                    if (callback != null) {
                        callback.onSucess();
                    }
                }
            });

        } catch (Exception e) {
            Logc.error("小循环发送数据 失败", e.toString());
            if (callback != null) {
                callback.onFailed(-1, e);
            }
            switchMode();
            sendToServer(msg, callback);
        }
    }

    private IDeviceObserver deviceObserver = new IDeviceObserver() {
        @Override
        public String getTargetDeviceMacAddress() {

            if (bean == null) {
                return null;
            }

            return bean.getMacAddress();
        }

        @Override
        public void onConfigReceive(byte[] deviceId, String json) {
            // Each receive method drops data when that kind is unsupported or while paused.
            if (!paramBean.supportConfig)
                return;
            if (isWait) return;
            Logc.debug(getClass().getSimpleName(), "onConfigReceive:" + json);
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_CONFIG, json);
            }
        }

        @Override
        public void onRunReceive(byte[] deviceId, String json) {
            if (!paramBean.supportRun)
                return;
            if (isWait) return;
            Logc.debug(getClass().getSimpleName(), "onRunReceive:" + json);
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_RUN, json);
            }

            // When the device reports the OFFLINE status, run data is also requested from the
            // server after the UDP data is forwarded.
            if (bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                deviceApi.getRunFromServer(bean);
            }
        }

        @Override
        public void onErrorReceive(byte[] deviceId, String json) {
            if (!paramBean.supportError)
                return;
            if (isWait) return;
            Logc.debug(getClass().getSimpleName(), "onErrorReceive:" + json);
            if (onDeviceDataListener != null) {
                onDeviceDataListener.onDeviceDataRecv(DevType.DEV_ERR, json);
            }
        }

        @Override
        public void onDeviceOnlineListener(boolean online, String macAddress) {
            if (TextUtils.isEmpty(macAddress)) {
                return;
            }
            // The comparison ignores case, so "aa:bb" matches "AA:BB"; events for other devices
            // are ignored.
            if (!bean.getMacAddress().equalsIgnoreCase(macAddress)) {
                return;
            }
            Logc.warn("[" + macAddress + (online ? "] 小循环在线" : "]小循环离线") + "===" + "当前小循环标志:" + isUdp);

            if (online) {

                // Only transitions act. Going from false to true notifies the listener and wakes
                // the poller so it parks, and going from true to false wakes it to resume polling.
                if (!isUdp) {
                    Logc.info("#### 切换成小循环");
                    if (onDeviceDataListener != null) {
                        onDeviceDataListener.onDeviceUdpOnLine();
                    }
                    isUdp = true;
                    switchMode();

                }
            } else {
                if (isUdp) {
                    isUdp = false;
                    Logc.info("#### 切换大循环");
                    switchMode();
                }
            }

        }

    };

}
