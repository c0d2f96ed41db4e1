/*
 * Reads and writes boolean flags in one private preferences file. A null context turns a write
 * into a no-op and makes a read return the caller's default.
 */
package com.calsalio.share.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 分享/登录 SDK 配置项（hetLoginSDKConfigs.xml 解析结果）的 SharedPreferences 存取。
 */
public class HetShareSDKSPUtil {
    private static final String SP_NAME = "het_share_sdk_config";

    private HetShareSDKSPUtil() {
    }

    private static SharedPreferences sp(Context context) {
        // Going through the application context means the Activity a caller passes is not the
        // context that opens the file.
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return sp(context).getBoolean(key, defValue);
    }
}
