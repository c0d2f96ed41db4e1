/*
 * Sends byte commands over a BLE characteristic one at a time, splitting each into packetSize-byte
 * chunks and writing a chunk only after the previous one is acknowledged. submit appends to
 * cmdQueue and sends message 1, and the handler starts a command only when currentCmd is null, so
 * commands never overlap. sendNextTask and sendNext write the head chunk, and the onSuccess and
 * onFailure write callbacks advance, retry or abort the command. The timeout, write-error and
 * success paths clear the command state and send message 1 so the next queued command starts.
 */
package com.calsalio.bluetoothoperate.pipe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.mode.DataInfo;
import com.calsalio.log.Logc;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 描述: 写入数据指定数据
 */
public class QueuedWritePipe extends BasePipe {
    /**
     * Chunk size in bytes, shared by every pipe; buildDataQueue reads it when a command is split,
     * so a change affects only commands started afterwards.
     */
    public static int packetSize = 20;
    /**
     * Chunks of the active command; the head is the chunk in flight and leaves the queue only when
     * its write is acknowledged, so a retry re-sends it.
     */
    protected Queue<DataInfo> pendingData = new LinkedList<>();
    /**
     * Chunk last handed to sendNext; onFailure reads its remaining retries to choose between
     * re-sending and giving up.
     */
    private DataInfo currentData;
    /**
     * Runs 100 ms after a command starts, then right after each acknowledged or retried chunk; it
     * writes only while idle is false.
     */
    protected Runnable sendNextTask = new Runnable() {

        @Override
        public void run() {
            Logc.debug("history:" + "isPauseTask" + idle);
            if (!idle) {
                sendNext();
            }
        }
    };

    public QueuedWritePipe(UuidPacket wrapper) {
        super(wrapper);
        this.wrapper.setDataType(DataType.OUT);
        // Bound to the constructing thread's Looper, so that thread must have one; every message
        // and sendNextTask run there.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Logc.debug("history:" + "handleMessage------");
                switch (msg.what) {
                    // 超时
                    case -1:
                        Logc.debug("history:" + "time out------");
                        // The whole command fails, its unsent chunks are dropped, and message 1
                        // then starts the next queued command.
                        notifyFailure(new TimeoutException());
                        pendingData.clear();
                        currentCmd = null;
                        handler.sendEmptyMessage(1);
                        break;
                    // 取下一条指令并拆包发送
                    case 1:
                        try {
                            Logc.debug("history:" + "currentCmdInfo------MSG_FILL_DATA--(currentCmdInfo == null)" + (currentCmd == null ? true : "false " + currentCmd.getCmd()) + ",queue" + cmdQueue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Starting only when no command is active keeps one command's chunks from
                        // interleaving with another's.
                        if (cmdQueue.size() > 0 && currentCmd == null) {
                            currentCmd = cmdQueue.remove(0);
                            try {
                                Logc.debug("history:" + "currentCmdInfo------MSG_FILL_DATA--currentCmdInfo == " + currentCmd.getCmd());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // A sendParameter that is not a byte array makes the cast in
                                // buildDataQueue throw, which the catch below reports as error
                                // data.
                                pendingData.addAll(buildDataQueue(currentCmd));
                                handler.postDelayed(sendNextTask, 100);
                                // Passes the -1 what-code that the timeout branch handles.
                                sendCommandMessage(currentCmd, -1);
                            } catch (Exception e) {
                                notifyFailure(new InitiatedException().setDescription("error data"));
                                currentCmd = null;
                                e.printStackTrace();
                            }
                        }
                        break;

                }
            }
        };
    }

    /**
     * Tags the exception with the active command; does nothing when there is no command or no
     * callback.
     */
    private void notifyFailure(BleException exception) {
        if (currentCmd != null && currentCmd.getCallback() != null) {
            currentCmd.getCallback().onFailure(exception.setTag(currentCmd));
        }
    }

    private void sendNext() {
        if (!pendingData.isEmpty()) {
            // Peeks rather than polls, so the chunk stays at the head until onSuccess removes it.
            currentData = pendingData.peek();
            currentData.decrementRetry();
            // A missing characteristic or a write that does not start aborts the whole command at
            // once, with no retry, and moves on to the next command.
            if (characteristic == null || !GattHelper.writeCharacteristic(gatt, characteristic, currentData.getData(), wrapper)) {
                notifyFailure(new OtherException("Write on null characteristic"));
                pendingData.clear();
                currentCmd = null;
                // Cancels the pending timeout so it cannot fail the command started next.
                handler.removeMessages(-1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        pendingData.clear();
    }

    @Override
    public void onSuccess(byte[] data, int dataType) {
        // A write answered after its command timed out has no chunks left to complete.
        if (pendingData.isEmpty()) {
            return;
        }
        // With chunks of 20, 20 and 5 bytes, the third acknowledgement empties the queue and
        // completes the command.
        pendingData.remove();
        if (!pendingData.isEmpty()) {
            handler.post(sendNextTask);
        } else {
            if (currentCmd != null && currentCmd.getCallback() != null) {
                currentCmd.getCallback().onSuccess(currentCmd, dataType);
            }
            currentCmd = null;
            handler.removeMessages(-1);
            handler.sendEmptyMessage(1);
        }

        BluetoothDeviceManager.getInstance().scheduleNextCmd();
    }

    @Override
    public void reset() {
        cancel();
    }

    @Override
    public void onFailure(BleException exception) {
        handler.removeMessages(-1);
        // Gives up when currentData is null or its retries are spent; otherwise sendNextTask
        // re-sends the same head chunk.
        if (currentData == null || currentData.getRetry() <= 0) {
            notifyFailure(exception);
            pendingData.clear();
            currentCmd = null;
        } else {
            handler.post(sendNextTask);
        }

        BluetoothDeviceManager.getInstance().sendNextCmd();
    }

    /**
     * Splits the byte-array parameter into chunks of at most packetSize bytes, each with the
     * command's retry count. With packetSize 20, 45 bytes give chunks of 20, 20 and 5 as pos goes
     * 0, 20, 40, 45. Because of the do-while, an empty array still yields one zero-length chunk; a
     * null parameter yields an empty queue.
     */
    protected Queue<DataInfo> buildDataQueue(CmdInfo cmdInfo) {
        Queue<DataInfo> dataQueue = new LinkedList<>();
        byte[] send = (byte[]) cmdInfo.getSendParameter();
        if (send != null) {
            int pos = 0;
            do {
                byte[] newData = new byte[send.length - pos];
                System.arraycopy(send, pos, newData, 0, send.length - pos);
                int size = packetSize;
                if (newData.length <= packetSize) {
                    size = newData.length;
                    pos += newData.length;
                } else
                    pos += packetSize;

                byte[] packetData = new byte[size];
                System.arraycopy(newData, 0, packetData, 0, size);
                DataInfo data = new DataInfo();
                data.setData(packetData);
                data.setRetry(cmdInfo.getRetry());
                dataQueue.offer(data);
            } while (pos < send.length);
        }
        return dataQueue;
    }

    public void submit(CmdInfo cmdInfo) {
        if (cmdInfo == null || cmdInfo.getSendParameter() == null) {
            throw new IllegalArgumentException("Illegal CmdInfo!");
        }
        cmdQueue.add(cmdInfo);
        // Starts this command at once if no command is active; otherwise it stays queued behind
        // the active one.
        handler.sendEmptyMessage(1);
    }

}
