/*
 * Base for device control SDKs: it loads the product's protocol through DeviceControlApi, hands
 * the result to the subclass's onInit, and passes outgoing commands to a SenderRule, which calls
 * the subclass's onSend through its ISendRule. onCreate must run first, since it sets the listener
 * and the api that sendAndDelayUpdateUI and onResume rely on. A main-thread Handler lifts a
 * UI-update pause a fixed delay after each command.
 */
package com.calsalio.device.sdk.base;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.device.sdk.api.DeviceControlApi;
import com.calsalio.device.sdk.bean.DeviceJsonBean;
import com.calsalio.device.sdk.callback.IDeviceControl;
import com.calsalio.device.sdk.callback.ISendRule;
import com.calsalio.device.sdk.callback.OnDeviceDataListener;
import com.calsalio.device.sdk.callback.OnProtocolLoadListener;
import com.calsalio.device.sdk.callback.OnSendListener;
import com.calsalio.device.sdk.util.SenderRule;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * @param <T>          第一层发送数据包的规则  发送一块数据至sdk内部
 * @param <INIT_PARAM> init 参数
 * @module 设备控制 SDK
 */
public abstract class DeviceControlSDK<T, INIT_PARAM> implements IDeviceControl<T, INIT_PARAM> {

    protected DeviceControlApi deviceApi;
    protected OnDeviceDataListener onDeviceDataListener;
    protected DeviceBean bean;
    protected boolean isUdp = false;

    private Handler mDelivery;
    /**
     * Pause length in milliseconds; each delayed send restarts it, so the UI resumes 5000 ms after
     * the latest command.
     */
    private int intervalUpdateViewDelay = 5000;
    private SenderRule senderRule;

    /**
     * 停止更新UI标志变量
     */
    private Runnable updateViewFlagRunnable = new Runnable() {
        @Override
        public void run() {
            onDeviceDataListener.setStopUpdate(false);
        }
    };

    public DeviceControlSDK(DeviceBean bean) {
        mDelivery = new Handler(Looper.getMainLooper());
        this.bean = bean;
        // The cast back to T is unchecked because SenderRule only sees Object; send feeds it only
        // T values.
        senderRule = new SenderRule(new ISendRule() {
            @Override
            public void onSendData(Object data, OnSendListener listener) {
                onSend((T) data,listener);
            }
        });
    }

    @Override
    public boolean isDeviceReady(){
        return isDeviceAlready();
    }

    @Override
    public void onCreate(final INIT_PARAM param, final OnDeviceDataListener onDeviceDataListener, final OnProtocolLoadListener loadListener) {
        this.onDeviceDataListener = onDeviceDataListener;
        deviceApi = new DeviceControlApi(onDeviceDataListener);
        // Success runs onInit with the bundle and true, failure runs it with null and false, each
        // before the load listener is told; a null bean or a null response runs neither.
        deviceApi.getProtocolData(bean, new Action1<DeviceJsonBean>() {
            @Override
            public void call(DeviceJsonBean deviceJsonBean) {
                onInit(param, deviceJsonBean, true);
                if (loadListener != null) {
                    loadListener.onLoadSucess(deviceJsonBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onInit(param, null, false);
                if (loadListener != null) {
                    loadListener.onLoadFailed(throwable);
                }
            }
        }, new Action0() {
            @Override
            public void call() {

            }
        });

    }

    /**
     * DEVICE 断开连接
     */
    protected abstract void onRelease();

    /**
     * 初始化对象
     * @param param 初始化参数
     * @param isload 是否加载配置协议
     */
    protected abstract void onInit(INIT_PARAM param, DeviceJsonBean deviceJsonBean, boolean isload);

    /**
     * send实现方法
     */
    protected abstract void onSend(T data, OnSendListener listener);

    /**
     * 是否初始化成功,并且可以执行了
     */
    protected abstract boolean isDeviceAlready();

    /**
     * 发送命令到硬件模块 并暂停更新UI显示 这里默认是5秒后恢复更新UI
     */
    @Override
    public void sendAndDelayUpdateUI(T onSendMsg, OnSendListener onSendListener) {
        // Needs the listener from onCreate. Removing the pending runnable before reposting means
        // rapid sends keep the UI paused until 5 s after the last one.
        onDeviceDataListener.setStopUpdate(true);
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);

        send(onSendMsg, onSendListener);
    }

    /**
     * 发送指令到设备，指令自动加入发送队列
     * @param onSendListener 发送结果回调
     */
    @Override
    public void send(T data, OnSendListener onSendListener) {
        senderRule.notifyData(data,onSendListener);
    }

    @Override
    public void onDestroy() {
        this.onRelease();
    }

    @Override
    public void onPause() {
        //自定义处理
    }

    @Override
    public void onResume() {
        // Replays the stored online status to the listener on resume; any status other than
        // SERVER_ONLINE or OFFLINE triggers nothing.
        if (bean != null) {
            if (bean.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceOnLine();
                }
            } else if (bean.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                if (onDeviceDataListener != null) {
                    onDeviceDataListener.onDeviceOffLine();
                }
            }
        }
    }


}
