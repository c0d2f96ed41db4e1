/*
 * Keeps one facade per key in a static map; each method logs where needed and forwards to the
 * ZalriViaBleHelper for that same key, so commands from any facade with the same key share one
 * helper, one handler thread and one device connection. The command methods pass 0 as the helper's
 * last argument.
 */
package com.zalrivia.library.ble.zalrivia;

import android.content.Context;
import android.util.Log;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BleFacade {

    private static BleFacade instance;
    private String           key;
    private static final String TAG = "ZalriViaBle";
    private static Map<String, BleFacade> instances = new HashMap<String, BleFacade>();

    private BleFacade(String key) {
        this.key = key;
    }

    /**
     * Returns the cached facade for key, creating and storing it on first use; nothing here
     * removes entries, so release leaves the facade in the map.
     */
    public static BleFacade forKey(String key) {
        BleFacade instance = instances.get(key);
        if(instance == null) {
            instance = new BleFacade(key);
            instances.put(key, instance);
        }
        return instance;
    }
    /**
     * The key argument names the listener inside the helper, while this.key selects which helper
     * receives it.
     */
    public void addListener(String key, BaseStateListener baseStateListener){
        ZalriViaBleHelper.getInstance(this.key).addListener(key,baseStateListener);
    }
    public void removeListener(String key){
        ZalriViaBleHelper.getInstance(this.key).removeListener(key);
    }
    /**
     * Releases the helper for this key; a later call through this facade gets a fresh helper from
     * getInstance, since release removes the old one from the helper map.
     */
    public void release(){
        ZalriViaBleHelper.getInstance(this.key).release();
    }
    // 清除历史/Clear History
    public void clearHistory(Context ctx, ICmdStateListener upgradeListener) {
        Log.i(TAG, "发送清除历史数据命令");
        ZalriViaBleHelper.getInstance(key).clearHistory(upgradeListener, 0);
    }

    // 请求升级/Request Upgrade
    public void requestUpgrade(Context ctx, String tag, ICmdStateListener upgradeListener) {
        Log.i(TAG, "发送升级握手命令");
        ZalriViaBleHelper.getInstance(key).requestUpgrade(tag, upgradeListener, 0);
    }

    // 获取实时数据/Get Realtime Data
    public void getRealtimeData(Context ctx, ICmdStateListener upgradeListener) {
        Log.i(TAG, "发送获取实时数据命令");
        ZalriViaBleHelper.getInstance(key).getRealtimeData(upgradeListener, 0);
    }

    // 获取历史数据/Get History Data
    public void getHistoryData(Context ctx, ICmdStateListener upgradeListener) {
        Log.i(TAG, "发送获取历史数据命令");
        ZalriViaBleHelper.getInstance(key).getHistoryData(upgradeListener, 0);
    }

    // 升级/Upgrade
    public void upgrade(Context ctx, String filename, File upgradeFile, ICmdStateListener callback) {
        Log.i(TAG, "发送升级命令");
        ZalriViaBleHelper.getInstance(key).upgradeFirmware(filename, upgradeFile, callback, 0);
    }
    public void upgradeWithReboot(Context ctx, String filename, File upgradeFile, ICmdStateListener callback) {
        Log.i(TAG, "发送升级命令");
        ZalriViaBleHelper.getInstance(key).upgradeFirmwareWithReboot(filename, upgradeFile, callback, 0);
    }
}
