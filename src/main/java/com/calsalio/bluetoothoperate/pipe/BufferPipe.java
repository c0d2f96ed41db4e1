package com.calsalio.bluetoothoperate.pipe;

import android.os.Message;

import com.calsalio.bluetoothbase.callback.BleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.exception.BleException;

import java.util.ArrayList;

/**
 * <p>描述：处理buff的数据队列</p>
 * 1.维护数据管道<br>
 * 2.缓存接收到的数据<br>
 * 3.分发数据给注册的数据回调<br>
 * 4.构造方法初始化 <br>
 */
public abstract class BufferPipe extends BasePipe {
    protected byte[] buffer;
    protected final int bufferCapacity = 2048;
    protected int bufferCount;
    protected boolean indicate;
    protected ArrayList<BleCallback> dataCallbacks;

    /**
     * <p>作用描述：处理buff的数据管道引导<br>
     * 其他备注：</p>
     * 1.数据管道引导<br>
     * 2.初始化缓冲区与数据回调列表<br>
     *
     * @param uuidPacket 封装好的uuid数据包<br>
     */
    public BufferPipe(UuidPacket uuidPacket) {
        super(uuidPacket);
        buffer = new byte[bufferCapacity];
        bufferCount = 0;
        indicate = true;
        dataCallbacks = new ArrayList<>();

    }

    /**
     * <p>作用描述：收到数据<br>
     * 其他备注：</p>
     * 1.分发给所有数据回调<br>
     * 2.缓冲区容量足够时写入缓冲区 <br>
     *
     * @param value 收到的数据<br>
     * @param type  数据类型<br>
     */
    @Override
    public void onSuccess(byte[] value, int type) {
        super.onSuccess(value, type);

        for (BleCallback cb : dataCallbacks) {
            cb.onSuccess(value, type);
        }

        // A chunk that would overflow the 2048-byte buffer is not stored. It is still delivered to
        // the callbacks above.
        if ((value.length + bufferCount) <= buffer.length) {
            System.arraycopy(value, 0, buffer, bufferCount, value.length);
            bufferCount += value.length;
        }

    }

    /**
     * <p>作用描述：发送延迟消息<br>
     * 其他备注：</p>
     * 1.创建延迟消息<br>
     * 2.给handler 发送一个延迟操作的消息<br>
     *
     * @param cb  操作超时的事件<br>
     * @param msg 消息type<br>
     */
    protected synchronized void postCallbackDelayed(BleCallback cb, int msg) {
        Message message = handler.obtainMessage(msg, cb);
        handler.sendMessageDelayed(message, operateTimeout);
    }

    /**
     * <p>作用描述：处理数据的时候，出错处理:初始化一个buff<br>
     * 其他备注：</p>
     * 1.创建一个初始化的buff<br>
     *
     * @param exception 原始的异常包<br>
     */
    @Override
    public void onFailure(BleException exception) {
        super.onFailure(exception);
        // The buffer is replaced and bufferCount is reset.
        buffer = new byte[bufferCapacity];
        bufferCount = 0;
    }

    /**
     * <p>作用描述：buff的数据，复制到新的缓冲里面去<br>
     * 其他备注：</p>
     * 1.创建新的byte[]数据包大小<br>
     * 2.复制内部的buff数据<br>
     */
    protected byte[] copyBufferedData() {
        byte[] data = new byte[bufferCount];
        System.arraycopy(buffer, 0, data, 0, bufferCount);
        return data;
    }

    /**
     * <p>作用描述：添加管道的数据回调<br>
     * 其他备注：</p>
     * 1.不为空处理，以及并且不存在相同的callback<br>
     * 2. 返回当前管道<br>
     */
    public BasePipe addDataCallback(BleCallback cb) {
        // A null callback is ignored, and adding the same callback twice registers it only once.
        if (cb != null && !dataCallbacks.contains(cb)) {
            dataCallbacks.add(cb);

        }
        return this;
    }

    /**
     * <p>作用描述：开始监听数据<br>
     * 其他备注：</p>
     * 1.抽象方法定义，由子类实现<br>
     */
    protected abstract boolean enableNotification(CallbackWrapper wrapper, boolean enable);

}
