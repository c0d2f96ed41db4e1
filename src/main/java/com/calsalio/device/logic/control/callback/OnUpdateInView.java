/*
 * Delivers device config, run, warning, status and error updates to view code on the main thread
 * by posting each one to a main-Looper Handler that calls the matching hook. The stop flag from
 * setUpdateViewStatus blocks config, run and warning data only; errors, status changes and the
 * missing-device error are posted regardless. onError has a default that prints the stack trace,
 * while the data, online, offline and device-error hooks must be implemented.
 */
package com.calsalio.device.logic.control.callback;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.device.logic.control.manager.DeviceStatusEnum;
import com.calsalio.log.Logc;

/**
 * 说明: 数据回调给view层的接口
 */

public abstract class OnUpdateInView {
    private Handler mDelivery;

    private boolean bStopUpdateView = false;

    public OnUpdateInView() {
        this.mDelivery = new Handler(Looper.getMainLooper());
    }

    //取消回调
    public void setUpdateViewStatus(boolean isStop) {
        bStopUpdateView = isStop;
    }

    /**
     * Posted even when updates are stopped, unlike the config, run and warning methods.
     */
    public void updateError(final Throwable error) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onError(error);
            }
        });
    }

    public void updateConfig(final String config) {
        if (bStopUpdateView) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateConfig(config);
            }
        });
    }

    public void updateRun(final String runData) {
        if (bStopUpdateView) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateRun(runData);
            }
        });
    }

    public void updateWarm(String warnData) {
        if (bStopUpdateView) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onUpdateWarm(warnData);
            }
        });
    }

    public void updateDeviceStatus( final DeviceStatusEnum status) {
        Logc.debug(" uu. updateDeviceStatus:"+status);
        // Only OFFLINE and SERVER_ONLINE post a hook; any other status is logged above and then
        // ignored.
        if( status == DeviceStatusEnum.OFFLINE){
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    Logc.debug(" 大循环离线 updateDeviceStatus:"+String.valueOf(status));
                    onDeviceOffline();
                }
            });

        }else if( status == DeviceStatusEnum.SERVER_ONLINE ){
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceOnline();
                }
            });

        }
    }

    /**
     * Empty hook; updateDeviceStatus does not call it, so overriding it alone receives nothing
     * from this class.
     */
    public void onDeviceStatus( DeviceStatusEnum status ){

    }

    /**
     * Routes to onDeviceError on the main thread and, like updateError, ignores the stop flag.
     */
    public void onNoThisDeviceError( final String failTxt){
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                onDeviceError(failTxt);
            }
        });
    }


    /**
     * Default handling for updateError: prints the stack trace and skips a null error; override to
     * show errors in the view.
     */
    protected void onError(Throwable error) {
        if (error != null) {
            error.printStackTrace();
        }
    }

    protected abstract void onUpdateConfig(String config);

    protected abstract void onUpdateRun(String runData);

    protected abstract void onUpdateWarm(String warnData);

    /**
     * 设备在线
     */
    protected abstract void onDeviceOnline();

    /**
     * 设备离线
     */
    protected abstract void onDeviceOffline();

    /**
     * 设备错误
     *
     * @param errorInfo 错误信息的描述
     */
    protected abstract void onDeviceError(String errorInfo);
}
