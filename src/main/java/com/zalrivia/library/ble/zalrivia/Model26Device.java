/*
 * The device-26 form of BaseZalriViaDevice. It sends commands to one characteristic and reads
 * replies from another of the same service, and it reports link state from each protocol head.
 * Firmware upgrades get their own task built on a separate upgrade service. initChannels fills
 * both channel fields, which createReadChannel and createWriteChannel then return for every
 * command.
 */
package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.BleService;
import com.zalrivia.library.ble.android.callback.GattListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.cmd.Dev26UpgradeProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.WriterImp;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;

import java.io.File;
import java.util.Map;

public class Model26Device extends BaseZalriViaDevice {
    private static final String logTag2 = "CSleepDevice26";

    public Model26Device(@NonNull BleDeviceModel model) {
        // Passes 26 and -1 to the base constructor unchanged.
        super(model, 26, -1);
    }

    BleCharacteristic notifyCharacteristic;
    BleCharacteristic writeCharacteristic;

    @Override
    public boolean isSecureLink() {
        return false;
    }

    @Override
    protected void onHead(int cmd, ProtocolHead head) {
        // The head's encrypt type sets the MTU and is passed to every callback with encrypt=false;
        // every registered callback must be a BaseStateListener, or the cast throws
        // ClassCastException.
        setMtu(head.getEncryptType());
        Map<String, GattListener> callbacks = getCallbacks();
        if (callbacks != null) {
            for (GattListener listener : callbacks.values()) {
                ((BaseStateListener) listener).onStateChanged(false, head.getEncryptType());
            }
        }
    }

    @Override
    protected BleCharacteristic createReadChannel(int cmd) {
        // Replies are read from writeCharacteristic (ff02, with notifications on) for any cmd; it
        // is null if initChannels did not find it.
        return writeCharacteristic;
    }

    @Override
    protected Runnable createCustomTask(int cmd, ICmdStateListener listener, Object payload) {
        // An upgrade needs both characteristics of the upgrade service: if either is missing it is
        // logged and null is returned, and a missing service also returns null. payload must be a
        // File, or the cast throws.
        BleService upgradeService = getService("f000ffc0-0451-4000-b000-000000000000");
        if (upgradeService != null) {
            BleCharacteristic writeIdentify = upgradeService.getCharacteristic("f000ffc1-0451-4000-b000-000000000000");
            BleCharacteristic writeBlock = upgradeService.getCharacteristic("f000ffc2-0451-4000-b000-000000000000");
            if (writeIdentify != null && writeBlock != null) {
                return new Dev26UpgradeProcessor((File) payload, listener,
                        new WriterImp(writeIdentify),
                        new WriterImp(writeBlock)
                );
            } else {
                Log.e(logTag2, "获取不到升级属性:writeIdentify=" + writeIdentify + ", writeBlock=" + writeBlock);
            }
        }
        return null;
    }

    @Override
    protected BleCharacteristic createWriteChannel(int cmd) {
        // Commands are written to notifyCharacteristic (ff01) whatever the cmd.
        return notifyCharacteristic;
    }

    @Override
    protected void initChannels() {
        // Both lookups use the same service: ff01 becomes the write channel and ff02 the read
        // channel, with notifications on. The base initChannels runs only after both fields are
        // set.
        BleService writeService = getService("0000ff12-0000-1000-8000-00805f9b34fb");
        if (writeService != null) {
            notifyCharacteristic = writeService.getCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb");
        }
        BleService readService = getService("0000ff12-0000-1000-8000-00805f9b34fb");
        if (readService != null) {
            writeCharacteristic = readService.getCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb");
            if (writeCharacteristic != null) {
                writeCharacteristic.setNotification(true);
            }
        }
        super.initChannels();
    }
}
