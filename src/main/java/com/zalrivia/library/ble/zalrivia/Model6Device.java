/*
 * The device-6 form of BaseZalriViaDevice: commands are written to ff01 and replies read from ff02
 * of one service, and the upgrade task uses the same two characteristics. onData turns a cmd 55
 * reply into an encryption-state update for every callback.
 */
package com.zalrivia.library.ble.zalrivia;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.BleCharacteristic;
import com.zalrivia.library.ble.android.callback.GattListener;
import com.zalrivia.library.ble.android.model.BleDeviceModel;
import com.zalrivia.library.ble.zalrivia.cmd.Dev6UpgradeProcessor;
import com.zalrivia.library.ble.zalrivia.cmd.ReaderImp;
import com.zalrivia.library.ble.zalrivia.cmd.WriterImp;
import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;

import java.io.File;
import java.util.Map;

public class Model6Device extends BaseZalriViaDevice {
    private static final String logTag3 = "CSleepDevice6";

    BleCharacteristic notifyCharacteristic;
    BleCharacteristic writeCharacteristic;

    public Model6Device(@NonNull BleDeviceModel model) {
        // Passes 6 and -1 to the base constructor unchanged.
        super(model, 6, -1);
    }

    @Override
    protected BleCharacteristic createReadChannel(int cmd) {
        return writeCharacteristic;
    }
    @Override
    protected Runnable createCustomTask(int cmd, ICmdStateListener listener, Object payload) {
        // The upgrade task is built only when both channels exist, writing through
        // notifyCharacteristic and reading through writeCharacteristic; payload must be a File or
        // the cast throws.
        if (notifyCharacteristic != null && writeCharacteristic != null) {
            Log.e("dbg", "getUpgradeProcessor : "+cmd);
            return new Dev6UpgradeProcessor((File) payload, listener,
                    new WriterImp(notifyCharacteristic),
                    new ReaderImp(writeCharacteristic)
            );
        }
        return null;
    }

    @Override
    protected BleCharacteristic createWriteChannel(int cmd) {
        return notifyCharacteristic;
    }

    @Override
    protected void initChannels() {
        // Notifications are turned on for ff02 so that replies on the read channel arrive.
        if (getService("0000ff12-0000-1000-8000-00805f9b34fb") != null) {
            notifyCharacteristic = getService("0000ff12-0000-1000-8000-00805f9b34fb").getCharacteristic("0000ff01-0000-1000-8000-00805f9b34fb");
        }
        if (getService("0000ff12-0000-1000-8000-00805f9b34fb") != null) {
            writeCharacteristic = getService("0000ff12-0000-1000-8000-00805f9b34fb").getCharacteristic("0000ff02-0000-1000-8000-00805f9b34fb");
            writeCharacteristic.setNotification(true);
        }
        super.initChannels();
    }

    @Override
    protected void onData(int cmd, byte[] content) {
        // Only cmd 55 replies (the command queryEncryptState sends) with at least 5 bytes are
        // handled here. Byte 4 equal to -1 means encrypted with type -1; any other value is the
        // type itself. For example, 0x02 gives encrypted=false and type 2, and setConnected then
        // receives false.
        if (cmd == 55 && content.length >= 5) {
            boolean encrypted = content[4] == -1;
            byte encryptType = (encrypted ? -1 : content[4]);
            setConnected(encrypted);
            setMtu(encryptType);
            Map<String, GattListener> callbacks = getCallbacks();
            if (callbacks != null) {
                // Every registered callback must be a BaseStateListener, or this cast throws
                // ClassCastException.
                for (GattListener listener : callbacks.values()) {
                    ((BaseStateListener) listener).onStateChanged(encrypted, encryptType);
                }
            }
        }
    }

}
