/*
 * Runs a Nordic Secure DFU upgrade as an OtaTask. setCallback connects to the configured device,
 * and the GATT callback discovers the DFU service and enables control-point notifications; only
 * then does a worker thread run runDfu. The worker sends each control-point request and blocks on
 * lock until onCharacteristicChanged stores the response or onCharacteristicWrite confirms a
 * packet write, and cancel wakes those waits. Listener calls are posted to the main looper, and
 * finished makes sure only the first outcome is reported. Call init and setConfig before
 * setCallback, which starts the run.
 */
package com.calsalio.nordicupgrade;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.hetbleotasdk.callback.OtaListener;
import com.calsalio.hetbleotasdk.manager.OtaTask;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.log.Logc;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Upgrades the BLE firmware of an nRF52840 module through Nordic's Secure DFU service (0xFE59) as
 * an OTA task. The file is the DFU package (a zip holding the init packet *.dat and the firmware
 * *.bin); a bare *.bin is sent without init packet. For each object type the task selects, creates,
 * streams, checks the CRC32 and executes objects of the size the device reports. It starts when the
 * OtaManager hands it its callback.
 */
public class Nordic52840Manager implements OtaTask {
    /**
     * The Secure DFU service has a control point for commands and their response notifications and
     * a packet characteristic for raw object bytes; CCC is the standard client characteristic
     * configuration descriptor.
     */
    private static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    private static final UUID CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    private static final UUID PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Control-point op codes. Every response starts with OP_RESPONSE, echoes the request's op code
     * and carries a result byte, which request checks against RESULT_SUCCESS.
     */
    private static final int OP_CREATE = 0x01;
    private static final int OP_SET_PRN = 0x02;
    private static final int OP_CALCULATE_CRC = 0x03;
    private static final int OP_EXECUTE = 0x04;
    private static final int OP_SELECT = 0x06;
    private static final int OP_RESPONSE = 0x60;
    private static final int RESULT_SUCCESS = 0x01;
    /**
     * Object types passed to select and create: the init packet goes as command objects, the
     * firmware as data objects.
     */
    private static final int TYPE_COMMAND = 0x01;
    private static final int TYPE_DATA = 0x02;
    /** Packet payload per write with the default ATT MTU of 23. */
    private static final int CHUNK = 20;
    /**
     * Bounds each wait in request and writePacket; a wait that runs out throws and ends the run as
     * an error.
     */
    private static final long RESPONSE_TIMEOUT_MS = 10000;

    private Context context;
    private OtaConfig config;
    private OtaListener callback;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic controlPoint;
    private BluetoothGattCharacteristic packet;
    /**
     * Listener calls are posted here so they arrive on the main thread, whichever thread finishes
     * or fails.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards response and written; the worker waits on it and the GATT callbacks notify it.
     */
    private final Object lock = new Object();
    /**
     * Last control-point notification, cleared before each request so that an earlier one is not
     * taken as the answer.
     */
    private byte[] response;
    /**
     * Set by onCharacteristicWrite; writePacket clears it before each packet and waits until it is
     * set again.
     */
    private boolean written;
    /**
     * Set by cancel from another thread; volatile so the waiting loops see it.
     */
    private volatile boolean cancelled;
    /**
     * True once completion, failure or destroy has happened; fail and the disconnect callback
     * check it so only the first outcome is reported.
     */
    private volatile boolean finished;
    private Thread worker;

    @Override
    public void init(Context context) {
        // Only the application context is kept, and a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
    }

    @Override
    public void setConfig(OtaConfig config) {
        this.config = config;
    }

    @Override
    public int getType() {
        return TYPE_NORMAL;
    }

    @Override
    public void setCallback(OtaListener callback) {
        this.callback = callback;
        // A null callback only clears the listener; a non-null one starts the upgrade at once, so
        // setConfig must come first.
        if (callback == null) {
            return;
        }
        if (config == null || !config.isValid()) {
            fail("nordic upgrade has no valid config");
            return;
        }
        // Reset so that a task used again after a cancel or failure can run.
        cancelled = false;
        finished = false;
        BluetoothDevice device = config.getDevice();
        // Without a BluetoothDevice in the config, the device is looked up by its address on the
        // default adapter.
        if (device == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                fail("bluetooth not available");
                return;
            }
            device = adapter.getRemoteDevice(config.getAddress());
        }
        // onStartUpgrade is called directly on the caller's thread, unlike the later listener
        // calls, which are posted.
        callback.onStartUpgrade();
        // autoConnect is false, so this is a direct connect; setup continues in gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
        if (gatt == null) {
            fail("connect error");
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Only a successful connect moves on to discovery; a disconnect after finished is set
            // is ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !finished) {
                fail("device disconnected");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(DFU_SERVICE);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                fail("dfu service not found");
                return;
            }
            controlPoint = service.getCharacteristic(CONTROL_POINT);
            packet = service.getCharacteristic(PACKET);
            if (controlPoint == null || packet == null) {
                fail("dfu characteristics not found");
                return;
            }
            // Notifications are enabled both locally and through the CCC descriptor, because every
            // response arrives as a control-point notification.
            g.setCharacteristicNotification(controlPoint, true);
            BluetoothGattDescriptor descriptor = controlPoint.getDescriptor(CCC);
            if (descriptor == null) {
                fail("dfu control point has no notification descriptor");
                return;
            }
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail("enable notification failed");
                return;
            }
            // The descriptor write is the last setup step, so the run starts here. It runs on its
            // own thread because request and writePacket block until later GATT callbacks wake
            // them.
            worker = new Thread(Nordic52840Manager.this::runDfu, "nordic-dfu");
            worker.start();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Every completed characteristic write sets the flag, control-point writes included;
            // writePacket clears it before each packet, so only the packet's own write ends its
            // wait.
            synchronized (lock) {
                written = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // Only control-point notifications count as responses; each one replaces any earlier
            // value and wakes request.
            if (CONTROL_POINT.equals(c.getUuid())) {
                synchronized (lock) {
                    response = c.getValue();
                    lock.notifyAll();
                }
            }
        }
    };

    /**
     * The worker reads the package, turns off receipt notifications, and sends the init packet as
     * command objects when there is one. It then sends the firmware as data objects, closes the
     * connection and reports completion. Any exception, such as a timeout, a CRC mismatch or a
     * cancel, ends in fail.
     */
    private void runDfu() {
        try {
            byte[][] parts = readPackage(config.getFilePath());
            byte[] init = parts[0];
            byte[] firmware = parts[1];
            if (firmware == null || firmware.length == 0) {
                throw new IOException("no firmware in " + config.getFilePath());
            }
            // No receipt notifications: every object is confirmed by its CRC instead.
            request(new byte[]{OP_SET_PRN, 0, 0}, OP_SET_PRN);
            if (init != null) {
                // Progress is reported only for the firmware, so the bar covers data objects only.
                sendObjects(TYPE_COMMAND, init, false);
            }
            sendObjects(TYPE_DATA, firmware, true);
            // finished is set before closeGatt so the disconnect this causes is not reported as an
            // error.
            finished = true;
            closeGatt();
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onProgress(100);
                    callback.onCompleted();
                }
            });
        } catch (Exception e) {
            Logc.error("nordic dfu: " + e.getMessage());
            // A cancel surfaces as an IOException from a wait, so the message depends on the flag
            // rather than on the exception.
            fail(cancelled ? "upgrade cancelled" : "upgrade_error");
        }
    }

    /**
     * Select returns the largest object the device accepts, little-endian at byte 3. Each slice of
     * up to that size is then created, streamed in CHUNK-byte packets, checked and executed. For
     * example, 10000 bytes with a maximum of 4096 give objects of 4096, 4096 and 1808 bytes. The
     * first object goes as 204 packets of 20 bytes and one of 16, and progress reads 40, 81 and
     * 100.
     */
    private void sendObjects(int type, byte[] data, boolean reportProgress) throws IOException, InterruptedException {
        byte[] select = request(new byte[]{OP_SELECT, (byte) type}, OP_SELECT);
        int maxSize = readInt(select, 3);
        // A zero or negative size would never advance the loop, so it is rejected.
        if (maxSize <= 0) {
            throw new IOException("device reports no object size");
        }
        // One CRC32 runs over all objects of this type, because the device reports the offset and
        // CRC of everything received so far, not of the current object alone.
        CRC32 crc = new CRC32();
        for (int offset = 0; offset < data.length; offset += maxSize) {
            int size = Math.min(maxSize, data.length - offset);
            byte[] create = new byte[6];
            create[0] = OP_CREATE;
            create[1] = (byte) type;
            // Create is six bytes: op, type, and the object size as 32-bit little-endian.
            writeInt(create, 2, size);
            request(create, OP_CREATE);
            for (int pos = offset; pos < offset + size; pos += CHUNK) {
                int len = Math.min(CHUNK, offset + size - pos);
                byte[] chunk = new byte[len];
                System.arraycopy(data, pos, chunk, 0, len);
                writePacket(chunk);
            }
            crc.update(data, offset, size);
            // The CRC response holds the device's offset at byte 3 and its CRC at byte 7; the CRC
            // is masked to unsigned so it compares with CRC32.getValue.
            byte[] check = request(new byte[]{OP_CALCULATE_CRC}, OP_CALCULATE_CRC);
            int deviceOffset = readInt(check, 3);
            long deviceCrc = readInt(check, 7) & 0xFFFFFFFFL;
            // Both values must match the bytes sent so far, and execute is sent only for an object
            // that matched.
            if (deviceOffset != offset + size || deviceCrc != crc.getValue()) {
                throw new IOException("crc mismatch at " + deviceOffset);
            }
            request(new byte[]{OP_EXECUTE}, OP_EXECUTE);
            if (reportProgress) {
                // The long multiplication keeps (offset + size) * 100 from overflowing an int for
                // large images.
                final int progress = (int) ((offset + size) * 100L / data.length);
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onProgress(progress);
                    }
                });
            }
        }
    }

    /** Writes an op code to the control point and waits for its response notification. */
    private byte[] request(byte[] command, int opCode) throws IOException, InterruptedException {
        // Holding lock while writing means a notification that arrives at once still blocks until
        // wait releases the lock, so it cannot slip in between the write and the wait.
        synchronized (lock) {
            response = null;
            controlPoint.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            controlPoint.setValue(command);
            if (!gatt.writeCharacteristic(controlPoint)) {
                throw new IOException("write control point failed");
            }
            // The time left is recomputed after each wake-up, because a write callback's notifyAll
            // or a spurious wake-up can end a wait before the response arrives.
            long deadline = System.currentTimeMillis() + RESPONSE_TIMEOUT_MS;
            while (response == null && !cancelled) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IOException("no response to op " + opCode);
                }
                lock.wait(left);
            }
            if (cancelled) {
                throw new IOException("cancelled");
            }
            byte[] r = response;
            // A response must be at least three bytes long, start with OP_RESPONSE and echo this
            // op code; any other result code fails with that code in the message.
            if (r.length < 3 || (r[0] & 0xFF) != OP_RESPONSE || (r[1] & 0xFF) != opCode) {
                throw new IOException("unexpected response to op " + opCode);
            }
            if ((r[2] & 0xFF) != RESULT_SUCCESS) {
                throw new IOException("op " + opCode + " failed with " + (r[2] & 0xFF));
            }
            return r;
        }
    }

    /**
     * Sends one packet without response and returns only after onCharacteristicWrite, so the next
     * packet is queued only after the stack has taken this one.
     */
    private void writePacket(byte[] chunk) throws IOException, InterruptedException {
        synchronized (lock) {
            written = false;
            packet.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            packet.setValue(chunk);
            if (!gatt.writeCharacteristic(packet)) {
                throw new IOException("write packet failed");
            }
            long deadline = System.currentTimeMillis() + RESPONSE_TIMEOUT_MS;
            while (!written && !cancelled) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IOException("packet write timed out");
                }
                lock.wait(left);
            }
            if (cancelled) {
                throw new IOException("cancelled");
            }
        }
    }

    /** Returns {init packet or null, firmware} read from a DFU zip or a bare image. */
    private static byte[][] readPackage(String path) throws IOException {
        // For a path ending in .zip in any case, each .dat entry becomes the init packet and each
        // .bin or .hex entry the firmware, with a later entry replacing an earlier one; other
        // entries are skipped. Any other path is read whole as firmware with no init packet.
        byte[] init = null;
        byte[] firmware = null;
        if (path.toLowerCase().endsWith(".zip")) {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    String name = entry.getName().toLowerCase();
                    if (name.endsWith(".dat")) {
                        init = readAll(zip);
                    } else if (name.endsWith(".bin") || name.endsWith(".hex")) {
                        firmware = readAll(zip);
                    }
                }
            }
        } else {
            try (InputStream in = new FileInputStream(path)) {
                firmware = readAll(in);
            }
        }
        return new byte[][]{init, firmware};
    }

    /**
     * Reads to the end of the stream; on a ZipInputStream that is the end of the current entry.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Reads four bytes little-endian: 00 10 00 00 gives 4096. A response too short for them throws
     * instead.
     */
    private static int readInt(byte[] b, int offset) throws IOException {
        if (b.length < offset + 4) {
            throw new IOException("short response");
        }
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    /**
     * Writes value as four little-endian bytes, the order readInt reads.
     */
    private static void writeInt(byte[] b, int offset, int value) {
        b[offset] = (byte) value;
        b[offset + 1] = (byte) (value >> 8);
        b[offset + 2] = (byte) (value >> 16);
        b[offset + 3] = (byte) (value >> 24);
    }

    /**
     * After finished is set, later failures are dropped, including the disconnect that closeGatt
     * causes.
     */
    private void fail(final String message) {
        if (finished) {
            return;
        }
        finished = true;
        closeGatt();
        mainHandler.post(() -> {
            if (callback != null) {
                callback.onError(message);
            }
        });
    }

    /**
     * gatt is cleared so that a second call, from fail, runDfu or destroy, does nothing.
     */
    private void closeGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    @Override
    public void cancel() {
        // Only wakes the worker; the worker then fails with the cancel message and closes the
        // connection itself.
        cancelled = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void destroy() {
        // finished is set before closing so neither the resulting disconnect nor a failing worker
        // reports anything. The null callback also stops listener calls that were already posted.
        cancel();
        finished = true;
        closeGatt();
        callback = null;
    }
}
