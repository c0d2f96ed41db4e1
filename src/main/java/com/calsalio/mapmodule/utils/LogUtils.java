/*
 * Writes debug-level messages to the Android log under an empty tag.
 */
package com.calsalio.mapmodule.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg){
        Log.d("",msg);
    }

}
