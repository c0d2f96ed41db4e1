/*
 * Runs a short-lived activity that asks the user to turn Bluetooth on and reports the outcome to a
 * bound module. The module comes from the intent's moduleId extra, resolved through
 * BindModuleManager, and only a BleModuleConfigFactory is kept. The answer arrives in
 * onActivityResult, which maps it to a numeric code for onBlePermissionResult and then finishes.
 */
package com.calsalio.ble.wifi.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.base.ModuleIdProvider;
import com.calsalio.module.impl.BleModuleConfigFactory;

public class ShadowBleActivity extends Activity {


    /**
     * 开启蓝牙
     */
    private final int OPEN_BLE = 0xBE;
    /**
     * -1 is the fallback when the intent carries no moduleId extra.
     */
    private int moduleId = -1;
    /**
     * Receives the result codes; when the id does not resolve to a BleModuleConfigFactory it stays
     * null and no result is reported.
     */
    private BleModuleConfigFactory bleModuleConfigFactory;

    private void handleIntent(Intent intent) {

        moduleId = intent.getIntExtra("moduleId", -1);
        ModuleIdProvider moduleProvider = BindModuleManager.getInstance().getModule(moduleId);

        // The instanceof test alone already rejects null; any other module type leaves the
        // previously kept factory in place.
        if (null != moduleProvider && moduleProvider instanceof BleModuleConfigFactory) {
            bleModuleConfigFactory = (BleModuleConfigFactory) moduleProvider;
        }
        openBel(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }


    private void openBel(Activity activity) {
        String mModel = SystemInfoUtils.getModelName();
        // For one device model name the adapter is switched on directly without the system dialog;
        // no result is requested on this path.
        if (mModel.equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.enable();
        } else {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The dialog's answer comes back to onActivityResult under the OPEN_BLE request code.
            activity.startActivityForResult(enableBtIntent, OPEN_BLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (OPEN_BLE == requestCode) {
            // On acceptance the code is 0 when BLE is supported and on, 14 when supported but
            // still off, 12 when unsupported; an exception from these checks is only printed and
            // reports nothing.
            if (resultCode == RESULT_OK) {
                try {
                    if (BleUtil.isSupportBle(AppDelegate.getAppContext())) {
                        if (BleUtil.isBleEnable(AppDelegate.getAppContext())) {
                            if (null != bleModuleConfigFactory)
                                bleModuleConfigFactory.onBlePermissionResult(0, "ble permission sucess");
                        } else {
                            if (null != bleModuleConfigFactory)
                                bleModuleConfigFactory.onBlePermissionResult(14, "ble is off");
                        }
                    } else {
                        if (null != bleModuleConfigFactory)
                            bleModuleConfigFactory.onBlePermissionResult(12, "ble is not support");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Declining reports 15; any other result code reports nothing.
                if (null != bleModuleConfigFactory)
                    bleModuleConfigFactory.onBlePermissionResult(15, "ble permission refuse");
            }
        }
        // Runs for any request code and result, so the activity closes once an answer arrives.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation, so a recreated activity does not ask again; it only looks
        // up the module that receives the result.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            moduleId = getIntent().getIntExtra("moduleId", -1);
            ModuleIdProvider moduleProvider = BindModuleManager.getInstance().getModule(moduleId);
            if (moduleProvider instanceof BleModuleConfigFactory) {
                bleModuleConfigFactory = (BleModuleConfigFactory) moduleProvider;
            }
        }
    }
}
