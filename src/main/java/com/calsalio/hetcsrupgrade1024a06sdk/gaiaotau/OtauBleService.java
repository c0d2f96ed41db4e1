/*
 * Runs a firmware upgrade over BLE as a chain of asynchronous steps. Each step is triggered by a
 * GATT callback or a device message, and each of those is posted to the main looper. The order is
 * connect, then service discovery, then notifications on the response characteristic, then
 * registering for VM upgrade events and connecting the upgrade channel. After that, sync, start
 * and data transfer are driven by the device's requests. Outgoing packets pass through one queue
 * that lets only one GATT write be in flight at a time. The upgrade state (file, step, flags,
 * offsets) is kept in fields that survive a disconnect, so a reboot can resume with a fresh sync.
 */
package com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calsalio.hetcsrupgrade1024a06sdk.gaia.packets.GaiaPacket;
import com.calsalio.hetcsrupgrade1024a06sdk.vmupgrade.UploadProgress;
import com.calsalio.log.Logc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Bound service that runs a CSR102x (1024a06) VM upgrade over GAIA on BLE. It connects to the GAIA
 * service, registers for VM upgrade notifications, connects the upgrade channel and then runs the
 * upgrade protocol (sync, start, data transfer, validation, transfer complete, reboot, commit).
 * Events go to the registered handlers as {@link MessageType} messages; confirmations the device
 * asks for are answered through {@link #sendConfirmation(int, boolean)}.
 */
public class OtauBleService extends Service {

    /** what values of the messages sent to the registered handlers; obj as noted. */
    public interface MessageType {
        /** obj: 1 when the device has the GAIA service, else 0. */
        int GAIA_SUPPORT = 1;
        /** obj: 1 when the upgrade channel connected, else 0. */
        int UPGRADE_SUPPORT = 2;
        /**
         * obj: null.
         */
        int UPGRADE_FINISHED = 3;
        /** obj: one of {@link ConfirmationType}. */
        int UPGRADE_REQUEST_CONFIRMATION = 4;
        /** obj: one of {@link Step}. */
        int UPGRADE_STEP_HAS_CHANGED = 5;
        /** obj: the error code the device or the service reports. */
        int UPGRADE_ERROR = 6;
        /** obj: an {@link UploadProgress}. */
        int UPGRADE_UPLOAD_PROGRESS = 7;
        /** obj: the connection state, one of BluetoothProfile.STATE_*. */
        int CONNECTION_STATE_HAS_CHANGED = 8;
        /** obj: Boolean, whether the device supports RWCP. */
        int RWCP_SUPPORTED = 9;
        /** obj: Boolean, whether RWCP is on. */
        int RWCP_ENABLED = 10;
    }

    /**
     * Sent as obj with UPGRADE_REQUEST_CONFIRMATION, and expected back as the type argument of
     * sendConfirmation.
     */
    public interface ConfirmationType {
        int TRANSFER_COMPLETE = 1;
        int COMMIT = 2;
        int IN_PROGRESS = 3;
        int WARNING_FILE_IS_DIFFERENT = 4;
        int BATTERY_LOW_ON_DEVICE = 5;
    }

    /**
     * The device's sync confirmation sets step straight from its first data byte, so these values
     * must match the device's resume points; continueFromStep treats any unknown value as
     * DATA_TRANSFER.
     */
    public interface Step {
        int DATA_TRANSFER = 0;
        int VALIDATION = 1;
        int TRANSFER_COMPLETE = 2;
        int IN_PROGRESS = 3;
        int COMMIT = 4;
    }

    /**
     * Returned by onBind so that a client bound in the same process can call the public methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public OtauBleService getService() {
            return OtauBleService.this;
        }
    }

    /**
     * Commands are written to GAIA_COMMAND; acknowledgements and event notifications arrive on
     * GAIA_RESPONSE; CCC is the standard Client Characteristic Configuration descriptor used to
     * switch those notifications on.
     */
    private static final UUID GAIA_SERVICE = UUID.fromString("00001100-d102-11e1-9b23-00025b00a5a5");
    private static final UUID GAIA_COMMAND = UUID.fromString("00001101-d102-11e1-9b23-00025b00a5a5");
    private static final UUID GAIA_RESPONSE = UUID.fromString("00001102-d102-11e1-9b23-00025b00a5a5");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * GAIA command ids; the device's acknowledgement of each carries the same id with bit 15 set.
     */
    private static final int COMMAND_VM_UPGRADE_CONNECT = 0x0640;
    private static final int COMMAND_VM_UPGRADE_DISCONNECT = 0x0641;
    private static final int COMMAND_VM_UPGRADE_CONTROL = 0x0642;
    private static final int COMMAND_REGISTER_NOTIFICATION = 0x4001;
    private static final int COMMAND_EVENT_NOTIFICATION = 0x4003;
    private static final int EVENT_VMU_PACKET = 0x12;

    /**
     * Upgrade op codes, framed as op, 2-byte big-endian length, data; outgoing ones ride in
     * COMMAND_VM_UPGRADE_CONTROL and incoming ones in EVENT_VMU_PACKET notifications.
     */
    private static final int UPGRADE_START_REQ = 0x01;
    private static final int UPGRADE_START_CFM = 0x02;
    private static final int UPGRADE_DATA_BYTES_REQ = 0x03;
    private static final int UPGRADE_DATA = 0x04;
    private static final int UPGRADE_ABORT_REQ = 0x07;
    private static final int UPGRADE_ABORT_CFM = 0x08;
    private static final int UPGRADE_TRANSFER_COMPLETE_IND = 0x0B;
    private static final int UPGRADE_TRANSFER_COMPLETE_RES = 0x0C;
    private static final int UPGRADE_IN_PROGRESS_RES = 0x0D;
    private static final int UPGRADE_COMMIT_REQ = 0x0F;
    private static final int UPGRADE_COMMIT_CFM = 0x10;
    private static final int UPGRADE_ERROR_WARN_IND = 0x11;
    private static final int UPGRADE_COMPLETE_IND = 0x12;
    private static final int UPGRADE_SYNC_REQ = 0x13;
    private static final int UPGRADE_SYNC_CFM = 0x14;
    private static final int UPGRADE_START_DATA_REQ = 0x15;
    private static final int UPGRADE_IS_VALIDATION_DONE_REQ = 0x16;
    private static final int UPGRADE_IS_VALIDATION_DONE_CFM = 0x17;
    private static final int UPGRADE_ERROR_WARN_RES = 0x1F;

    /** Error code for failures found on this side (no device code). */
    private static final int ERROR_INTERNAL = -1;
    /** Device warning: the file differs from the one of the interrupted upgrade. */
    private static final int WARN_SYNC_ID_IS_DIFFERENT = 0x81;
    /**
     * Used both as the device's battery warning code and as the error reported when the start
     * confirmation carries a non-zero status.
     */
    private static final int ERROR_BATTERY_LOW = 0x21;
    /** Data bytes per UPGRADE_DATA packet with the default ATT MTU: 20 - GAIA 4 - VMU 3 - flag 1. */
    private static final int MAX_DATA = 12;

    private final IBinder binder = new LocalBinder();
    /**
     * Kept in a list and iterated as a copy in notifyHandlers, so registering or unregistering
     * during a broadcast does not disturb the loop.
     */
    private final List<Handler> handlers = new ArrayList<>();
    /**
     * GATT callbacks arrive off the main thread; each posts its work here so that protocol state
     * changes one event at a time on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock together with writing; writing stays true from the poll in writeNext
     * until onCharacteristicWrite.
     */
    private final Queue<byte[]> writeQueue = new LinkedList<>();
    private boolean writing;

    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic commandCharacteristic;

    /**
     * The whole image is held in memory; data packets are sliced from it and its MD5 gives the
     * sync identifier.
     */
    private byte[] file;
    private boolean upgrading;
    /**
     * Set when the transfer-complete confirmation is accepted, so the disconnect caused by the
     * device's reboot leads to a reconnect rather than an error.
     */
    private boolean rebooting;
    private int step = Step.DATA_TRANSFER;
    /**
     * Zero means no confirmation is outstanding.
     */
    private int pendingConfirmation;
    /**
     * The next file position to send; each data request moves it forward, and resuming in
     * DATA_TRANSFER resets it.
     */
    private int startOffset;
    /**
     * The highest end position sent so far, so that progress never goes backwards.
     */
    private int sentBytes;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Ends the link when the last client unbinds; upgrade state is kept until release or
        // onDestroy.
        disconnect();
        return super.onUnbind(intent);
    }

    public void registerHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregisterHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** Connects to the device's GAIA service; false when there is nothing to connect to. */
    public boolean connect(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        this.device = device;
        // Releases any earlier connection before opening a new one; autoConnect false makes this a
        // direct connection attempt.
        closeGatt();
        gatt = device.connectGatt(getApplicationContext() != null ? getApplicationContext() : this, false, gattCallback);
        return gatt != null;
    }

    public void disconnect() {
        // The disconnect message is queued only when a command characteristic exists; if no write
        // is pending it is started at once, before closeGatt drops the link.
        if (gatt != null && commandCharacteristic != null) {
            sendGaia(COMMAND_VM_UPGRADE_DISCONNECT, null);
        }
        closeGatt();
    }

    /** Drops the state of the current upgrade. */
    public void release() {
        // Leaves the GATT connection open; only the upgrade's own state and the pending writes are
        // dropped.
        upgrading = false;
        rebooting = false;
        file = null;
        step = Step.DATA_TRANSFER;
        pendingConfirmation = 0;
        synchronized (writeQueue) {
            writeQueue.clear();
            writing = false;
        }
    }

    @Override
    public void onDestroy() {
        release();
        closeGatt();
        handlers.clear();
        super.onDestroy();
    }

    /** Reads the file and starts the upgrade with a sync request carrying the file's identifier. */
    public void startUpgrade(File upgradeFile) {
        try {
            // On a read failure, handlers get UPGRADE_ERROR and the upgrade state is left as it
            // was.
            file = readFile(upgradeFile);
        } catch (IOException e) {
            Logc.error("csr upgrade: cannot read " + upgradeFile + ": " + e.getMessage());
            notifyHandlers(MessageType.UPGRADE_ERROR, ERROR_INTERNAL);
            return;
        }
        upgrading = true;
        rebooting = false;
        sentBytes = 0;
        setStep(Step.DATA_TRANSFER);
        // The device's reply, UPGRADE_SYNC_CFM, is handled in onUpgradeMessage and leads to
        // UPGRADE_START_REQ.
        sendUpgradeMessage(UPGRADE_SYNC_REQ, identifier(file));
    }

    /**
     * Answers the confirmation the device asked for: true goes on with the upgrade, false aborts
     * it.
     */
    public void sendConfirmation(int type, boolean confirmation) {
        // A mismatch is only logged; the reply is still built for the type passed in.
        if (type != pendingConfirmation) {
            Logc.log("csr upgrade: confirmation " + type + " was not requested");
        }
        pendingConfirmation = 0;
        if (!confirmation) {
            sendUpgradeMessage(UPGRADE_ABORT_REQ, null);
            return;
        }
        // The same 0x00 action byte is the go-on answer for the transfer-complete, commit and
        // in-progress responses.
        byte action = 0x00;
        switch (type) {
            case ConfirmationType.TRANSFER_COMPLETE:
                // Set before the response goes out, because the device may disconnect to reboot as
                // soon as it receives it.
                rebooting = true;
                sendUpgradeMessage(UPGRADE_TRANSFER_COMPLETE_RES, new byte[]{action});
                break;
            case ConfirmationType.COMMIT:
                sendUpgradeMessage(UPGRADE_COMMIT_CFM, new byte[]{action});
                break;
            case ConfirmationType.IN_PROGRESS:
                sendUpgradeMessage(UPGRADE_IN_PROGRESS_RES, new byte[]{action});
                break;
            case ConfirmationType.WARNING_FILE_IS_DIFFERENT:
                // Start again from scratch with the new file.
                sendUpgradeMessage(UPGRADE_ABORT_REQ, null);
                // After one second, sync is sent again with the current file's identifier; the
                // null check covers a release in the meantime.
                mainHandler.postDelayed(() -> {
                    if (file != null) {
                        sendUpgradeMessage(UPGRADE_SYNC_REQ, identifier(file));
                    }
                }, 1000);
                break;
            case ConfirmationType.BATTERY_LOW_ON_DEVICE:
                // Echoes the battery warning code as two big-endian bytes, 0x00 0x21.
                sendUpgradeMessage(UPGRADE_ERROR_WARN_RES, new byte[]{0x00, (byte) ERROR_BATTERY_LOW});
                break;
            default:
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            mainHandler.post(() -> {
                notifyHandlers(MessageType.CONNECTION_STATE_HAS_CHANGED, newState);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Leads to onServicesDiscovered, which carries on the setup chain.
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // With no characteristic and an empty queue, writeNext does nothing until
                    // services are found again.
                    commandCharacteristic = null;
                    synchronized (writeQueue) {
                        writeQueue.clear();
                        writing = false;
                    }
                    // The rebooting path is connect, then discovery, then notifications, then the
                    // VM_UPGRADE_CONNECT acknowledgement, which sends a new sync with the same
                    // identifier.
                    if (rebooting && device != null) {
                        // The device reboots into the new image: connect again to commit it.
                        mainHandler.postDelayed(() -> connect(device), 2000);
                    } else if (upgrading) {
                        upgrading = false;
                        notifyHandlers(MessageType.UPGRADE_ERROR, ERROR_INTERNAL);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            mainHandler.post(() -> {
                BluetoothGattService service = g.getService(GAIA_SERVICE);
                BluetoothGattCharacteristic response = service == null ? null : service.getCharacteristic(GAIA_RESPONSE);
                commandCharacteristic = service == null ? null : service.getCharacteristic(GAIA_COMMAND);
                // Support needs a successful discovery and both GAIA characteristics; otherwise
                // handlers get 0 and setup stops here.
                boolean supported = status == BluetoothGatt.GATT_SUCCESS && response != null && commandCharacteristic != null;
                notifyHandlers(MessageType.GAIA_SUPPORT, supported ? 1 : 0);
                if (!supported) {
                    return;
                }
                // Notifications need both the local flag and the CCC write on the device;
                // onDescriptorWrite then carries on.
                g.setCharacteristicNotification(response, true);
                BluetoothGattDescriptor descriptor = response.getDescriptor(CCC);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                } else {
                    onNotificationsReady();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Carries on whatever the descriptor write status was.
            mainHandler.post(OtauBleService.this::onNotificationsReady);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            mainHandler.post(() -> {
                synchronized (writeQueue) {
                    // A finished write frees the single slot, so the next queued packet can go.
                    writing = false;
                }
                writeNext();
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (GAIA_RESPONSE.equals(characteristic.getUuid())) {
                final byte[] value = characteristic.getValue();
                // Parsing is done on the main looper; a notification shorter than four bytes
                // parses to null and is ignored.
                mainHandler.post(() -> onGaiaPacket(GaiaPacket.parse(value)));
            }
        }
    };

    private void onNotificationsReady() {
        // RWCP is always reported as unsupported; the two commands then go through the queue in
        // this order.
        notifyHandlers(MessageType.RWCP_SUPPORTED, false);
        sendGaia(COMMAND_REGISTER_NOTIFICATION, new byte[]{EVENT_VMU_PACKET});
        sendGaia(COMMAND_VM_UPGRADE_CONNECT, null);
    }

    private void onGaiaPacket(GaiaPacket packet) {
        if (packet == null) {
            return;
        }
        if (packet.isAcknowledgement()) {
            // Only status 0 counts as success; an empty acknowledgement gives -1 and so counts as
            // failure.
            boolean success = packet.getStatus() == GaiaPacket.STATUS_SUCCESS;
            if (packet.getCommand() == COMMAND_VM_UPGRADE_CONNECT) {
                notifyHandlers(MessageType.UPGRADE_SUPPORT, success ? 1 : 0);
                // Only after a reboot does this acknowledgement restart the protocol; a first
                // connection waits for startUpgrade.
                if (success && rebooting) {
                    // After the reboot the upgrade goes on from where the device stands.
                    sendUpgradeMessage(UPGRADE_SYNC_REQ, identifier(file));
                }
            } else if (!success && packet.getCommand() == COMMAND_VM_UPGRADE_CONTROL && upgrading) {
                upgrading = false;
                notifyHandlers(MessageType.UPGRADE_ERROR, packet.getStatus());
            }
            return;
        }
        if (packet.getCommand() == COMMAND_EVENT_NOTIFICATION) {
            byte[] payload = packet.getPayload();
            if (payload.length > 0 && payload[0] == EVENT_VMU_PACKET) {
                // Acknowledge the notification, then handle the upgrade message it carries.
                sendGaia(COMMAND_EVENT_NOTIFICATION | GaiaPacket.ACKNOWLEDGMENT_MASK, new byte[]{GaiaPacket.STATUS_SUCCESS});
                // Strips the event id byte; what remains is one framed upgrade message.
                byte[] message = new byte[payload.length - 1];
                System.arraycopy(payload, 1, message, 0, message.length);
                onUpgradeMessage(message);
            }
        }
    }

    private void onUpgradeMessage(byte[] message) {
        // Messages shorter than the 3-byte header, or arriving with no file loaded (before
        // startUpgrade or after release), are dropped.
        if (message.length < 3 || file == null) {
            return;
        }
        int opCode = message[0] & 0xFF;
        int length = (message[1] & 0xFF) << 8 | (message[2] & 0xFF);
        // Data is limited to the bytes actually present; for example, a declared length of 8 with
        // only 5 bytes after the header gives 5 data bytes.
        byte[] data = new byte[Math.min(length, message.length - 3)];
        System.arraycopy(message, 3, data, 0, data.length);
        switch (opCode) {
            case UPGRADE_SYNC_CFM:
                // data[0] is the resume point the device is at.
                upgrading = true;
                setStep(data.length > 0 ? data[0] & 0xFF : Step.DATA_TRANSFER);
                sendUpgradeMessage(UPGRADE_START_REQ, null);
                break;
            case UPGRADE_START_CFM:
                // Any non-zero status byte in the start confirmation is reported as
                // ERROR_BATTERY_LOW.
                if (data.length > 0 && data[0] != 0) {
                    fail(ERROR_BATTERY_LOW);
                    break;
                }
                continueFromStep();
                break;
            case UPGRADE_DATA_BYTES_REQ:
                // Data holds a 4-byte length and then a 4-byte offset, both big-endian; readInt
                // gives 0 for a field that is cut short.
                sendData(readInt(data, 0), readInt(data, 4));
                break;
            case UPGRADE_IS_VALIDATION_DONE_CFM:
                // The device is still validating: ask again after the time it gives.
                int wait = data.length >= 2 ? ((data[0] & 0xFF) << 8 | (data[1] & 0xFF)) : 1000;
                mainHandler.postDelayed(() -> sendUpgradeMessage(UPGRADE_IS_VALIDATION_DONE_REQ, null), wait);
                break;
            case UPGRADE_TRANSFER_COMPLETE_IND:
                setStep(Step.TRANSFER_COMPLETE);
                askConfirmation(ConfirmationType.TRANSFER_COMPLETE);
                break;
            case UPGRADE_COMMIT_REQ:
                setStep(Step.COMMIT);
                askConfirmation(ConfirmationType.COMMIT);
                break;
            case UPGRADE_COMPLETE_IND:
                upgrading = false;
                rebooting = false;
                notifyHandlers(MessageType.UPGRADE_FINISHED, null);
                break;
            case UPGRADE_ABORT_CFM:
                upgrading = false;
                break;
            case UPGRADE_ERROR_WARN_IND:
                int code = data.length >= 2 ? ((data[0] & 0xFF) << 8 | (data[1] & 0xFF)) : ERROR_INTERNAL;
                if (code == WARN_SYNC_ID_IS_DIFFERENT) {
                    askConfirmation(ConfirmationType.WARNING_FILE_IS_DIFFERENT);
                } else if (code == ERROR_BATTERY_LOW) {
                    askConfirmation(ConfirmationType.BATTERY_LOW_ON_DEVICE);
                } else {
                    // Codes other than the two warnings are acknowledged with the same code, and
                    // the upgrade then stops.
                    sendUpgradeMessage(UPGRADE_ERROR_WARN_RES, new byte[]{(byte) (code >> 8), (byte) code});
                    fail(code);
                }
                break;
            default:
                Logc.log("csr upgrade: unhandled op " + opCode);
        }
    }

    /**
     * Called after the start confirmation; it picks up at the step the sync confirmation reported.
     */
    private void continueFromStep() {
        switch (step) {
            case Step.VALIDATION:
                sendUpgradeMessage(UPGRADE_IS_VALIDATION_DONE_REQ, null);
                break;
            case Step.TRANSFER_COMPLETE:
                askConfirmation(ConfirmationType.TRANSFER_COMPLETE);
                break;
            case Step.IN_PROGRESS:
                // Clears rebooting so that a later disconnect is reported as an error instead of
                // starting another reconnect.
                rebooting = false;
                askConfirmation(ConfirmationType.IN_PROGRESS);
                break;
            case Step.COMMIT:
                askConfirmation(ConfirmationType.COMMIT);
                break;
            case Step.DATA_TRANSFER:
            default:
                // The transfer starts from byte 0; the device then asks for data with
                // UPGRADE_DATA_BYTES_REQ.
                startOffset = 0;
                sendUpgradeMessage(UPGRADE_START_DATA_REQ, null);
        }
    }

    /** Sends the bytes the device asked for; offset skips forward from the last position sent. */
    private void sendData(int length, int offset) {
        // For a 100-byte file at startOffset 0, a request of length 30 with offset 0 sends chunks
        // at 0, 12 and 24 (12, 12 and 6 bytes) and leaves startOffset at 30; a next request of
        // length 80 with offset 10 starts at 40, ends at 100, and moves on to validation.
        startOffset += offset;
        int end = Math.min(file.length, startOffset + Math.max(0, length));
        for (int pos = startOffset; pos < end; pos += MAX_DATA) {
            int size = Math.min(MAX_DATA, end - pos);
            // The flag byte is 1 only on the chunk that reaches the end of the file; in that
            // example, the chunk at 88 of size 12.
            boolean last = pos + size >= file.length;
            byte[] data = new byte[size + 1];
            data[0] = (byte) (last ? 1 : 0);
            System.arraycopy(file, pos, data, 1, size);
            sendUpgradeMessage(UPGRADE_DATA, data);
        }
        startOffset = end;
        sentBytes = Math.max(sentBytes, end);
        // Percent of the file sent; with 30 of 100 bytes sent, this reports 30.0.
        notifyHandlers(MessageType.UPGRADE_UPLOAD_PROGRESS, new UploadProgress(sentBytes * 100.0 / file.length, -1));
        if (end >= file.length) {
            setStep(Step.VALIDATION);
            sendUpgradeMessage(UPGRADE_IS_VALIDATION_DONE_REQ, null);
        }
    }

    private void askConfirmation(int type) {
        // Recorded so that sendConfirmation can check the reply against it.
        pendingConfirmation = type;
        notifyHandlers(MessageType.UPGRADE_REQUEST_CONFIRMATION, type);
    }

    private void setStep(int step) {
        this.step = step;
        notifyHandlers(MessageType.UPGRADE_STEP_HAS_CHANGED, step);
    }

    private void fail(int code) {
        upgrading = false;
        rebooting = false;
        notifyHandlers(MessageType.UPGRADE_ERROR, code);
    }

    /**
     * For example, UPGRADE_START_REQ with no data is framed as the bytes 0x01 0x00 0x00.
     */
    private void sendUpgradeMessage(int opCode, byte[] data) {
        int length = data == null ? 0 : data.length;
        byte[] message = new byte[3 + length];
        message[0] = (byte) opCode;
        message[1] = (byte) (length >> 8);
        message[2] = (byte) length;
        if (length > 0) {
            System.arraycopy(data, 0, message, 3, length);
        }
        sendGaia(COMMAND_VM_UPGRADE_CONTROL, message);
    }

    private void sendGaia(int command, byte[] payload) {
        synchronized (writeQueue) {
            // GaiaPacket adds the 4-byte vendor and command header in front of the payload.
            writeQueue.offer(new GaiaPacket(command, payload).getBytes());
        }
        writeNext();
    }

    /** GATT takes one write at a time: the next packet goes when the previous write is done. */
    private void writeNext() {
        byte[] next;
        synchronized (writeQueue) {
            // A write is started only when no other write is in flight and the link and command
            // characteristic exist; otherwise the packet waits in the queue.
            if (writing || writeQueue.isEmpty() || gatt == null || commandCharacteristic == null) {
                return;
            }
            next = writeQueue.poll();
            writing = true;
        }
        commandCharacteristic.setValue(next);
        // When the write is refused, writing is cleared so that a later send or write completion
        // can start the next packet; the polled packet is not put back.
        if (!gatt.writeCharacteristic(commandCharacteristic)) {
            synchronized (writeQueue) {
                writing = false;
            }
            Logc.error("csr upgrade: write failed");
        }
    }

    private void notifyHandlers(int what, Object obj) {
        for (Handler handler : new ArrayList<>(handlers)) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private void closeGatt() {
        if (gatt != null) {
            // disconnect ends the link and close frees the GATT client; gatt is nulled, so
            // writeNext stops writing.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        commandCharacteristic = null;
    }

    /** The 4-byte identifier of the file for the sync request: the last bytes of its MD5. */
    private static byte[] identifier(byte[] file) {
        byte[] id = new byte[4];
        // Four zero bytes are returned when there is no file, and also when the MD5 digest cannot
        // be made.
        if (file == null) {
            return id;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(file);
            // Takes the last four bytes of the 16-byte digest.
            System.arraycopy(md5, md5.length - 4, id, 0, 4);
        } catch (Exception e) {
            Logc.error("csr upgrade: md5 " + e.getMessage());
        }
        return id;
    }

    private static int readInt(byte[] data, int offset) {
        if (data.length < offset + 4) {
            return 0;
        }
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }

    private static byte[] readFile(File f) throws IOException {
        if (f == null || !f.isFile()) {
            throw new IOException("no file");
        }
        // The whole file is read into one array whose size is the file length cast to int; the
        // loop goes on because read may fill fewer bytes than asked.
        byte[] bytes = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    throw new IOException("file ended early");
                }
                read += n;
            }
        }
        return bytes;
    }
}
