/*
 * Drives the upgrade as a chain of commands. setCallback checks the enabled flag and the config,
 * then connects; a successful connect starts FileInfoCommand. Each onCompleted looks at which
 * command finished and starts the next one. The flag finished is shared by success, fail, cancel
 * and the disconnect listener. Once it is set, fail reports nothing more, and a disconnect caused
 * by release() is not taken for a failure. current holds the running command so that cancel can
 * stop it.
 */
package com.calsalio.mcuota.manager;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.calsalio.bluetoothbase.callback.OnRefreshListener;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.hetbleotasdk.callback.OtaListener;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.log.Logc;
import com.calsalio.mcuota.bean.McuMessage;
import com.calsalio.mcuota.callback.McuCallback;
import com.calsalio.mcuota.command.DataTransferCommand;
import com.calsalio.mcuota.command.FileInfoCommand;
import com.calsalio.mcuota.command.McuCommand;
import com.calsalio.mcuota.command.StartUpgradeCommand;

/**
 * Upgrades the device's MCU over BLE as an OTA task: connect to the open-platform device, send the
 * file info, start the upgrade, transfer the file block by block, then disconnect. It runs first
 * among the upgrade tasks (TYPE_PRIORITY) and starts when the OtaManager hands it its callback.
 * A disabled task completes at once without touching the device.
 */
public class McuOtaManager implements OtaTask, McuCallback {
    private Context context;
    private OtaConfig config;
    private OtaListener callback;
    private boolean enabled = true;
    /**
     * Set once the task has an outcome. It is volatile so that a write made on one thread is seen
     * by the listener and command callbacks on other threads.
     */
    private volatile boolean finished;
    private HetOpenPlatformDevice device;
    private McuBluetoothDevice mcuDevice;
    /**
     * The command last started by run(); cancel() stops only this one.
     */
    private McuCommand current;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void setConfig(OtaConfig config) {
        this.config = config;
    }

    @Override
    public int getType() {
        return TYPE_PRIORITY;
    }

    /** Receiving the callback is the signal to run. */
    @Override
    public void setCallback(OtaListener callback) {
        // Stored before the checks, so even a disabled or misconfigured task keeps the listener. A
        // null callback only clears the field and starts nothing.
        this.callback = callback;
        if (callback == null) {
            return;
        }
        // A disabled task reports completion without building or connecting any device.
        if (!enabled) {
            callback.onCompleted();
            return;
        }
        if (config == null || !config.isValid()) {
            callback.onError("MCU upgrade has no valid config");
            return;
        }
        // Reset so that a task run again after an earlier outcome can report a failure again.
        finished = false;
        callback.onStartUpgrade();
        // Each run builds its own device and McuBluetoothDevice wrapper from the config address,
        // replacing any earlier pair.
        device = new HetOpenPlatformDevice(config.getAddress(), false, false);
        mcuDevice = new McuBluetoothDevice(device);
        device.connect(new OnRefreshListener() {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                callback.onMessage("MCU upgrade: connected");
                run(new FileInfoCommand(mcuDevice, McuOtaManager.this, config.getFilePath()));
            }

            @Override
            public void onConnectFailure(BleException exception) {
                fail("connect failed: " + (exception == null ? "" : exception.getDescription()));
            }

            @Override
            public void onDisconnect(String devMac) {
                // A disconnect after success or cancel is expected, since release() causes it.
                // Only a disconnect while the task is still running counts as a failure.
                if (!finished) {
                    fail("device disconnected");
                }
            }
        });
    }

    private void run(McuCommand command) {
        // Recorded before start() is called, so a cancel arriving while the command starts reaches
        // this command.
        current = command;
        command.start();
    }

    @Override
    public void onProgress(McuMessage msg) {
        // Messages without progress (-1, text only) are dropped; a percentage is passed to the
        // listener unchanged.
        if (callback != null && msg != null && msg.getProgress() >= 0) {
            callback.onProgress(msg.getProgress());
        }
    }

    /** Each step starts the next; the transfer's completion ends the task. */
    @Override
    public void onCompleted(McuMessage msg) {
        // The type of the finished command picks the next step. A message without a command, or
        // from any other command, starts nothing.
        McuCommand done = msg == null ? null : msg.getCommand();
        if (done instanceof FileInfoCommand) {
            run(new StartUpgradeCommand(mcuDevice, this));
        } else if (done instanceof StartUpgradeCommand) {
            run(new DataTransferCommand(mcuDevice, this, config.getFilePath()));
        } else if (done instanceof DataTransferCommand) {
            // finished is set before release(), so the disconnect that release() triggers is not
            // reported as a failure.
            finished = true;
            release();
            if (callback != null) {
                callback.onCompleted();
            }
        }
    }

    @Override
    public void onFailed(McuMessage msg) {
        // A null message gets a generic reason; otherwise the command's text is passed on, which
        // may itself be null.
        fail(msg == null ? "MCU upgrade failed" : msg.getMessage());
    }

    private void fail(String reason) {
        // Keeps a second failure, such as the disconnect that follows a command failure, from
        // being reported again.
        if (finished) {
            return;
        }
        finished = true;
        Logc.warn("MCU upgrade failed: " + reason);
        release();
        if (callback != null) {
            callback.onError(reason);
        }
    }

    @Override
    public void cancel() {
        // Stops the running command and disconnects, but reports nothing to the listener.
        if (current != null) {
            current.cancel();
        }
        finished = true;
        release();
    }

    @Override
    public void destroy() {
        cancel();
        // Cleared after cancel, so later progress, completion or failure reports find no listener.
        callback = null;
    }

    private void release() {
        // Null until the first enabled run has built a device.
        if (device != null) {
            device.disconnect();
        }
    }
}
