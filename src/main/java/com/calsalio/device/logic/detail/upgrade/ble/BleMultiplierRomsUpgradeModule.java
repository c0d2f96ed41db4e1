/*
 * Runs a chain of BLE firmware upgrades for one device: first the MCU image, then the other image,
 * each handled by its own SingleUpgradeModule. initUiUpgrade must run before startDeviceUpgrade.
 * startDeviceUpgrade checks its input, builds a queue from the firmware bean's paths using the
 * OtaTasks registered earlier for each OtaType, and starts only the head task. Every child reports
 * through the shared iDeviceUpgrade, which advances the queue on success, passes failures straight
 * up and rescales progress, so the caller sees one combined upgrade.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 蓝牙的多升级实现者
 *
 */

public class BleMultiplierRomsUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent> {

    /**
     * The head of the queue is the task that is running now; it is removed only when it reports
     * success.
     */
    protected Queue<SingleUpgradeModule> tasks = new LinkedList<>();
    private String mac;
    private DeviceDetailPresent present;
    private IDeviceUpgrade deviceUpgrade;
    private DeviceBean deviceBean;
    private FirmwareUpdateBean firmwareUpdateBean;
    private Context context;
    /**
     * The queue size when the chain started; it shows whether the first task is still running and
     * is the divisor for progress.
     */
    private int taskCounts;
    private HashMap<OtaType, OtaTask> upgradeModels = new HashMap<>();

    /**
     * Receives every child's callbacks, so the children never report to the caller directly.
     */
    private IDeviceUpgrade iDeviceUpgrade = new IDeviceUpgrade() {
        @Override
        public void upgradeSuccess() {
            tasks.poll();
            if (tasks.size() > 0) {
                tasks.peek().startDeviceUpgrade(deviceBean,firmwareUpdateBean);
            } else {
                deviceUpgrade.upgradeSuccess();
            }
        }

        @Override
        public void upgradeFailed(Throwable throwable) {
            deviceUpgrade.upgradeFailed(throwable);
        }

        @Override
        public void upgradeProgress(int progress) {
            int total = progress;
            // While the first task runs, the size still equals taskCounts and its percentage is
            // passed on unchanged. After a poll, the finished task counts as 100. With two tasks
            // and the second at 50, the caller gets (100 + 50) / 2 = 75.
            if (tasks.size() != taskCounts) {
                total = (100 + progress) / taskCounts;
            }
            deviceUpgrade.upgradeProgress(total);

            Logc.log("------------ progress --------------" + progress);
        }
    };

    private void extraDownloadRequirement(FirmwareUpdateBean bean) {
        String pcbPath = bean.getPcbFilePath();
        RomUpdateConfig config;
        OtaTask otaTask;
        // A PCB path queues an MCU task. It is added before the file-path task, so the MCU image
        // is always flashed first.
        if (pcbPath != null && !pcbPath.isEmpty()) {
             config = new RomUpdateConfig();
            //pcb path
            config.setMac(BleUtil.formatMac(mac));
            config.setUrl(pcbPath);
            // Keeps the text after the last separator, so "a/b/rom.bin" gives "rom.bin"; with no
            // separator, lastIndexOf returns -1 and the whole path is kept.
            config.setFileName(pcbPath.substring(pcbPath.lastIndexOf(File.separator)+1));
            config.setContext(BluetoothDeviceManager.getInstance().getContext());
            config.setOtaType(OtaType.MCU);
            otaTask = upgradeModels.get(OtaType.MCU);
            // If no OtaTask is registered for MCU, the chain fails here and the file-path step is
            // skipped; startDeviceUpgrade still goes on to call update().
            if (otaTask == null) {
                iDeviceUpgrade.upgradeFailed(new Throwable("Unknown MCU Upgrade module!"));
                return;
            }
            config.setOtaManager(otaTask);
            tasks.add(new SingleUpgradeModule(config));
        }

        String filePath = bean.getFilePath();
        if (filePath != null && !filePath.isEmpty()) {
            config = new RomUpdateConfig();
            config.setMac(BleUtil.formatMac(mac));
            config.setUrl(filePath);
            config.setContext(BluetoothDeviceManager.getInstance().getContext());
            config.setFileName(filePath.substring(filePath.lastIndexOf(File.separator)+1));
            config.setOtaType(OtaType.OTHER);
            otaTask = upgradeModels.get(OtaType.OTHER);
            if (otaTask == null) {
                iDeviceUpgrade.upgradeFailed(new Throwable("Unknown Other Upgrade module!"));
                return;
            }
            config.setOtaManager(otaTask);
            tasks.add(new SingleUpgradeModule(config));
        }

        if (tasks.size() == 0) {
            deviceUpgrade.upgradeFailed(new Exception("Server error"));
        }


    }

    //依次按次序升级
    private void update() {
        if (tasks.size() == 0) {
            deviceUpgrade.upgradeFailed(new Throwable(context.getString(R.string.str_update_error_no_firmware)));
            return;
        }
        // Every task gets the same callback and presenter before any of them starts, because later
        // tasks are started from upgradeSuccess with no further setup.
        for (SingleUpgradeModule task : tasks) {
            task.initUiUpgrade(context, iDeviceUpgrade, present);
        }
        taskCounts = tasks.size();
        SingleUpgradeModule task = tasks.peek();
        task.startDeviceUpgrade(deviceBean,firmwareUpdateBean);
    }

    /**
     * Holds one OtaTask per OtaType. These must be registered before startDeviceUpgrade, because
     * each queued task takes its OtaTask from this map.
     */
    public void registerUpgradeModel(OtaType type, OtaTask manager) {
        if ( upgradeModels.containsKey(type)){
            upgradeModels.remove(type);
        }
        upgradeModels.put(type, manager);
    }

    @Override
    public void release() {
        if (upgradeModels != null) {
            for (int i = 0; i < upgradeModels.size(); i++) {
                Iterator<OtaType> it = upgradeModels.keySet().iterator();
                while (it.hasNext()) {
                    // 销毁各升级模块
                    upgradeModels.get(it.next()).destroy();
                }
            }
        }
    }

    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) {
        // initUiUpgrade must have run first; without a callback there is nowhere to report a
        // failure, so this throws instead.
        if (deviceUpgrade == null) {
            throw new IllegalArgumentException("deviceUpgrade is null");
        }

        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }

        if (null == deviceBean) {
            deviceUpgrade.upgradeFailed(new Exception("deviceBean is null"));
            return;
        }
        this.deviceBean = deviceBean;

        if (null == firmwareUpdateBean) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        // The MAC is read only after all null checks pass; extraDownloadRequirement formats it
        // into each task's config.
        mac = deviceBean.getMacAddress();
        this.firmwareUpdateBean = firmwareUpdateBean;
        extraDownloadRequirement(firmwareUpdateBean);
        update();

    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent present) {
        // Keeps only the application context; update() uses it to build the no-firmware message.
        this.context = context.getApplicationContext();
        this.deviceUpgrade = deviceUpgrade;
        this.present = present;
    }


}
