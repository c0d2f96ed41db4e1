/*
 * Read pipe that performs one characteristic read per queued command, one at a time. MSG_NEXT
 * takes the next command when the pipe is not idle and no read is outstanding, starts the read,
 * and schedules MSG_TIMEOUT from the command's limit time. A result clears the timeout. It then
 * either hands the bytes to the command's callback or, for a blocking command, stores them for
 * readBlocking and notifies the waiting thread. A failure or timeout reports to the command and
 * moves on. The reading flag guards the single outstanding read across these paths.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.callback.BleCallback;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReadPipe extends BasePipe {
    private byte[] readData;
    private AtomicBoolean reading = new AtomicBoolean(false);

    /**
     * <p>作用描述：维护读数据的管道<br>
     * 其他备注：</p>
     * 1.设置数据类型为读取<br>
     * 2.创建处理读取队列与超时的handler<br>
     *
     * @param uuidPacket 同步Uuid的包封装<br>
     */
    public ReadPipe(UuidPacket uuidPacket) {
        super(uuidPacket);
        wrapper.setDataType(DataType.READ);
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_NEXT:
                        // An idle (cancelled or not yet started) pipe keeps its queue and reads
                        // nothing; waiting here would block this looper, and nothing wakes it.
                        if (idle) {
                            return;
                        }
                        // reading stays true from the start of a read until onSuccess or
                        // onFailure, so a second MSG_NEXT in the meantime leaves the queue alone.
                        if (reading.get() || cmdQueue.size() == 0) {
                            return;
                        }
                        reading.set(true);
                        currentCmd = cmdQueue.remove(0);
                        if (!bluetooth.readCharacteristic(gatt, characteristic, wrapper)) {
                            // onFailure already clears currentCmd and reading and sends MSG_NEXT,
                            // so the next command is tried after a refused read.
                            onFailure(new OtherException("read fail ！"));
                            currentCmd = null;
                            reading.set(false);
                            return;
                        }
                        sendCommandMessage(currentCmd, MSG_TIMEOUT);
                        break;

                    case MSG_TIMEOUT:
                        // 操作超时
                        onFailure(new TimeoutException());
                        break;
                }

            }
        };
    }


    /**
     * <p>作用描述：读取成功<br>
     * 其他备注：</p>
     * 1.移除超时消息<br>
     * 2.阻塞读取时保存数据并通知等待方<br>
     * 3.否则回调当前命令<br>
     * 4.处理下一个命令<br>
     *
     * @param value 读取到的数据<br>
     * @param type  成功之后的数据类型<br>
     */
    @Override
    public void onSuccess(byte[] value, int type) {
        // 移除超时消息
        handler.removeMessages(MSG_TIMEOUT);
        reading.set(false);
        // A read answered after its command failed or timed out has no command left to complete.
        if (currentCmd == null) {
            return;
        }
        if (currentCmd.getBlockStateRef().get()) {
            bluetooth.removeCallback(wrapper);
            // readData is a copy, independent of the array the read delivered.
            readData = value.clone();
            synchronized (this) {
                notify();
            }

        } else {
            currentCmd.setReceivePacket(value);
            // The callback receives the command itself, with the read bytes set as its receive
            // packet.
            currentCmd.getCallback().onSuccess(currentCmd, type);
        }

        handler.sendEmptyMessage(MSG_NEXT);
        BluetoothDeviceManager.getInstance().scheduleNextCmd();
    }

    /**
     * <p>作用描述：重置同步命令<br>
     * 其他备注：</p>
     * 1.重置的过程<br>
     * 2.重新设置reading<br>
     * 3.初始化readData<br>
     */
    @Override
    public void reset() {
        super.reset();
        reading.set(false);
        // readData becomes empty, so no earlier result survives a reset.
        readData = new byte[0];
    }

    /**
     * <p>作用描述：异步读取CMD数据<br>
     * 其他备注：</p>
     * 1.按命令的限定时间加入读取队列<br>
     */
    public void read(CmdInfo cmd) {
        // The limit time serves both as the ordering delay and later as the timeout. A command
        // with limit 2000 queued now sorts after one with limit 1000 queued at the same moment.
        enqueueCommand(cmd, cmd.getLimitTime());
    }


    /**
     * <p>作用描述：读取失败<br>
     * 其他备注：</p>
     * 1.如果当前的命令不为空，并且拥有callback的回调，触发命令异常回调<br>
     * 2.通知设备管理器<br>
     *
     * @param exception 读取的异常信息<br>
     */
    @Override
    public void onFailure(BleException exception) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            BleCallback cb = currentCmd.getCallback();
            // The command's callback always gets a new OtherException rather than the exception
            // passed in, so a timeout arrives there as a read failure.
            cb.onFailure(new OtherException("read fail ！").setTag(currentCmd));
        }
        handler.removeMessages(MSG_TIMEOUT);
        currentCmd = null;
        reading.set(false);
        handler.sendEmptyMessage(MSG_NEXT);
        BluetoothDeviceManager.getInstance().sendNextCmd();
    }

    /**
     * <p>作用描述：同步的读取管道数据<br>
     * 其他备注：</p>
     * 1.添加延迟的同步命令<br>
     *
     * @return 返回同步读取的数据<br>
     */
    public byte[] readBlocking() throws Exception {
        enqueueDelay(0);
        // The thread waits on this pipe's monitor, which onSuccess notifies when the current
        // command's block state is set. The returned copy keeps readData private.
        wait();
        return readData == null ? null : readData.clone();
    }
}
