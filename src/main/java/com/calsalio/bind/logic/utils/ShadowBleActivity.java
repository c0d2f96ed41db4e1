/*
 * Short-lived activity that asks for Bluetooth to be turned on and passes the answer to the BLE
 * module obtained from ModuleManager. Creation or a new intent starts the request.
 * onActivityResult then reports either scan start or failure, and finishes the activity.
 */
package com.calsalio.bind.logic.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.bind.logic.api.bind.ModuleManager;
import com.calsalio.bluetoothbase.utils.BleUtil;

/**
 * <p>Title: ShadowBleActivity</p>
 * <p>Description: 请求打开蓝牙并将结果通知给蓝牙模块</p>
 */

public class ShadowBleActivity extends Activity {
    /**
     * Same value as BindUtil.OPEN_BLE, and onActivityResult matches on it.
     */
    private final int OPEN_BLE = 190;
    private void handleIntent(Intent intent) {
        openBel(this);
    }
    /**
     * On one device model, Bluetooth is enabled directly and no activity result follows.
     * Elsewhere, the system dialog answers through onActivityResult.
     */
    private void openBel(Activity activity) {
        if( SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")){
            BluetoothAdapter.getDefaultAdapter().enable();
        }else{
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, OPEN_BLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (OPEN_BLE == requestCode) {
            // On OK, support and enabled state are read again before notifying the scan and then
            // starting config. Each failing check reports its own message.
            if (resultCode == RESULT_OK) {

                try {
                    if (BleUtil.isBleSupported(AppDelegate.getAppContext())) {
                        if (BleUtil.isBleEnabled(AppDelegate.getAppContext())) {
                          ModuleManager.getInstance().getBle().notifyBleScan();
                          ModuleManager.getInstance().getBle().startConfig();
                        }else {
                            ModuleManager.getInstance().getBle().notifyBleScanFailed("ble is off");
                        }
                    }else {
                        ModuleManager.getInstance().getBle().notifyBleScanFailed("ble is not support");
                    }
                }catch (Exception e){
                    // Exceptions from the module are printed and swallowed, so finish below still
                    // runs.
                    e.printStackTrace();
                }

            } else if (resultCode == RESULT_CANCELED) {
                try {
                    ModuleManager.getInstance().getBle().notifyBleScanFailed("ble refuse");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        // finish runs for every result, including request codes other than OPEN_BLE.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping when saved state exists keeps a recreated activity from opening a second enable
        // request.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

}
