/*
 * Carries out one firmware upgrade described by a RomUpdateConfig. startDeviceUpgrade records the
 * device ids and downloads the image. A successful download posts upgrade(), which drops any
 * existing BLE connection and, after a delay, registers and configures the config's OtaTask with
 * OtaManager and schedules the start. OtaManager reports back through the OtaListener methods; on
 * completion the task is released and the new version is confirmed with the server, unless the
 * presenter is a V5x module. Results go to the IDeviceUpgrade given in initUiUpgrade, which must
 * be called before startDeviceUpgrade.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.device.AbstractBleConnection;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.callback.OtaListener;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau.Csr1024a06Manager;
import com.calsalio.log.Logc;

import java.io.File;

import rx.functions.Action1;

/**
 * 执行一次固件升级
 *
 */

public class SingleUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent>, OtaListener {
    /**
     * Set only in upgrade(), so release() and the scheduled starts depend on upgrade() having run.
     */
    private OtaManager manager;
    private OtaTask currentOtaManager;
    private IDeviceUpgrade deviceUpgrade;
    private BluetoothDevice bluetoothDevice;
    private String mac;
    private DeviceDetailPresent present;
    private RomUpdateConfig config;
    /**
     * Both are filled in startDeviceUpgrade and read back in onCompleted for the server
     * confirmation.
     */
    String deviceId;
    String deviceVersionId;
    /**
     * Bound to the looper of the thread that constructs this object, so upgrade(), generateManager
     * and the delayed starts all run on that thread, one after another.
     */
    private Handler handler = new Handler(Looper.myLooper());

    public SingleUpgradeModule(RomUpdateConfig config) {
        this.config = config;
    }

    private void checkStatus(String id, String versionId) {
        // V5x modules skip the server call and report success as soon as the OTA completes.
        if (present.isV5xModule) {
            if (deviceUpgrade != null) {
                deviceUpgrade.upgradeSuccess();
            }
        } else {
            present.mModel.firewareConfirmSuccess(id,versionId).subscribe(new Action1<ApiResult>() {
                @Override
                public void call(ApiResult apiResult) {
                    // Only result code 0 counts as confirmed. Any other code, a null result or an
                    // error in the stream is reported with the download-error message.
                    if (apiResult != null && apiResult.getCode() == 0) {
                        if (deviceUpgrade != null) {
                            deviceUpgrade.upgradeSuccess();
                        }
                    } else if (deviceUpgrade != null) {
                        String error = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                        deviceUpgrade.upgradeFailed(new Throwable(error));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    if (deviceUpgrade != null) {
                        String error = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                        deviceUpgrade.upgradeFailed(new Throwable(error));
                    }
                }
            });
        }
    }

    private void download(final RomUpdateConfig config) {
        // Passes "upgrade" and the config's file name to Api.download. Download progress only goes
        // to the log; the caller's progress comes from onProgress during the OTA itself.
        Api.getInstance().download(config.getUrl(), "upgrade", config.getFileName(), new DownloadProgressListener() {
            @Override
            public void onStart() {
                Logc.log("----------on start=-----------");
            }

            @Override
            public void onComplete(String filePath) {
                File file = new File(filePath);
                // The path is saved into the config before upgrade() runs, because generateManager
                // passes config.getRomPath() to OtaConfig.
                if (file.exists()) {
                    config.setRomPath(filePath);
                    // Posting moves upgrade() onto the handler's thread instead of the download
                    // callback's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            upgrade();
                        }
                    });

                } else {
                    deviceUpgrade.upgradeFailed(new Exception("File operating fail!"));
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logc.log( "----------on Failed=-----------" + throwable.getMessage());
                String error = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                deviceUpgrade.upgradeFailed(new Exception(error));
            }

            @Override
            public void update(long current, long contentLength, boolean done) {
                Logc.log( "----------update=-----------" + current + "-- contentLength --" + contentLength + "--- done:" + done);

            }
        });
    }

    @Override
    public void onCompleted() {
        //check status
        release();
        checkStatus(deviceId, deviceVersionId);
    }

    @Override
    public void onError(String errorEvent) {
        release();
        // Also releases first, then passes the listener's error text up as an Exception.
        deviceUpgrade.upgradeFailed(new Exception(errorEvent));
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onProgress(int progress) {
        // OTA progress is passed straight up; in a chain, the multi-upgrade callback rescales it.
        deviceUpgrade.upgradeProgress(progress);
    }

    @Override
    public void release() {
        manager.unregisterTask(currentOtaManager);
        if (currentOtaManager != null)
            currentOtaManager.destroy();
    }

    @Override
    public void onStartUpgrade() {
        //do nothing
    }

    private int getDeviceVersionId(FirmwareUpdateBean firmwareUpdateBean) {
        int ver = 0;
        // An MCU image is confirmed with the device version id; any other type uses the BLE
        // firmware id.
        if (OtaType.MCU == config.getOtaType()) {
            //mcu vers
            ver = firmwareUpdateBean.getDeviceVersionId();
        } else {
            ver = firmwareUpdateBean.getDeviceBleFirmId();
        }
        return  ver;
    }


    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) {
        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }

        if (deviceUpgrade == null) {
            deviceUpgrade.upgradeFailed(new Exception("deviceUpgrade is null"));
            return;
        }

        if (null == firmwareUpdateBean) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        // upgrade() uses mac to find the existing connection and, if there is none, to resolve the
        // remote device.
        mac = deviceBean.getMacAddress();
        deviceId = deviceBean.getDeviceId();

        deviceVersionId = String.valueOf(getDeviceVersionId(firmwareUpdateBean));
        //Assist download
        download(this.config);
    }

    public void upgrade() {
        manager = OtaManager.getInstance();

        manager.setContext(BluetoothDeviceManager.getInstance().getContext().getApplicationContext());
        if (null == bluetoothDevice) {
            // Any live connection to this MAC is dropped first, and its BluetoothDevice is kept
            // for the OTA.
            AbstractBleConnection connection = BluetoothDeviceManager.getInstance().getDevice(mac);
            if (null != connection) {
                bluetoothDevice = connection.getDevice();
                if (connection.isConnected()) {
                    connection.disconnect();
                }
            }
        }
        // 未查到设备时按mac地址获取远程设备
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice == null) {
                    generateManager(config);

                } else {
                    generateManager(config, bluetoothDevice);
                }
            }
        }, config.getOtaType() == OtaType.MCU ? 200 : 4000);
        Logc.log("blake:----------update-----------  :" + "update");

    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {
        this.deviceUpgrade = deviceUpgrade;
        this.present = present;

    }

    private void generateManager(RomUpdateConfig config) {
        // startOta only schedules the start, on this same handler, so registerTask and
        // configureTask below always finish before startUpgrade runs.
        currentOtaManager = config.getOtaManager();
        startOta();
        manager.registerTask(this.config.getOtaType(), currentOtaManager);
        manager.configureTask(this.config.getOtaType(), new OtaConfig()
                .setDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BleUtil.formatMac(mac)))
                .setFilePath(config.getRomPath()));
    }

    private void generateManager(RomUpdateConfig config, BluetoothDevice device) {
        currentOtaManager = config.getOtaManager();

        startOta();
        manager.registerTask(this.config.getOtaType(), currentOtaManager);
        manager.configureTask(this.config.getOtaType(), new OtaConfig()
                .setDevice(device)
                .setFilePath(config.getRomPath()));
    }

    private void startOta() {
        // A Csr1024a06Manager first waits for its support result and then another 6000 ms; the
        // support flag itself is not checked.
        if (currentOtaManager instanceof Csr1024a06Manager) {
            ((Csr1024a06Manager) currentOtaManager).setUpgradeListener(new Csr1024a06Manager.UpgradeListener() {
                @Override
                public void onSupportResult(boolean support) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            manager.startUpgrade(SingleUpgradeModule.this);
                        }
                    }, 6000);
                }
            });
        } else {
            // 延时后开始升级
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.startUpgrade(SingleUpgradeModule.this);
                }
            }, config.getOtaType() == OtaType.MCU ? 400 : 8000);
        }
    }
}
