/*
 * Reassembles framed Bluetooth packets that may arrive split over several calls, then hands each
 * complete packet and its two command bytes to the inherited parseCmd; no checksum is checked
 * here. The inherited buffer, bufferIndex and bufferLength carry a partial packet from one call to
 * the next, so chunks must be passed in arrival order.
 */
package com.calsalio.bind.logic.api.bind.modules.ble_wifi.parser;

import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothoperate.mode.CmdInfo;
import com.calsalio.bluetoothoperate.parser.HetOpenPlatformParser;
import com.calsalio.log.Logc;

public class HetBluetoothParserNoCrc extends HetOpenPlatformParser {

    @Override
    public CmdInfo parse(byte[] datas) {
        if (datas == null || datas.length == 0) {
            return null;
        }
        byte[] tmpBytes;
        if (bufferIndex == 0 ||
                buffer.length < bufferIndex + datas.length) {
            // A packet starts with ':' followed by two bytes giving the payload size, so the whole
            // frame is 3 plus that size: a size of 5 gives an 8-byte buffer.
            if (':' == datas[0] && bufferIndex == 0 && datas.length >= 3) {
                tmpBytes = new byte[2];
                tmpBytes[0] = datas[1];
                tmpBytes[1] = datas[2];
                int dataLength = ConvertUtil.bytesToInt(tmpBytes);
                buffer = new byte[3 + dataLength];
                bufferLength = 3 + dataLength;
                System.arraycopy(datas, 0, buffer, 0, Math.min(datas.length, buffer.length));
            }
        } else {
            System.arraycopy(datas, 0, buffer, bufferIndex, datas.length);
        }

        bufferIndex += datas.length;
        // Returns null while bytes are still missing. With an 8-byte frame, a 5-byte first chunk
        // leaves bufferIndex at 5 and returns here; a 3-byte second chunk brings it to 8 and falls
        // through.
        if (bufferIndex < bufferLength && buffer.length >= bufferIndex) {
            return null;
        }

        byte[] data = new byte[bufferIndex];
        if (buffer.length >= bufferIndex) {
            System.arraycopy(buffer, 0, data, 0, bufferIndex);
        }
        bufferIndex = 0;
        Logc.log("receive data:" + HexUtil.encodeHexStr(data));

        // Frames shorter than six bytes cannot hold the command at bytes 4 and 5, so they are
        // dropped after the buffer is reset.
        if (data.length < 6) {
            return null;
        }

        byte[] cmd = new byte[]{data[4], data[5]};

        return parseCmd(data, cmd);
    }

}
