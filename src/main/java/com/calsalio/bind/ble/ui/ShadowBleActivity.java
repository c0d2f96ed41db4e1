/*
 * Asks for Bluetooth to be turned on and reports the outcome. It reads the "moduleId" extra, looks
 * that module up in BindModuleManager and keeps it when it is a BleModuleConfigFactory, then asks
 * the system to enable Bluetooth. onActivityResult tells the static listener whether the user
 * agreed, sends the factory a numeric result code with a message, and then finishes the activity.
 */
package com.calsalio.bind.ble.ui;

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

/**
 * <p>描述：检查是否支持蓝牙</p>
 */
public class ShadowBleActivity extends Activity {

    /**
     * Static, so it holds at most one listener at a time. It is cleared in onDestroy, unless the
     * activity is only being recreated, so it has to be set again before each launch.
     */
    public static BlePermissionListener permissionListener;

    /**
     * Null when the module id is unknown or the module is not a BleModuleConfigFactory; then only
     * the listener hears the result.
     */
    private BleModuleConfigFactory moduleConfigFactory;
    /**
     * Ties the enable request to its answer in onActivityResult.
     */
    private final int requestCode = 190;

    /**
     * Stays -1 when the launching intent has no "moduleId" extra.
     */
    private int moduleId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the request is not sent again, because its result is
        // still on the way; only the module that receives it is looked up again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            // getIntent still returns the launching intent here, because onNewIntent does not
            // replace it.
            moduleId = getIntent().getIntExtra("moduleId", -1);
            ModuleIdProvider moduleIdProvider = BindModuleManager.getInstance().getModule(moduleId);
            if (moduleIdProvider instanceof BleModuleConfigFactory) {
                moduleConfigFactory = (BleModuleConfigFactory) moduleIdProvider;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A launch that reaches an existing instance looks up the module again and sends another
        // enable request.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        int currentId = intent.getIntExtra("moduleId",-1);
        moduleId = currentId;
        ModuleIdProvider moduleIdProvider = BindModuleManager.getInstance().getModule(moduleId);
        if(moduleIdProvider!=null&&moduleIdProvider instanceof  BleModuleConfigFactory){
            moduleConfigFactory = (BleModuleConfigFactory) moduleIdProvider;
        }
        requestBluetoothEnable(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isChangingConfigurations()) {
            permissionListener = null;
        }
    }


    /**
     * Request enable bluetooth by sending ACTION_REQUEST_ENABLE action.
     * On ZTE B2015 the adapter is enabled directly instead.
     */
    private void requestBluetoothEnable(Activity activity) {
        if (SystemInfoUtils.getModelName().equalsIgnoreCase("ZTE B2015")) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            // The system asks the user, and the answer comes back in onActivityResult under
            // requestCode.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activity.startActivityForResult(enableBtIntent, requestCode);
        }
    }


    /**
     * 检查设备是否支持蓝牙，是否打开
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes sent to the factory: 0 enabled, 14 still off, 12 no BLE support, 15
        // refused.
        if (this.requestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                //用户请求打开蓝牙成功
                if (permissionListener != null) {
                    // The listener hears "granted" before the support and enabled checks run, so
                    // it is told this even when the factory then gets 12 or 14.
                    permissionListener.onPermissionGranted();
                }

                // An exception from the checks is printed and dropped, so the factory gets no code
                // for this request.
                try {
                    //检查蓝牙是否支持
                    if (BleUtil.isSupportBle(AppDelegate.getAppContext())) {
                        //检查蓝牙是否开启
                        if (BleUtil.isBleEnabled(AppDelegate.getAppContext())) {

                            if(moduleConfigFactory!=null){
                                moduleConfigFactory.onBlePermissionResult(0,"ble permission sucess");
                            }

                        } else {
                            if(moduleConfigFactory!=null){
                                moduleConfigFactory.onBlePermissionResult(14,"ble is off");
                            }
                        }
                    } else {
                        if(moduleConfigFactory!=null){
                            moduleConfigFactory.onBlePermissionResult(12,"ble is not support");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (permissionListener != null) {
                    permissionListener.onPermissionRefused();
                }
                if(moduleConfigFactory!=null){
                    moduleConfigFactory.onBlePermissionResult(15,"ble permission refuse");
                }
            }
        }

        // Runs for every result, including ones with a different request code.
        this.finish();

    }

}
