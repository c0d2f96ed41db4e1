/*
 * Tells the MCU about the firmware file with command 67. send builds a 9-byte parameter from the
 * file's size, block count, a fixed byte and a checksum. onResponse sets acked when a reply
 * carries WRITE_FILE_INFO_REPLY, which ends the wait in McuCommand.run.
 */
package com.calsalio.mcuota.command;

import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothoperate.common.CmdConstant;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.mcuota.bean.McuMessage;
import com.calsalio.mcuota.callback.McuCallback;
import com.calsalio.mcuota.manager.McuBluetoothDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 功能描述
 *       文件信息命令
 *
 */
public class FileInfoCommand extends McuCommand {

    /**
     * 每块128字节
     */
    private final int BLOCK_SIZE = 128;
    private File file;


    public FileInfoCommand(McuBluetoothDevice device,McuCallback listener, String filePath) {
        super(device,listener);
        File file = new File(filePath);

        if(file.exists() && file.isFile()){
            this.file = file;
        }else{
            // The file stays null on failure; since retriesLeft is still above zero the listener
            // may not hear about it here, so send reports the failure again.
            onFailed(new McuMessage("No exist file!", this));
        }

    }

    @Override
    public void send() {
        if (file == null) {
            onFailed(new McuMessage("No exist file!", this));
            return;
        }
        // Layout: bytes 0-3 hold the total size, 4-5 the block count, 6 a fixed value and 7-8 the
        // checksum.
        byte[] param = new byte[9];

        try {
            FileInputStream in = new FileInputStream(file);
            int availableSize = in.available();
            byte[] bytes = new byte[availableSize];
            in.read(bytes);

            //总字节数
            System.arraycopy(ConvertUtil.intToBytes(availableSize, 4), 0, param, 0, 4);
            //总块数
            System.arraycopy(ConvertUtil.intToBytes((availableSize + BLOCK_SIZE - 1) / BLOCK_SIZE, 2), 0, param, 4, 2);
            param[6] = (byte)0x89;
            //sum校验
            int sum = 0;
            // Adds every byte as an unsigned value from 0 to 255. For example, 0x01 and 0xFF sum
            // to 256, where signed adding would give 0.
            for (int i = 0; i < availableSize; i++) {
                sum += (bytes[i] & 0xFF);
            }
            System.arraycopy(ConvertUtil.intToBytes(sum, 2), 0, param, 7, 2);
        } catch (IOException e) {
            onFailed(new McuMessage("read file error", this));
        }

        sendCommand(param, 67);
    }

    @Override
    protected void onResponse(byte[] res) {

        // Replies of 6 bytes or fewer are skipped. Only bytes 4-5 are compared; no status byte is
        // checked.
        if(res.length <= 6){
            return;
        }

        byte[] bytes = new byte[2];
        System.arraycopy(res, 4, bytes, 0, 2);

        if(Arrays.equals(bytes, CmdConstant.HetCmdConstant.WRITE_FILE_INFO_REPLY)){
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
        onFailed(new McuMessage(exception.getDescription(), this));
    }


}
