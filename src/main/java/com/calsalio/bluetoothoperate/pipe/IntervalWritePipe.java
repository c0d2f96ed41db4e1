/*
 * Write pipe that sends each queued command as a series of chunks, with a fixed pause between
 * writes. MSG_NEXT takes the next command only when none is in progress, fills pendingData from
 * buildDataQueue and posts sendNextTask. sendNext writes one chunk and schedules the next one
 * after interval milliseconds. It clears currentCmd and sends MSG_NEXT once the last chunk is
 * written or a write fails. Write confirmations are ignored, so a command counts as done once its
 * writes have been issued.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;

/**
 * <p>描述：每隔一段时间执行的数据写入管道</p>
 * 1. 定义每次开启管线队列的操作<br>
 * 2.定义周期内的操作<br>
 * 3.继承 QueuedWritePipe 队列循环管道 <br>
 * <p>
 */

public class IntervalWritePipe extends QueuedWritePipe {

    /**
     * Pause in milliseconds between chunk writes. The constructor replaces this default.
     */
    private int interval = 15;

    /**
     * <p>作用描述：每隔一段时间的发送数据<br>
     * 其他备注：</p>
     * 1.设置间隔时间<br>
     * 2.设置写入的数据类型<br>
     * 3.创建处理消息的handler <br>
     *
     * @param packet   Uuid的队列<br>
     * @param interval 间隔时间<br>
     */

    public IntervalWritePipe(UuidPacket packet, int interval) {
        super(packet);
        this.interval = interval;
        //设置写入的数据类型
        wrapper.setDataType(DataType.OUT);
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logc.log("history:handleMessage------");
                switch (msg.what) {
                    case MSG_NEXT:
                        Logc.log("history:currentCmdInfo------MSG_FILL_DATA--" + (currentCmd == null));
                        if (cmdQueue.size() > 0 && currentCmd == null) {
                            currentCmd = cmdQueue.remove(0);
                            try {
                                pendingData.addAll(buildDataQueue(currentCmd));
                                // 投递发送任务
                                handler.post(sendNextTask);
                            } catch (Exception e1) {
                                // After a build failure no MSG_NEXT is sent, so the remaining
                                // queued commands wait until another MSG_NEXT wakes the handler.
                                notifyFailure(new InitiatedException().setDescription("error data"));
                                currentCmd = null;
                                e1.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * <p>作用描述：发送失败的接口调用<br>
     * 其他备注：</p>
     * 1.如果当前命令不为空，按照当前指令的回调处理错误<br>
     *
     * @param exception 异常原因<br>
     */
    private void notifyFailure(BleException exception) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            currentCmd.getCallback().onFailure(exception.setTag(currentCmd));
        }
    }

    /*
     * <p>作用描述：发送下一个数据包<br>
     * 其他备注：</p>
     * 1.如果待发送数据为空，就不进行操作<br>
     * 2.从集合中取出一个首位数据<br>
     * 3.特征值不为空且写入成功时<br>
     * 3.1 队列不为空，延迟发送下一个数据<br>
     * 3.2 否则清空当前的指令，并发送消息处理下一个命令<br>
     * 4.不满足步骤3的情况，提示异常 <br>
     */
    private void sendNext() {
        // An empty pendingData leaves currentCmd untouched.
        if (pendingData.isEmpty()) return;
        DataInfo data = pendingData.poll();
        // A write that fails drops the remaining chunks of the command and moves on to the next
        // command.
        if (characteristic != null && bluetooth.writeCharacteristic(gatt, characteristic, data.getData(), wrapper)) {
            if (!pendingData.isEmpty()) {
                handler.postDelayed(sendNextTask, interval);
            } else {
                currentCmd = null;
                // Clearing currentCmd before MSG_NEXT is what lets the handler take the next
                // command.
                handler.sendEmptyMessage(MSG_NEXT);
            }
        } else {
            notifyFailure(new OtherException(characteristic == null
                    ? "Write on null characteristic" : "Write characteristic failed"));
            pendingData.clear();
            currentCmd = null;
            handler.sendEmptyMessage(MSG_NEXT);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        pendingData.clear();
    }

    /**
     * <p>作用描述：重置命令发送<br>
     * 其他备注：</p>
     * 1.取消操作并清空待发送数据<br>
     */
    @Override
    public void reset() {
        // cancel also removes posted tasks, so a chunk series in progress stops along with the
        // queue.
        cancel();
    }

    /**
     * Left empty so write confirmations never reach the command callback through
     * BasePipe.onSuccess.
     */
    @Override
    public void onSuccess(byte[] value, int type) {
        /*
         * 写入成功不做处理
         */
    }

    /*
     * <p>作用描述：失败之后的错误处理<br>
     * 其他备注：</p>
     * 1.先移除超时消息<br>
     * 2.失败之后处理命令<br>
     * 3.失败之后清空当前命令<br>
     */
    @Override
    public void onFailure(BleException exception) {
        // Pending chunks stay in pendingData and no MSG_NEXT is sent here, unlike a failed write
        // in sendNext.
        handler.removeMessages(MSG_TIMEOUT);
        notifyFailure(exception);
        currentCmd = null;

    }
}
