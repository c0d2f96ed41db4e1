/*
 * Pipe that turns on notification or indication for its characteristic and reports readiness once
 * the enable request succeeds. start registers wrapper with the bluetooth instance as the inbound
 * data path, then issues the enable through a separate callbackWrapper. Its dataCallback removes
 * the timeout and reports ready on success, or reports the error on failure. A timeout message
 * posted after operateTimeout reports an error if no result came. Ready and error both unregister
 * callbackWrapper.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.callback.BleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;

/**
 * <p>描述：Indicate/Notify 类型的数据管道</p>
 * 1.维护了Notify数据管道<br>
 * 2.完善了Notify数据管道操作，支持ready的回调以及错误的管道回调<br>
 * 3.完善了数据管道下的buff缓存机制 <br>
 * <p>
 */

public class IndicatePipe extends BufferPipe {
    private CallbackWrapper callbackWrapper;
    private BleCallback dataCallback = new BleCallback() {
        @Override
        public void onSuccess(Object result, int type) {
            handler.removeMessages(MSG_TIMEOUT);
            onPipeReady(IndicatePipe.this);
        }

        @Override
        public void onFailure(BleException e) {
            onError(e.getDescription());
        }
    };

    /**
     * <p>作用描述：Indicate 类型的数据管道——初始化<br>
     * 其他备注：</p>
     * 1.设置是否使用Indicate方式<br>
     * 2.创建处理超时消息的handler <br>
     */
    public IndicatePipe(UuidPacket uuidPacket, boolean indicate) {
        super(uuidPacket);
        this.indicate = indicate;
        //handler处理超时
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TIMEOUT:
                        synchronized (handler) {
                            // callback is non-null only until ready or error has been reported, so
                            // a timeout that arrives after either does nothing.
                            if (callback != null) {
                                onError("!!!time out!!!");
                            }
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        bluetooth.removeCallback(callbackWrapper);
    }

    @Override
    public void onPipeReady(BasePipe pipe) {
        super.onPipeReady(pipe);
        // This class's start does not touch idle, so the pipe leaves idle only when ready is
        // reported here.
        idle = false;
        bluetooth.removeCallback(callbackWrapper);
    }

    @Override
    protected boolean enableNotification(CallbackWrapper wrapper, boolean indication) {
        return bluetooth.enableNotify(gatt, characteristic, descriptor, wrapper, indication);
    }

    @Override
    protected void start() {
        wrapper.setDataType(DataType.IN);
        bluetooth.addCallback(wrapper);
        callbackWrapper = new CallbackWrapper().setCallback(dataCallback).setDescriptor(descriptor).setDataType(DataType.OUT);
        if (!enableNotification(callbackWrapper, indicate)) {
            onError("enable fail!");
        } else {
            //设置延迟一段时间后执行的消息
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, operateTimeout);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Removing wrapper stops inbound values from reaching this pipe.
        bluetooth.removeCallback(wrapper);
    }
}
