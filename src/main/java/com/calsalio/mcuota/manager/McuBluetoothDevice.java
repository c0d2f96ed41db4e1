package com.calsalio.mcuota.manager;

import com.calsalio.bluetoothoperate.mode.CmdInfo;

import java.util.concurrent.ExecutorService;

/**
 * The BLE link the MCU upgrade commands run over: a connected open-platform device, its command
 * executor, and the way to write a command to it.
 */
public class McuBluetoothDevice {
    private final HetOpenPlatformDevice device;

    public McuBluetoothDevice(HetOpenPlatformDevice device) {
        this.device = device;
    }

    public HetOpenPlatformDevice getDevice() {
        return device;
    }

    /** The single thread the commands run on, one after another. */
    public ExecutorService getExecutor() {
        return device.getExecutor();
    }

    public String getMac() {
        return device.getMac();
    }

    /** Sends the command (readCmd, as it awaits a reply); its callback hears the reply or the failure. */
    public void sendCmd(CmdInfo info) {
        device.readCmd(info);
    }
}
