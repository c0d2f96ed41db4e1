package com.calsalio.bluetoothoperate.listener;

/**
 * Converts between JSON text and device bytes, keyed by the command number so each command can use
 * its own layout.
 */
public interface IBleModelParse {

    // json 转成 byte[]
    byte[] parseJsonToByte(int cmd, String jsonObject);

    // byte[] 转成 json
    String parseByteToJson(int cmd, byte[] data);

}
