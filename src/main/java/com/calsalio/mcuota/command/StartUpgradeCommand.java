/*
 * Asks the MCU to start an upgrade. send issues command 66 with an empty payload, and onResponse
 * marks the command acknowledged when a reply longer than 6 bytes carries WRITE_FILE_START_REPLY
 * in bytes 4 and 5. McuCommand.run handles the waiting and the retries.
 */
package com.calsalio.mcuota.command;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.McuMessage;
import com.calsalio.mcuota.callback.McuCallback;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.util.Arrays;

/**
 * 功能描述
 *       开始升级命令
 *
 */
public class StartUpgradeCommand extends McuCommand{

    public StartUpgradeCommand(McuBluetoothDevice device,McuCallback listener) {
        super(device,listener);
    }

    @Override
    public void send() {
        // No parameter bytes; the command number alone carries the request.
        sendCommand(new byte[0], 66);
    }

    @Override
    protected void onResponse(byte[] res) {

        if(res.length <= 6){
            return;
        }

        byte[] bytes = new byte[2];
        System.arraycopy(res, 4, bytes, 0, 2);

        if(Arrays.equals(bytes, CmdConstant.HetCmdConstant.WRITE_FILE_START_REPLY)){
            acked = true;
        }
    }

    /**
     * 当从设备收到返回命令时回调
     *
     * @param value     设备返回的命令
     * @param extraCode 额外数据
     */
    @Override
    public void onSuccess(final CmdInfo value, int extraCode) {
        onResponse((byte[]) value.getReceivePacket());
    }

    /**
     * 当发送命令失败，或者等待从设备返回命令失败时回调
     *
     * @param exception         异常
     */
    @Override
    public void onFailure(BleException exception) {
        // Reported through onFailed, so the listener hears about it only after the last attempt.
        onFailed(new McuMessage(exception.getDescription(), this));
    }
}
