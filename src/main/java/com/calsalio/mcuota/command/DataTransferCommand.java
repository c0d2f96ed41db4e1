/*
 * Sends a firmware file to the MCU as command 68, one command per numbered block, and waits for an
 * acknowledgement of each block before moving on. send reads the whole file and puts a two-byte
 * block number, counted from 1, in front of each chunk of up to 128 bytes. A block is sent again
 * up to MAX_RETRY more times, while onResponse sets the shared acked flag that send polls through
 * waitForAck. Progress is reported per block, and McuCommand.run reports completion after the last
 * block.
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
 *       分块传输文件内容
 *       MCU组包 ：CMD ：0x44
 *                当前块数（2字节）
 *                data
 *
 */
public class DataTransferCommand extends McuCommand {

    /**
     * 每块128字节，每块等待一个ACK
     */
    private final int BLOCK_SIZE = 128;
    /**
     * Null when the path is not an existing regular file; send then fails at once without reading
     * anything.
     */
    private File file;

    public DataTransferCommand(McuBluetoothDevice device,McuCallback listener,String filePath) {
        super(device,listener);
        File file = new File(filePath);

        if(file.exists() && file.isFile()){
            this.file = file;
        }else{
            // As in FileInfoCommand, a missing file leaves file null; the failure is reported
            // again from send.
            onFailed(new McuMessage("No exist file!", this));
        }

    }

    private void sendBlock(byte[] param){
        sendCommand(param, 68);
    }

    @Override
    public void send() {
        if (file == null) {
            onFailed(new McuMessage("No exist file!", this));
            return;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            int availableSize = in.available();
            byte[] bytes = new byte[availableSize];
            in.read(bytes);

            int i = 0;
            // A reused buffer of 2 + 128 bytes. sendCommand clones it, so overwriting it for the
            // next block does not change the parameter already handed over.
            byte[] blocks = new byte[BLOCK_SIZE + 2];

            // 块，块总数
            int block = 0, totalBlock = (availableSize + BLOCK_SIZE - 1) / BLOCK_SIZE;

            // An empty file sends no block and sets no ack, so run then waits and retries as it
            // does for any unanswered command.
            outer:while(i < availableSize) {

                //复制块数据（128）
                if (i + BLOCK_SIZE < availableSize) {
                    System.arraycopy(bytes, i, blocks, 2, BLOCK_SIZE);
                } else {
                    blocks = new byte[availableSize - i + 2];
                    System.arraycopy(bytes, i, blocks, 2, blocks.length - 2);
                }

                // The counter is incremented before use, so the first block carries number 1.
                System.arraycopy(ConvertUtil.intToBytes(++block,2),0,blocks,0,2);

                // 首次发送加最多MAX_RETRY次重发
                for (int retry = 0; retry <= MAX_RETRY; retry++) {
                    sendBlock(blocks);
                    waitForAck(ACK_TIMEOUT_MS);
                    if (acked) {
                        //最后一块：上报完成
                        if (blocks.length - 2 + i == availableSize) {
                            onProgress(new McuMessage(100, this));
                            // acked stays set, so run reports the completion once send returns.
                            break outer;
                        } else {
                            // Integer percentage of blocks done. For 3 blocks, this gives 33 and
                            // then 66, before the final 100.
                            onProgress(new McuMessage(block * 100 / totalBlock, this));
                            i += blocks.length - 2;
                            // Cleared so the next block waits for its own acknowledgement and not
                            // the previous one.
                            acked = false;
                            break;
                        }
                    } else if (retry == MAX_RETRY) {
                        // The block had its retries: the transfer fails here, and run does not
                        // send the file again from its first block.
                        retriesLeft = 0;
                        onFailed(new McuMessage("No Ack", this));
                        return;
                    }
                }

            }

        } catch (IOException e) {
            onFailed(new McuMessage("file error", this));
            return;
        }
    }

    @Override
    protected void onResponse(byte[] res) {
        // Only 10-byte replies count: bytes 4-5 must equal WRITE_DATA_REPLY and byte 8 must be 0.
        // Any other reply is ignored, so the wait times out and the block is sent again.
        if(res.length != 10){
            return;
        }



        byte[] bytes = new byte[2];
        System.arraycopy(res, 4, bytes, 0, 2);

        if(Arrays.equals(bytes, CmdConstant.HetCmdConstant.WRITE_DATA_REPLY)){
            if(res[8] == (byte)0){
                acked = true;
            }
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
        // Goes through onFailed, which reaches the listener only once retriesLeft is 0.
        onFailed(new McuMessage(exception.getDescription(), this));
    }


}
