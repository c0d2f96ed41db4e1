/*
 * Forwards BLE device events to view code on the main thread: each update method posts a Runnable
 * to a Handler bound to the main Looper, which then calls the matching abstract hook. Subclasses
 * implement the hooks, and callers may use the update methods from any thread. The stop flag set
 * through setUpdateViewStatus blocks only the JSON and raw-data updates, while status, power,
 * ready and error updates keep flowing.
 */
package com.calsalio.device.logic.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.manager.BleStatusEnum;

/**
 * 说明: 数据回调给view层的接口
 */

public abstract class OnUpdateBleDataInView {
    /**
     * Created in the constructor on the main Looper, so every hook runs on the UI thread no matter
     * which thread calls the update method.
     */
    private Handler mDelivery;

    private boolean bStopUpdateView = false;

    public OnUpdateBleDataInView() {
        this.mDelivery = new Handler(Looper.getMainLooper());
    }

    //取消回调
    public void setUpdateViewStatus(boolean isStop) {
        bStopUpdateView = isStop;
    }

    public void updateJson(int type, final String json) {
        // The flag is read when the update is called, so Runnables already posted before stopping
        // still run.
        if (bStopUpdateView) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateJson(type, json);
            }
        });
    }

    public void updateData(int type, final byte[] data) {
        if (bStopUpdateView) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateData(type, data);
            }
        });
    }

    protected abstract void onUpdateJson(int type, String json);

    protected abstract void onUpdateData(int type, byte[] data);

    /**
     * 设备在线
     */
    protected abstract void onDeviceOnline();

    /**
     * 设备离线
     */
    protected abstract void onDeviceOffline();

    /**
     * 设备重连
     */
    protected abstract void onDeviceReconnect();


    /**
     * 设备电量变化
     *
     * @param power
     */
    protected abstract void onPowerChange(int power);

    /**
     * 设备准备好
     */
    protected abstract void onDeviceOk(String json);

    /**
     * 设备错误
     */
    protected abstract void onDeviceError(String failTxt);

    public void updateDeviceStatus(final BleStatusEnum status) {
        // Only OFFLINE, ONLINE and RECONNECT post a callback; any other status value posts
        // nothing.
        if (status == BleStatusEnum.OFFLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOffline();
                }
            });
        } else if (status == BleStatusEnum.ONLINE) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });

        } else if (status == BleStatusEnum.RECONNECT) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceReconnect();
                }
            });

        }
    }

    public void updateDevicePower( int power ){
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onPowerChange(power);
            }
        });
    }

    public void updateDeviceReady( final String json ){
        // A null json posts nothing, so onDeviceOk never receives null from here;
        // updateDeviceError applies the same rule.
        if( json != null ){
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOk(json);
                }
            });
        }
    }

    /**
     * Empty hook that subclasses may override; nothing in this class calls it.
     */
    public void onProtocolReady( String text ){

    }


    public void updateDeviceError(final String  failTxt) {
        if (failTxt != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceError(failTxt);
                }
            });
        }
    }
}
