/*
 * Base for MCU upgrade commands run on the device's executor. run calls send, polls for an
 * acknowledgement and tries again until MAX_RETRY attempts are used. Subclasses send packets
 * through sendCommand, which registers the command itself as the response callback, and they set
 * the shared acked flag in onResponse. Progress and completion go straight to the listener, but
 * failures only once retriesLeft reaches 0, so errors during earlier attempts are held back while
 * run retries.
 */
package com.calsalio.mcuota.command;

import com.calsalio.bluetoothbase.callback.OnDisplayChangeListener;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.McuMessage;
import com.calsalio.mcuota.callback.McuCallback;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.util.concurrent.ExecutorService;

/**
 * 功能描述 MCU命令基类
 *
 */
public abstract class McuCommand implements Runnable, McuCallback, OnDisplayChangeListener<CmdInfo> {

    /**
     * 最大重试次数
     */
    public static final int MAX_RETRY = 3;

    /**
     * 等待ACK的超时时间
     */
    public static final int ACK_TIMEOUT_MS = 5000;

    /**
     * 升级过程回调
     */
    protected McuCallback listener;

    /**
     * 用于控制取消本次升级
     */
    protected boolean cancelled = false;

    /**
     * Set by a subclass's onResponse on the response callback's thread and read by waitForAck and
     * run. run never clears it.
     */
    protected boolean acked;
    protected int retriesLeft;
    private ExecutorService executor;
    protected McuBluetoothDevice device;

    public McuCommand(McuBluetoothDevice device,McuCallback listener) {
        this.listener = listener;
        cancelled = false;
        this.device = device;
        retriesLeft = MAX_RETRY;
    }

    @Override
    public void onProgress(McuMessage msg) {
        if(listener != null) listener.onProgress(msg);
    }

    @Override
    public void onCompleted(McuMessage msg) {
        if(listener != null) listener.onCompleted(msg);
    }

    @Override
    public void onFailed(McuMessage msg) {
        // While attempts remain, the failure is dropped so that run can retry without the listener
        // seeing an error.
        if (listener != null && retriesLeft == 0){
            listener.onFailed(msg);
        }
    }


    public void sendCommand(byte[] param, int cmd) {

        if (device != null){

            CmdInfo info = new CmdInfo();
            info.setCallback(this);
            // The clone keeps callers that reuse their buffer from changing the parameter after it
            // is handed over.
            info.setSendParameter(param.clone());
            info.setMac(device.getMac());
            info.setCmd(cmd);
            // The command's time limit equals the acknowledgement wait, so both give up after 5000
            // ms.
            info.setLimitTime(ACK_TIMEOUT_MS);
            device.sendCmd(info);
        }else{
            onFailed(new McuMessage("McuBluetoothDevice is null!", this));
        }

    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * 检查ACK确认，超时返回false
     *
     * @param timeout 超时时间（毫秒）
     * @return 是否在超时前结束等待
     */
    public boolean waitForAck(int timeout) {

        // Polls every 10 ms, which is 500 polls for 5000 ms. It returns true only when an ack or
        // cancel ended the wait with polls left. An interrupt is swallowed and polling goes on.
        int x = timeout / 10;
        while (!cancelled && x> 0 && !acked) {
            x--;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return x> 0;
    }

    @Override
    public void run() {
        // The count is decremented before send, so MAX_RETRY = 3 gives three attempts. After the
        // last one retriesLeft is 0, so the final failure below reaches the listener.
        while (retriesLeft > 0) {
            --retriesLeft;
            send();

            waitForAck(ACK_TIMEOUT_MS);

            if (acked) {
                onCompleted(new McuMessage(this));
                return;
            }

        }

        // No Ack
        onFailed(new McuMessage("No ack after retry many times", this));
    }

    protected abstract void onResponse(byte[] data);

    public abstract void send();

    public void start() {

        // Without an executor from the device, the command never runs and no callback fires.
        executor = device.getExecutor();

        if (executor == null) {
            return;
        }

        executor.execute(this);
    }

}
