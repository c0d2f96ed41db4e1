/*
 * Static helper that cuts an eight-character window from the centre of a MAC string.
 */
package com.calsalio.mqtt.sdk.utils;

import android.text.TextUtils;

public class MqttUtils {

    //截取MAC的中间8位，如果MAC长度不大于8则返回null
    public static String extractMiddle(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }

        int length = mac.length();
        String childCode = null;
        if (length > 8) {
            int start;
            int end;
            // For odd lengths, the window starts at (length-1)/2 - 4. A 9-character MAC gives
            // middle 4 and characters 0 to 7. For even lengths, 12 gives middle 6 and characters 2
            // to 9.
            if (length % 2 == 1) {
                int middle = (length - 1) / 2;
                start = middle - 4;
                end = middle + 4;
            } else {
                int middle = (length) / 2;
                start = middle - 4;
                end = middle + 4;
            }
            childCode = mac.substring(start, end);
        }
        return childCode;
    }

}
