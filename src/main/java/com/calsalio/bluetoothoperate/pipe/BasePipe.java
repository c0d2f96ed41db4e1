/*
 * Base of the GATT characteristic pipes. It binds the service, characteristic and optional
 * descriptor named by a UuidPacket, keeps a queue of commands ordered by due time, and routes BLE
 * results to the callback of currentCmd. init stores a one-shot PipeListener, binds, points
 * wrapper at this pipe and calls start, which subclasses override. handler is left null here and
 * each subclass creates it. The queue methods and sendCommandMessage post to handler directly, so
 * it must be set before they run. MSG_NEXT asks the handler to take the next command, and
 * MSG_TIMEOUT marks an operation that ran out of time.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;

import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.BleCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.pipe.callback.PipeListener;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

/**
 * <p>描述：管道逻辑机制Pipe</p>
 * 1.设置管道的状态<br>
 * 2.管道的队列处理<br>
 * 3.状态命令处理<br>
 * 4.处理队列机制<br>
 */
public abstract class BasePipe implements BleCallback<byte[]>, PipeListener {
    public final int MSG_TIMEOUT = -1;
    public final int MSG_NEXT = 1;
    /**
     * Timeout in milliseconds, used when a command has no positive limit time.
     */
    public final int DEFAULT_TIMEOUT = 10000;
    protected Handler handler;
    /**
     * Replaced by every sendCommandMessage, so a value from setOperateTimeout lasts only until the
     * next command is sent.
     */
    protected int operateTimeout = DEFAULT_TIMEOUT;
    protected ArrayList<CmdInfo> cmdQueue = new ArrayList<>();
    protected CmdInfo currentCmd = null;
    /**
     * Set false by start and true by cancel. ReadPipe takes no command while it is true.
     */
    protected boolean idle = true;
    protected BluetoothGatt gatt;
    protected BluetoothGattCharacteristic characteristic;
    protected BluetoothGattDescriptor descriptor;
    protected ViseBluetooth bluetooth;
    protected PipeListener callback;
    public CallbackWrapper wrapper;
    protected UuidPacket uuidPacket;

    /**
     * <p>作用描述：抽象BasePipe<br>
     * 其他备注：</p>
     * 1.维护BLE管道<br>
     * 2.获取蓝牙实例，并且设置管道空闲<br>
     *
     * @param uuidPacket 封装好的uuid数据<br>
     */
    public BasePipe(UuidPacket uuidPacket) {
        Objects.requireNonNull(uuidPacket, "uuidPacket  is null !");
        this.uuidPacket = uuidPacket;
        bluetooth = ViseBluetooth.getInstance();
        wrapper = new CallbackWrapper();
    }

    @Override
    public void onSuccess(byte[] value, int type) {
        // Raw results go to the current command's callback. With no current command they are
        // dropped.
        if (currentCmd != null && currentCmd.getCallback() != null) {
            currentCmd.getCallback().onSuccess(value, type);
        }
    }

    @Override
    public void onFailure(BleException exception) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            BleCallback cb = currentCmd.getCallback();
            // The exception is tagged with the failing command before it is handed on.
            cb.onFailure(exception.setTag(currentCmd));
        }
    }

    /**
     * <p>作用描述：错误调用信息<br>
     * 其他备注：</p>
     * 1.调用回调接口<br>
     * 2.设为null<br>
     *
     * @param msg 错误信息<br>
     */
    @Override
    public void onError(String msg) {
        // callback is cleared after one call, so for each init only the first of onError and
        // onPipeReady reaches the listener.
        if (callback != null) {
            callback.onError(msg);
            callback = null;
        }
    }

    /**
     * <p>作用描述：管道准备好的调用<br>
     * 其他备注：</p>
     * 1.调用准备好的管道回调<br>
     * 2.设置Null<br>
     *
     * @param pipe 数据管道<br>
     */
    @Override
    public void onPipeReady(BasePipe pipe) {
        if (callback != null) {
            callback.onPipeReady(pipe);
            callback = null;
        }
    }

    /**
     * <p>作用描述：取消发送的数据<br>
     * 其他备注：</p>
     * 1.设置为空闲<br>
     * 2.清空队列<br>
     * 3.清空handler里所有的callbacks和消息<br>
     */
    public void cancel() {
        // Unlike reset, cancel leaves currentCmd in place and also removes pending handler
        // messages, such as a queued MSG_NEXT or a timeout.
        idle = true;
        if (cmdQueue.size() > 0) {
            cmdQueue.clear();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * <p>作用描述：管道初始化和管道的通知回调<br>
     * 其他备注：</p>
     * 1.回调不为空校验<br>
     * 2.BluetoothGatt不为空校验<br>
     * 3.绑定BluetoothGatt并且绑定characteristic<br>
     * 4.为wrapper设置回调<br>
     * 5.进行最终的方法处理<br>
     *
     * @param bluetoothGatt 蓝牙通讯
     * @param callback      开启管道的回调函数
     */
    public void init(BluetoothGatt bluetoothGatt, PipeListener callback) {
        Objects.requireNonNull(callback, "initCallBack  is null !");
        Objects.requireNonNull(bluetoothGatt, "bluetoothGatt  is null !");
        this.callback = callback;
        this.gatt = bluetoothGatt;
        // A binding failure is reported through onError, which clears callback, and init still
        // goes on to start.
        bindGattCharacteristic(bluetoothGatt, uuidPacket);
        wrapper.setCallback(this);
        wrapper.setCharacteristic(characteristic);
        start();
    }

    protected void start() {
        idle = false;
        onPipeReady(this);
    }

    /**
     * <p>作用描述：BluetoothGatt的数据结构包封装<br>
     * 其他备注：</p>
     * 1.UUIDPacket 封装数据校验<br>
     * 2.为bluetoothGatt调用getService<br>
     * 3.通过service 调用 getCharacteristic<br>
     * 4.为wrapper再设置一次回调并且刷入characteristic<br>
     *
     * @param bluetoothGatt 蓝牙通讯
     * @param uuidPacket    uuidPacket数据包
     */
    @TargetApi(18)
    public BasePipe bindGattCharacteristic(BluetoothGatt bluetoothGatt, UuidPacket uuidPacket) {
        // If the packet is invalid, onError is raised and binding stops.
        if (uuidPacket.isInvalid()) {
            onError("can't init the pipe!");
            return this;
        }

        // UUID.fromString throws IllegalArgumentException for a malformed string, and it is not
        // caught here.
        BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(uuidPacket.getServiceUuid()));
        if (service == null) {
            onError("service is null !");
            return this;
        }
        characteristic = service.getCharacteristic(UUID.fromString(uuidPacket.getCharacteristicUuid()));
        if (characteristic == null) {
            onError("characteristic is null!");
            return this;
        }
        // The descriptor is optional, and a null or empty UUID skips it. A descriptor that is not
        // found is reported, but binding still completes with descriptor null.
        if (uuidPacket.getDescriptorUuid() != null && !uuidPacket.getDescriptorUuid().isEmpty()) {
            descriptor = characteristic.getDescriptor(UUID.fromString(uuidPacket.getDescriptorUuid()));
            if (descriptor == null) {
                onError(uuidPacket.getDescriptorUuid() + " --- descriptor is null!");
            }
        }

        wrapper.setCharacteristic(characteristic);
        wrapper.setCallback(this);
        return this;
    }

    /**
     * <p>作用描述：队列延迟命令<br>
     * 其他备注：</p>
     * 1. 封装CmdInfo命令包含在一个队列延迟命令<br>
     * 2. 将封装好的命令添加到队列之中<br>
     * 3. 发送消息处理下一个命令<br>
     */
    protected void enqueueDelay(long delay) {
        // An empty CmdInfo marked as blocking serves as a marker entry in the queue.
        CmdInfo cmd = new CmdInfo();
        long when = cmd.getWhen() + delay;
        // The computed time is stored, so later commands compare against the same kind of value.
        cmd.setWhen(when);
        cmd.setBlock(true);
        // 这里使用遍历模仿优先级队列，按执行所需时间升序队列
        for (int i = 0; i < cmdQueue.size(); i++) {
            // Strict less-than places a command after others with the same time. With queue times
            // 100 and 200, a new 200 goes last and a new 150 goes at index 1.
            if (when < cmdQueue.get(i).getWhen()) {
                cmdQueue.add(i, cmd);
                cmd = null;
                break;
            }
        }
        // 直接加入到末尾位置
        if (cmd != null) {
            cmdQueue.add(cmd);
        }
        // MSG_NEXT is sent at once. The due time only orders the queue and does not delay the
        // handler.
        handler.sendEmptyMessage(MSG_NEXT);
    }

    /**
     * <p>作用描述：队列添加命令，按执行时间插入队列<br>
     * 其他备注：</p>
     * 1. 设置命令的延迟<br>
     * 2. 将命令添加到队列之中<br>
     * 3. 发送消息处理下一个命令<br>
     */
    protected void enqueueCommand(CmdInfo cmd, int delay) {
        if (cmd == null) {
            return;
        }
        // The command stores the absolute time it is due, the same value the comparison uses.
        long when = System.currentTimeMillis() + delay;
        cmd.setWhen(when);
        // 这里使用遍历模仿优先级队列，按执行所需时间升序队列
        for (int i = 0; i < cmdQueue.size(); i++) {
            if (when < cmdQueue.get(i).getWhen()) {
                cmdQueue.add(i, cmd);
                cmd = null;
                break;
            }
        }
        // 直接加入到末尾位置
        if (cmd != null) {
            cmdQueue.add(cmd);
        }
        handler.sendEmptyMessage(MSG_NEXT);

    }

    protected synchronized void sendCommandMessage(CmdInfo cmd, int msgType) {
        // 以命令的限定时间（否则默认值）作为超时发送延迟消息
        Message msg = handler.obtainMessage(msgType);
        msg.obj = cmd;
        // A limit time of 3000 schedules the message 3 s ahead. Zero or negative uses the 10 s
        // default.
        operateTimeout = cmd.getLimitTime() > 0 ? cmd.getLimitTime() : DEFAULT_TIMEOUT;
        handler.sendMessageDelayed(msg, operateTimeout);
    }

    /**
     * <p>作用描述：设置命令超时时间<br>
     * 其他备注：</p>
     * 1.设置命令超时时间<br>
     *
     * @param timeout 操作超时的时间<br>
     */
    public void setOperateTimeout(int timeout) {
        operateTimeout = timeout;
    }

    /**
     * <p>作用描述：重置命令，将所有的命令清空<br>
     * 其他备注：</p>
     * 1.设置命令当前命令为空<br>
     * 2.清空所有的命令<br>
     *
     */
    public void reset() {
        // Handler messages and idle are left as they are. cancel is the method that clears those.
        currentCmd = null;
        cmdQueue.clear();
    }

    /**
     * <p>作用描述：返回特征UUID</p>
     *
     */
    @Override
    public String toString() {
        return uuidPacket.getCharacteristicUuid();
    }
}
