/*
 * Parses a 4-byte temperature notification, checks its XOR byte and publishes the reading, in
 * tenths of a degree, as a string with a timestamp. onNotifyData validates the frame and calls
 * setTemp. setTemp stores the text and time, sets the manager's upload flag by range and passes
 * both values in the run object to the converter.
 */
package com.meltezo.ble.local.module;

import com.meltezo.ble.base.ClinkBleLocalModule;
import com.meltezo.ble.base.manager.ClinkBleLocalManager;
import com.meltezo.ble.base.util.Util;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;

import org.json.JSONException;
import org.json.JSONObject;

public class GaoMuModule extends ClinkBleLocalModule {

    private long Base_Null_Clock_Date;
    private String Base_Null_String_Temp;

    public GaoMuModule(ClinkBleLocalManager manager) {
        super(manager);
    }

    public long getBase_Null_Clock_Date() {
        return Base_Null_Clock_Date;
    }

    public String getBase_Null_String_Temp() {
        return Base_Null_String_Temp;
    }

    @Override
    public void onNotifyData(byte[] data) {
        String dataStr = Util.bytes2HexString(data);
        // The hex form must be at least 8 characters (4 bytes) and begin with FF, and any bytes
        // after the fourth are ignored.
        if (dataStr.length() < 8 || !dataStr.startsWith("FF")) {
            Logc.error(TAG, "data not start with FF!");
            return;
        }
        String tempStr1 = dataStr.substring(2, 4);
        String tempStr2 = dataStr.substring(4, 6);
        String xorStr = dataStr.substring(6, 8);
        int temp1 = Integer.valueOf(tempStr1, 16);
        int temp2 = Integer.valueOf(tempStr2, 16);
        // Bytes 1 and 2 form a big-endian value in tenths, so FF 01 6E 6F gives 0x016E = 366, read
        // as 36.6.
        int temp = (temp1 << 8) | temp2;
        // Byte 3 must equal the XOR of bytes 1 and 2, as 0x01 ^ 0x6E = 0x6F does. On a mismatch a
        // toast is shown and nothing is published.
        int xor = Integer.valueOf(tempStr1, 16) ^ Integer.valueOf(tempStr2, 16);
        if (xor != Integer.valueOf(xorStr, 16)) {
            ToastUtil.showToast(manager.getContext(), "温度校验失败");
            return;
        }
        Logc.debug(TAG, "temp :" + (temp / 10.0));
        setTemp(String.valueOf(temp / 10.0));
    }

    public void setBase_Null_Clock_Date(long updateTime) {
        this.Base_Null_Clock_Date = updateTime;
    }

    public void setBase_Null_String_Temp(String tempText) {
        this.Base_Null_String_Temp = tempText;
    }

    public void setTemp(String temp) {
        float temperature = Float.parseFloat(temp);
        // True only strictly between 32 and 45, so 36.6 passes while 32.0 and 45.0 do not.
        boolean flag = temperature > 32 && temperature < 45;
        setBase_Null_Clock_Date(System.currentTimeMillis());
        setBase_Null_String_Temp(temp);
        manager.setUploadFlag(flag);
        JSONObject runObject = getRunObject();
        try {
            runObject.put("Base_Null_Clock_Date", System.currentTimeMillis());
            runObject.put("Base_Null_String_Temp", temp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Still sent if a put failed, in which case the object lacks that key.
        manager.convert.to3AProtocol(runObject.toString());
    }
}
