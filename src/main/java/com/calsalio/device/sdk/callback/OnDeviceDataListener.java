/*
 * Receives device events from any thread and replays them on the main thread. Each public on…
 * method posts a Runnable to a Handler bound to the main Looper, and that Runnable calls the
 * matching abstract hook a subclass implements. One stop flag, set through setStopUpdate, blocks
 * posting for data, errors, and online, offline and UDP-online events alike. The flag is read when
 * an event arrives, not when its Runnable runs, so events queued before updates stop still reach
 * the hooks.
 */
package com.calsalio.device.sdk.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.sdk.bean.DevType;

/**
 * @desc 设备数据 回调
 */
public abstract class OnDeviceDataListener<T> {
    /**
     * Built on the main Looper in the constructor, so the listener can be created on any thread
     * and still deliver on the main thread.
     */
    private Handler mDelivery;
    /**
     * Starts false, so events are delivered until setStopUpdate(true) is called.
     */
    private boolean bStopUpdate =false;



    public OnDeviceDataListener() {
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * 设备界面刷新
     * @param type
     * @param t
     */
    public void onDeviceDataRecv(final DevType type, final T t) {
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread, so onUpdateData may touch views directly.
                    onUpdateData(type, t);
                }
            });
        }
    }

    /**
     * 设备异常回调
     * @param errorCode
     * @param throwable
     */
    public void onDeviceException(int errorCode, Throwable throwable){
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    // errorCode and throwable are captured without final, which Java 8 and later
                    // allow because they are effectively final.
                    onDeviceError(errorCode, throwable);
                }
            });
        }
    }

    /**
     * 界面刷新接口
     * @param t
     * @param type
     */
    public abstract void onUpdateData(DevType type, T t);


    /**
     * 设备不在线
     */
    public void onDeviceOffLine(){
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOffline();
                }
            });
        }
    }

    /**
     * 设备在线
     */
    public void onDeviceOnLine(){
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });
        }
    }

    /**
     * 设备udp在线
     */
    public void onDeviceUdpOnLine(){
        if (!bStopUpdate) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceUdpOnline();
                }
            });
        }
    }

    public abstract void onDeviceOffline();

    public abstract void onDeviceUdpOnline();

    public abstract void onDeviceError(int errorCode, Throwable throwable);
    public abstract void onDeviceOnline();

    /**
     * Passing false resumes delivery of later events; events dropped while stopped are not
     * replayed.
     */
    public void setStopUpdate(boolean bStopUpdate) {
        this.bStopUpdate = bStopUpdate;
    }
}
