package com.calsalio.ble.wifi.parser;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.module.util.Logc;

/**
 * Joins a frame split over several writes and hands it to parseCmd. The frame starts with ':', and
 * bytes 4-5 select the command.
 */
public class HetBluetoothParserNoCrc extends HetOpenPlatformParser{

    @Override
    public CmdInfo parse(byte[] data) {
        if(data == null || data.length == 0){
            return null;
        }

        // 此处主要合并分包数据，获取的是完整的字节数据
        if (bufferIndex != 0 && buffer != null && buffer.length >= bufferIndex + data.length) {
            System.arraycopy(data, 0, buffer, bufferIndex, data.length);
        } else if (data[0] == ':' && bufferIndex == 0) {//第一个头 冒号
            if (data.length < 3) {
                return null;
            }
            // Frame size is the two-byte length after ':' plus 3 for the colon and the length
            // bytes. A length of 10 gives 13.
            bufferLength = ConvertUtil.bytesToInt(new byte[]{data[1], data[2]})+3;
            buffer = new byte[Math.max(bufferLength, data.length)];
            System.arraycopy(data, 0, buffer, 0, data.length);
        } else {
            // A fragment that neither continues the buffer nor starts a frame is dropped, so it
            // is not held in front of the next frame.
            bufferIndex = 0;
            return null;
        }
        bufferIndex += data.length;
        // Wait for the remaining fragments before handing the frame on.
        if (buffer != null && bufferIndex < bufferLength) {
            return null;
        }

        byte[] temp = new byte[bufferIndex];
        if(buffer != null && buffer.length >=bufferIndex)
            System.arraycopy(buffer, 0, temp, 0, bufferIndex);

        bufferIndex = 0;

        // Shorter input cannot hold the command bytes read below, so it is dropped.
        if (temp.length < 6) {
            return null;
        }

        Logc.print("receive data:" + HexUtil.toHexString(temp));
        byte[] bmdtype = new byte[]{temp[4], temp[5]};

        return parseCmd(temp, bmdtype);
    }
}
