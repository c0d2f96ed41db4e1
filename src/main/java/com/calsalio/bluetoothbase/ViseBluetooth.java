/*
 * Keeps one process-wide BLE client that owns at most one BluetoothGatt and moves a State value
 * through scanning, connecting, success, timeout, failure and disconnect. A connect arms a timeout
 * and waits for the link and then for service discovery before it reports success. The caller then
 * picks a service, characteristic and descriptor with setUuids, and later reads, writes and
 * subscriptions act on them. Each one-shot operation leaves a pending entry, with its own timeout,
 * in a list for its kind, and the matching gatt event removes and answers the oldest entry for
 * that characteristic UUID. Notification receivers stay until removed or clear(); wrappers for
 * reads and writes answer once, while notification wrappers keep receiving. Gatt events may arrive
 * off the main thread, so the shared lists are copy-on-write and each reply is posted to the main
 * handler.
 */
package com.calsalio.bluetoothbase;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.common.CallbackWrapper;
import com.calsalio.bluetoothbase.common.DataType;
import com.calsalio.bluetoothbase.common.State;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.exception.ConnectException;
import com.calsalio.bluetoothbase.exception.GattException;
import com.calsalio.bluetoothbase.exception.InitiatedException;
import com.calsalio.bluetoothbase.exception.OtherException;
import com.calsalio.bluetoothbase.exception.TimeoutException;
import com.calsalio.bluetoothbase.listener.ConnectCallback;
import com.calsalio.bluetoothbase.listener.ResultCallback;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.log.Logc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE client of the app: one gatt link at a time. It scans, connects (with a timeout), keeps
 * the service/characteristic/descriptor chosen by {@link #setUuids}, and reads, writes and
 * subscribes to notifications on them. Results arrive on the main thread.
 * <p>
 * Two styles of callback: the "characteristic" style (writes, {@link #enableNotify}) gets the
 * {@link BluetoothGattCharacteristic}; the "data" style (reads, {@link #addNotifyCallback}) gets
 * its value bytes. Pipes register {@link CallbackWrapper}s that get the value bytes.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ViseBluetooth {

    /**
     * Connect and operate timeouts are Handler delays in milliseconds: 10000 gives 10 s to link
     * and discover services, and 5000 gives 5 s per operation; the scan value is handed to
     * PeriodScanCallback.
     */
    public static final int DEFAULT_SCAN_TIME = 20000;
    public static final int DEFAULT_CONN_TIME = 10000;
    public static final int DEFAULT_OPERATE_TIME = 5000;
    /**
     * UUID of the standard Client Characteristic Configuration descriptor; writeCccd falls back to
     * it when no descriptor is given, and writing it tells the peer to send notifications or
     * indications.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile ViseBluetooth instance;

    /** A callback waiting for a gatt event, and the form it wants the value in. */
    private static final class Receiver {
        final ResultCallback callback;
        /**
         * True: the callback gets a copy of the value bytes; false: it gets the characteristic
         * itself (see deliver).
         */
        final boolean bytes;
        /**
         * The characteristic UUID the event must carry; for notification receivers, null means
         * every characteristic.
         */
        final UUID uuid;

        Receiver(ResultCallback callback, boolean bytes, UUID uuid) {
            this.callback = callback;
            this.bytes = bytes;
            this.uuid = uuid;
        }
    }

    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    private ConnectCallback connectCallback;
    private PeriodScanCallback currentScanCallback;
    /**
     * Volatile because gatt callbacks and the connect timeout write it from threads other than the
     * caller's.
     */
    private volatile State state = State.DISCONNECT;
    private int scanTimeout = DEFAULT_SCAN_TIME;
    private int connectTimeout = DEFAULT_CONN_TIME;
    private int operateTimeout = DEFAULT_OPERATE_TIME;

    /**
     * Results, posted failures and every timeout run on this handler, so they reach users on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let gatt events iterate while other threads add or remove entries; an
     * iterator walks a fixed snapshot, so removing during a for-each never throws.
     */
    private final List<CallbackWrapper> wrappers = new CopyOnWriteArrayList<>();
    /**
     * notifyReceivers are kept across events; the other three hold one-shot entries that wait for
     * a single answer or their timeout.
     */
    private final List<Receiver> notifyReceivers = new CopyOnWriteArrayList<>();
    private final List<Receiver> writeReceivers = new CopyOnWriteArrayList<>();
    private final List<Receiver> readReceivers = new CopyOnWriteArrayList<>();
    private final List<Receiver> descriptorReceivers = new CopyOnWriteArrayList<>();

    /**
     * Posted by connect. It acts only while still in CONNECT_PROCESS, so a link that already
     * reached success or failure is left alone. Setting CONNECT_TIMEOUT before closing makes the
     * later disconnect event be ignored instead of reporting a second failure.
     */
    private final Runnable connectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (state != State.CONNECT_PROCESS) {
                return;
            }
            Logc.info("ViseBluetooth: connect timeout");
            state = State.CONNECT_TIMEOUT;
            closeGatt();
            ConnectCallback cb = connectCallback;
            if (cb != null) {
                cb.onConnectFailure(new TimeoutException());
            }
        }
    };

    /**
     * Creates the instance lazily; the second null check inside the lock stops two racing threads
     * from each creating one.
     */
    public static ViseBluetooth getInstance() {
        if (instance == null) {
            synchronized (ViseBluetooth.class) {
                if (instance == null) {
                    instance = new ViseBluetooth();
                }
            }
        }
        return instance;
    }

    private ViseBluetooth() {
    }

    /**
     * Only the first call, or a call made while no adapter was found, sets things up; later calls
     * keep the stored context. The application context is kept when there is one because the
     * singleton outlives any activity, and getDefaultAdapter is the fallback when the manager
     * gives no adapter.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        if (this.context == null || bluetoothAdapter == null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
            if (bluetoothAdapter == null) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Falls back to the default adapter so scans and connect-by-MAC work even before init; the
     * result is still null on a device without Bluetooth.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    /* ----------------------------------------------------------------- settings */

    public ViseBluetooth setScanTimeout(int scanTimeout) {
        this.scanTimeout = scanTimeout;
        return this;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public ViseBluetooth setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /** Timeout of each read/write/descriptor operation. */
    public ViseBluetooth setTimeout(int operateTimeout) {
        this.operateTimeout = operateTimeout;
        return this;
    }

    public int getOperateTimeout() {
        return operateTimeout;
    }

    public State getState() {
        return state;
    }

    public ViseBluetooth setState(State state) {
        this.state = state;
        return this;
    }

    /**
     * Needs both a success state and a live gatt, because disconnect() changes the state while
     * closeGatt clears the gatt, and neither alone proves a usable link.
     */
    public boolean isConnected() {
        return state == State.CONNECT_SUCCESS && bluetoothGatt != null;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BluetoothGattDescriptor getDescriptor() {
        return descriptor;
    }

    /* ----------------------------------------------------------------- scan */

    public void startLeScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        // The state becomes SCAN_PROCESS only when a scan was actually started; stopLeScan leaves
        // the state as it is.
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && leScanCallback != null) {
            adapter.startLeScan(leScanCallback);
            state = State.SCAN_PROCESS;
        }
    }

    public void stopLeScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && leScanCallback != null) {
            adapter.stopLeScan(leScanCallback);
        }
    }

    /** Scans with the callback until a match or the scan timeout ({@link #setScanTimeout}). */
    public void startScan(PeriodScanCallback periodScanCallback) {
        if (periodScanCallback == null) {
            throw new IllegalArgumentException("this PeriodScanCallback is Null!");
        }
        // Remembered so the no-argument stopScan can end it; scanning and its timeout are driven
        // by the callback's scan().
        currentScanCallback = periodScanCallback;
        periodScanCallback.setViseBluetooth(this).setScan(true).setScanTimeout(scanTimeout).scan();
    }

    public void stopScan(PeriodScanCallback periodScanCallback) {
        if (periodScanCallback == null) {
            return;
        }
        // Pending handler messages are removed before scan() runs with scanning off, and the
        // remembered callback is forgotten only if it is this one.
        periodScanCallback.setViseBluetooth(this).setScan(false).removeHandlerMsg().scan();
        if (currentScanCallback == periodScanCallback) {
            currentScanCallback = null;
        }
    }

    /** Stops the scan started last. */
    public void stopScan() {
        if (currentScanCallback != null) {
            stopScan(currentScanCallback);
        }
    }

    /* ----------------------------------------------------------------- connection */

    public synchronized void connect(BluetoothDevice device, boolean autoConnect, ConnectCallback connectCallback) {
        // A null callback throws, while every other failure goes through the callback; these early
        // failures are called on the caller's thread, not posted.
        if (connectCallback == null) {
            throw new IllegalArgumentException("this ConnectCallback is Null!");
        }
        if (device == null) {
            connectCallback.onConnectFailure(new OtherException("device is null"));
            return;
        }
        if (context == null) {
            connectCallback.onConnectFailure(new InitiatedException().setDescription("ViseBluetooth is not initialised"));
            return;
        }
        // Cancels an older timeout and closes any earlier link before starting, so only one
        // connection and one timeout exist at a time.
        handler.removeCallbacks(connectTimeoutRunnable);
        closeGatt();
        this.connectCallback = connectCallback;
        state = State.CONNECT_PROCESS;
        // The timeout is armed before connectGatt, so it covers the whole wait for the link and
        // for service discovery. For example, with the default 10000 ms and no discovery by 10 s,
        // the state becomes CONNECT_TIMEOUT.
        handler.postDelayed(connectTimeoutRunnable, connectTimeout);
        Logc.info("ViseBluetooth: connect " + device.getAddress());
        bluetoothGatt = device.connectGatt(context, autoConnect, gattCallback);
        // With no gatt object, no gatt event will come, so the timeout is cancelled and the
        // failure is reported at once.
        if (bluetoothGatt == null) {
            handler.removeCallbacks(connectTimeoutRunnable);
            state = State.CONNECT_FAILURE;
            connectCallback.onConnectFailure(new OtherException("connectGatt returned null"));
        }
    }

    /**
     * Without an adapter or MAC, the failure is reported only if a callback exists; with both
     * present and a null callback, the device overload throws IllegalArgumentException.
     */
    public void connect(String mac, boolean autoConnect, ConnectCallback connectCallback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || mac == null) {
            if (connectCallback != null) {
                connectCallback.onConnectFailure(new OtherException("no adapter or mac"));
            }
            return;
        }
        BluetoothDevice device;
        try {
            // getRemoteDevice throws IllegalArgumentException for an address it cannot parse, and
            // that becomes an OtherException for the callback.
            device = adapter.getRemoteDevice(BleUtil.formatMac(mac));
        } catch (IllegalArgumentException e) {
            if (connectCallback != null) {
                connectCallback.onConnectFailure(new OtherException("bad mac " + mac));
            }
            return;
        }
        connect(device, autoConnect, connectCallback);
    }

    /** The caller finished its own setup of the link (pipes ready). */
    public void onConnectComplete() {
        // Cancels the connect timeout if it is still pending and restates success, but only while
        // a gatt still exists.
        handler.removeCallbacks(connectTimeoutRunnable);
        if (bluetoothGatt != null) {
            state = State.CONNECT_SUCCESS;
        }
    }

    /**
     * Only asks the peer to disconnect. The later STATE_DISCONNECTED event sees DISCONNECT rather
     * than CONNECT_PROCESS or CONNECT_TIMEOUT, so it closes the gatt and calls onDisconnect.
     */
    public synchronized void disconnect() {
        handler.removeCallbacks(connectTimeoutRunnable);
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
        state = State.DISCONNECT;
    }

    private void closeGatt() {
        // The field is cleared first: a disconnect callback delivered during disconnect() finds no
        // link left to close.
        BluetoothGatt gatt = bluetoothGatt;
        bluetoothGatt = null;
        if (gatt != null) {
            try {
                gatt.disconnect();
                // disconnect() ends the link and close() releases the client; a closed gatt cannot
                // be reused, which is why the field was cleared.
                gatt.close();
            } catch (Exception e) {
                Logc.error("ViseBluetooth: close gatt " + e.getMessage());
            }
        }
    }

    /** Drops the link and every pending callback. */
    public synchronized void close() {
        handler.removeCallbacks(connectTimeoutRunnable);
        closeGatt();
        service = null;
        characteristic = null;
        descriptor = null;
        state = State.DISCONNECT;
        // Drops every queued timeout and every posted delivery that has not run yet, so pending
        // operations end silently, with no TimeoutException; notification receivers and wrappers
        // survive until clear().
        handler.removeCallbacksAndMessages(null);
        writeReceivers.clear();
        readReceivers.clear();
        descriptorReceivers.clear();
    }

    /** Stops scanning, drops the link and forgets every callback. */
    public synchronized void clear() {
        // close() clears the one-shot receivers; the lines after it drop what close() keeps: the
        // notification receivers, the wrappers and the connect callback.
        stopScan();
        close();
        notifyReceivers.clear();
        wrappers.clear();
        connectCallback = null;
    }

    /* ----------------------------------------------------------------- uuids */

    /**
     * Chooses the service, characteristic and (optional) descriptor the next operations use.
     */
    public ViseBluetooth setUuids(String serviceUuid, String characteristicUuid, String descriptorUuid) {
        // UUID.fromString throws IllegalArgumentException on a malformed string; a null argument
        // just leaves that level unset.
        UUID s = serviceUuid == null ? null : UUID.fromString(serviceUuid);
        UUID c = characteristicUuid == null ? null : UUID.fromString(characteristicUuid);
        UUID d = descriptorUuid == null ? null : UUID.fromString(descriptorUuid);
        return withUUID(s, c, d);
    }

    public ViseBluetooth withUUIDString(String serviceUuid, String characteristicUuid, String descriptorUuid) {
        return setUuids(serviceUuid, characteristicUuid, descriptorUuid);
    }

    public ViseBluetooth withUuid(String serviceUuid, String characteristicUuid, String descriptorUuid) {
        return setUuids(serviceUuid, characteristicUuid, descriptorUuid);
    }

    public ViseBluetooth withUUID(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid) {
        // All three are cleared first, so a lookup that fails leaves null rather than the previous
        // choice.
        service = null;
        characteristic = null;
        descriptor = null;
        // Each level is looked up only if the level above was found. For example, an unknown
        // service UUID, or no gatt at all, leaves the characteristic and descriptor null too, and
        // later operations then fail with OtherException.
        if (serviceUuid != null && bluetoothGatt != null) {
            service = bluetoothGatt.getService(serviceUuid);
        }
        if (service != null && characteristicUuid != null) {
            characteristic = service.getCharacteristic(characteristicUuid);
        }
        if (characteristic != null && descriptorUuid != null) {
            descriptor = characteristic.getDescriptor(descriptorUuid);
        }
        return this;
    }

    /* ----------------------------------------------------------------- write */

    private Receiver watch(final List<Receiver> list, ResultCallback callback, boolean bytes, UUID uuid) {
        // Registers a one-shot receiver and arms its timeout. Whichever removes it from the list
        // first, the gatt event or the timeout, answers it, so the callback is called once. A null
        // callback registers nothing and returns null.
        if (callback == null) {
            return null;
        }
        final Receiver r = new Receiver(callback, bytes, uuid);
        list.add(r);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // remove returns false once the event has answered, so no late TimeoutException
                // follows a result.
                if (list.remove(r)) {
                    r.callback.onFailure(new TimeoutException());
                }
            }
        }, operateTimeout);
        return r;
    }

    /**
     * Posting keeps failures on the main thread and delivers them after the calling method has
     * already returned false.
     */
    private void failNow(final ResultCallback callback, final BleException e) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    /** Writes data to the chosen characteristic; the callback gets the characteristic. */
    public boolean writeCharacteristic(byte[] data, ResultCallback<BluetoothGattCharacteristic> callback) {
        return writeCharacteristic(characteristic, data, callback);
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data, ResultCallback callback) {
        return doWrite(characteristic, data, callback, false);
    }

    /** Writes data to the chosen characteristic; the callback gets the characteristic. */
    public boolean write(byte[] data, ResultCallback callback) {
        return doWrite(characteristic, data, callback, false);
    }

    public boolean writeData(byte[] data, ResultCallback<BluetoothGattCharacteristic> callback) {
        return doWrite(characteristic, data, callback, false);
    }

    private boolean doWrite(BluetoothGattCharacteristic c, byte[] data, ResultCallback callback, boolean bytes) {
        // Read once into a local so a concurrent close cannot clear it between the null check and
        // writeCharacteristic.
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null || c == null || data == null) {
            failNow(callback, new OtherException("this characteristic or gatt is null"));
            return false;
        }
        Logc.debug("ViseBluetooth: write " + c.getUuid() + " " + HexUtil.encodeHexStr(data));
        // Registered before the write starts so that an answer arriving quickly still finds it.
        Receiver r = watch(writeReceivers, callback, bytes, c.getUuid());
        c.setValue(data);
        boolean ok = gatt.writeCharacteristic(c);
        // If the write could not start, the receiver is taken back; failure is reported only when
        // that remove succeeds, so a timeout that already fired is not followed by a second
        // failure.
        if (!ok && r != null && writeReceivers.remove(r)) {
            failNow(callback, new OtherException("write characteristic fail"));
        }
        return ok;
    }

    /** Pipe write: the wrapper's callback gets the written bytes. */
    public boolean writeCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] data, CallbackWrapper wrapper) {
        // Missing arguments return false without calling the wrapper, whereas doWrite reports them
        // through its callback.
        if (gatt == null || characteristic == null || data == null) {
            return false;
        }
        if (wrapper != null) {
            // onCharacteristicWrite looks wrappers up with matches(c, DataType.OUT), and this tags
            // the wrapper accordingly; it is removed after that one answer.
            wrapper.setCharacteristic(characteristic).setDataType(DataType.OUT);
            addCallback(wrapper);
        }
        characteristic.setValue(data);
        boolean ok = gatt.writeCharacteristic(characteristic);
        // A write that never started produces no event, so the wrapper is removed rather than left
        // waiting in the list.
        if (!ok && wrapper != null) {
            removeCallback(wrapper);
        }
        return ok;
    }

    /* ----------------------------------------------------------------- read */

    /** Reads the chosen characteristic; the callback gets its value bytes. */
    public boolean readCharacteristic(ResultCallback<byte[]> callback) {
        // The only read that asks for bytes: its receiver gets a copy of the value instead of the
        // characteristic.
        return doRead(characteristic, callback, true);
    }

    public boolean readCharacteristic(BluetoothGattCharacteristic c, ResultCallback callback) {
        return doRead(c, callback, false);
    }

    private boolean doRead(BluetoothGattCharacteristic c, ResultCallback callback, boolean bytes) {
        BluetoothGatt gatt = bluetoothGatt;
        if (gatt == null || c == null) {
            failNow(callback, new OtherException("this characteristic or gatt is null"));
            return false;
        }
        // Same order as doWrite: registered before the read starts, and taken back if the read
        // cannot start.
        Receiver r = watch(readReceivers, callback, bytes, c.getUuid());
        boolean ok = gatt.readCharacteristic(c);
        if (!ok && r != null && readReceivers.remove(r)) {
            failNow(callback, new OtherException("read characteristic fail"));
        }
        return ok;
    }

    /** Pipe read: the wrapper's callback gets the read bytes. */
    public boolean readCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, CallbackWrapper wrapper) {
        if (gatt == null || characteristic == null) {
            return false;
        }
        if (wrapper != null) {
            // Tagged READ so the matches(c, DataType.READ) lookup in onCharacteristicRead reaches
            // it once.
            wrapper.setCharacteristic(characteristic).setDataType(DataType.READ);
            addCallback(wrapper);
        }
        boolean ok = gatt.readCharacteristic(characteristic);
        if (!ok && wrapper != null) {
            removeCallback(wrapper);
        }
        return ok;
    }

    /* ----------------------------------------------------------------- notify */

    private boolean writeCccd(BluetoothGatt gatt, BluetoothGattCharacteristic c, BluetoothGattDescriptor d,
                              boolean enable, boolean indication, ResultCallback callback, CallbackWrapper wrapper) {
        // Turns the local subscription on or off, then writes the configuration descriptor. The
        // callback is answered through descriptorReceivers and the wrapper through
        // onDescriptorWrite.
        if (gatt == null || c == null) {
            return false;
        }
        // setCharacteristicNotification changes only what this device delivers; if it refuses, no
        // descriptor is written.
        if (!gatt.setCharacteristicNotification(c, enable)) {
            return false;
        }
        if (d == null) {
            // Falls back to the characteristic's own configuration descriptor when none was
            // passed.
            d = c.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
        }
        if (d == null) {
            // Nothing to configure on the peer: the local subscription is all there is.
            if (callback != null) {
                final ResultCallback cb = callback;
                final BluetoothGattCharacteristic fc = c;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(fc, BluetoothGatt.GATT_SUCCESS);
                    }
                });
            }
            if (wrapper != null && wrapper.getCallback() != null) {
                final CallbackWrapper w = wrapper;
                // No descriptor write will happen to answer the wrapper, so it gets the
                // characteristic's current value here.
                final byte[] v = c.getValue();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        w.getCallback().onSuccess(v, BluetoothGatt.GATT_SUCCESS);
                    }
                });
            }
            return true;
        }
        // enable=false always writes the disable value; otherwise indication selects indications
        // over notifications, so enable=true with indication=false writes the enable-notification
        // value.
        byte[] value = !enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                : indication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
        d.setValue(value);
        // Descriptor receivers are keyed by the characteristic's UUID because onDescriptorWrite
        // finds them through d.getCharacteristic().
        Receiver r = callback == null ? null : watch(descriptorReceivers, callback, false, c.getUuid());
        if (wrapper != null) {
            wrapper.setDescriptor(d).setCharacteristic(c).setDataType(DataType.OUT);
            addCallback(wrapper);
        }
        boolean ok = gatt.writeDescriptor(d);
        // A descriptor write that did not start yields no onDescriptorWrite, so both the receiver
        // and the wrapper are withdrawn here.
        if (!ok) {
            if (r != null && descriptorReceivers.remove(r)) {
                failNow(callback, new OtherException("write descriptor fail"));
            }
            if (wrapper != null) {
                removeCallback(wrapper);
            }
        }
        return ok;
    }

    /** Subscribes to the characteristic; the callback gets the characteristic on each notification. */
    public boolean enableNotify(BluetoothGattCharacteristic c, ResultCallback callback) {
        return enableNotifyOrIndicate(c, callback, false);
    }

    public boolean enableNotifyOrIndicate(BluetoothGattCharacteristic c, ResultCallback callback, boolean indicate) {
        if (c == null || bluetoothGatt == null) {
            failNow(callback, new OtherException("this characteristic or gatt is null"));
            return false;
        }
        // Added before the descriptor write so that notifications sent as soon as the peer
        // switches on are not missed; the same callback and UUID added twice keeps one entry.
        addNotifyReceiver(callback, false, c.getUuid());
        // The chosen descriptor is used only if it belongs to this very characteristic; otherwise
        // writeCccd finds the standard one. No callback is passed in, so the callback hears only a
        // failure to start, then notifications.
        boolean ok = writeCccd(bluetoothGatt, c, descriptor != null && descriptor.getCharacteristic() == c ? descriptor : null,
                true, indicate, null, null);
        if (!ok) {
            // Takes back the receiver added above so a failed subscribe leaves no listener behind.
            removeNotifyReceiver(callback, c.getUuid());
            failNow(callback, new OtherException("enable notification fail"));
        }
        return ok;
    }

    /** Subscribes to every notifying characteristic of the chosen service. */
    public boolean enableAllNotify(ResultCallback callback, boolean indicate) {
        if (service == null) {
            failNow(callback, new OtherException("this service is null"));
            return false;
        }
        boolean any = false;
        // Only characteristics with the notify or indicate property are tried, and |= does not
        // short-circuit, so every one is attempted; true means at least one succeeded.
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            int props = c.getProperties();
            if ((props & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                any |= enableNotifyOrIndicate(c, callback, indicate);
            }
        }
        return any;
    }

    /** Stops delivering notifications to the callback (the subscription on the peer stays). */
    public void disableNotify(ResultCallback callback) {
        removeNotifyReceiver(callback);
    }

    /**
     * Turns notifications (or indications) of c on at the peer; the callback is told whether the
     * descriptor write succeeded (failures only, for data-style listeners).
     */
    public boolean enableCharacteristicNotification(BluetoothGattCharacteristic c, ResultCallback callback) {
        return enableNotification(c, callback);
    }

    public boolean enableNotification(BluetoothGattCharacteristic c, ResultCallback callback) {
        if (c == null || bluetoothGatt == null) {
            failNow(callback, new OtherException("this characteristic or gatt is null"));
            return false;
        }
        // Indications are used only when the characteristic cannot notify but can indicate;
        // properties with both bits set give notifications.
        boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                && (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        // No receiver is registered here, so notification bytes reach a caller only through
        // addNotifyCallback or a wrapper.
        boolean ok = writeCccd(bluetoothGatt, c, descriptor != null && descriptor.getCharacteristic() == c ? descriptor : null,
                true, indicate, null, null);
        if (!ok) {
            failNow(callback, new OtherException("enable notification fail"));
        }
        return ok;
    }

    /** Pipe subscription: the wrapper is told when the descriptor write is done. */
    public boolean enableNotify(BluetoothGatt gatt, BluetoothGattCharacteristic c, BluetoothGattDescriptor d,
                                CallbackWrapper wrapper, boolean indication) {
        return writeCccd(gatt, c, d, true, indication, null, wrapper);
    }

    /** Delivers the bytes of each notification of c to the callback. */
    public void addNotifyCallback(BluetoothGattCharacteristic c, ResultCallback<byte[]> callback) {
        // A null characteristic registers a receiver with a null UUID, which
        // onCharacteristicChanged treats as matching every characteristic.
        addNotifyReceiver(callback, true, c == null ? null : c.getUuid());
    }

    /** Delivers the bytes of each notification of the chosen characteristic to the callback. */
    public void addNotifyCallback(ResultCallback<byte[]> callback, boolean isIndication) {
        // Takes the UUID of the characteristic chosen at this moment; choosing another one later
        // does not move the receiver.
        addNotifyReceiver(callback, true, characteristic == null ? null : characteristic.getUuid());
    }

    public void registerNotifyCallback(ResultCallback<byte[]> callback, boolean isIndication) {
        addNotifyCallback(callback, isIndication);
    }

    public void removeNotifyCallback(ResultCallback callback) {
        removeNotifyReceiver(callback);
    }

    private void addNotifyReceiver(ResultCallback callback, boolean bytes, UUID uuid) {
        if (callback == null) {
            return;
        }
        for (Receiver r : notifyReceivers) {
            // Duplicates are judged by callback identity plus UUID, so one callback can listen on
            // several characteristics but only once on each.
            if (r.callback == callback && (uuid == null ? r.uuid == null : uuid.equals(r.uuid))) {
                return;
            }
        }
        notifyReceivers.add(new Receiver(callback, bytes, uuid));
    }

    private void removeNotifyReceiver(ResultCallback callback, UUID uuid) {
        // Removing inside the for-each is allowed because a copy-on-write iterator walks a
        // snapshot.
        for (Receiver r : notifyReceivers) {
            if (r.callback == callback && uuid.equals(r.uuid)) {
                notifyReceivers.remove(r);
            }
        }
    }

    private void removeNotifyReceiver(ResultCallback callback) {
        for (Receiver r : notifyReceivers) {
            if (r.callback == callback) {
                notifyReceivers.remove(r);
            }
        }
    }

    /* ----------------------------------------------------------------- pipe wrappers */

    public void addCallback(CallbackWrapper wrapper) {
        // contains uses the wrapper's equals, so a wrapper equal to one already present is not
        // added again.
        if (wrapper != null && !wrappers.contains(wrapper)) {
            wrappers.add(wrapper);
        }
    }

    public void removeCallback(CallbackWrapper wrapper) {
        if (wrapper != null) {
            wrappers.remove(wrapper);
        }
    }

    /* ----------------------------------------------------------------- gatt events */

    private void deliver(final Receiver r, final BluetoothGattCharacteristic c, final byte[] value, final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // On success the receiver gets the value bytes when bytes is true and the
                // characteristic otherwise; any other status becomes a GattException.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    r.callback.onSuccess(r.bytes ? value : c, status);
                } else {
                    r.callback.onFailure(new GattException(status));
                }
            }
        });
    }

    /**
     * Answers only the oldest pending receiver for this characteristic's UUID; for example, two
     * reads of one characteristic queued in order get the two results in that order. With none
     * pending, nothing is delivered.
     */
    private void deliverOnce(List<Receiver> list, BluetoothGattCharacteristic c, byte[] value, int status) {
        UUID uuid = c.getUuid();
        Iterator<Receiver> it = list.iterator();
        while (it.hasNext()) {
            Receiver r = it.next();
            if (uuid.equals(r.uuid)) {
                // list.remove rather than it.remove, because copy-on-write iterators do not
                // support removal.
                list.remove(r);
                deliver(r, c, value, status);
                return;
            }
        }
    }

    private void deliverWrappers(BluetoothGattCharacteristic c, DataType type, final byte[] value, final int status) {
        List<CallbackWrapper> hit = new ArrayList<>();
        for (CallbackWrapper w : wrappers) {
            if (w.matches(c, type) && w.getCallback() != null) {
                hit.add(w);
            }
        }
        for (final CallbackWrapper w : hit) {
            if (type != DataType.IN) {
                // A write or read answers once; notifications keep coming.
                wrappers.remove(w);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        w.getCallback().onSuccess(value, status);
                    } else {
                        w.getCallback().onFailure(new GattException(status));
                    }
                }
            });
        }
    }

    /**
     * Receives the events of the current gatt; each handler updates state or the lists and posts
     * user callbacks to the main handler.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            Logc.info("ViseBluetooth: connection state " + newState + " status " + status);
            // A link alone is not success: services are discovered first, and success is reported
            // from onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!gatt.discoverServices()) {
                    failConnect(gatt, status);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Losing the link mid-connect is a connect failure; after a timeout that failure
                // has already been reported, so the event is ignored.
                if (state == State.CONNECT_PROCESS) {
                    failConnect(gatt, status);
                } else if (state != State.CONNECT_TIMEOUT) {
                    state = State.DISCONNECT;
                    handler.removeCallbacks(connectTimeoutRunnable);
                    final ConnectCallback cb = connectCallback;
                    final String address = gatt.getDevice() == null ? null : gatt.getDevice().getAddress();
                    // Only the current link is closed, so an event from an earlier gatt cannot
                    // close a newer connection.
                    if (gatt == bluetoothGatt) {
                        closeGatt();
                    }
                    if (cb != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onDisconnect(address);
                            }
                        });
                    }
                }
            }
        }

        // Shared by every failure before success: cancels the timeout, sets CONNECT_FAILURE,
        // closes the current link and reports a ConnectException carrying the gatt status.
        private void failConnect(BluetoothGatt gatt, final int status) {
            handler.removeCallbacks(connectTimeoutRunnable);
            state = State.CONNECT_FAILURE;
            if (gatt == bluetoothGatt) {
                closeGatt();
            }
            final ConnectCallback cb = connectCallback;
            if (cb != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onConnectFailure(new ConnectException(status));
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                failConnect(gatt, status);
                return;
            }
            // Success is declared only after discovery, so setUuids can find services by the time
            // onConnectSuccess runs.
            handler.removeCallbacks(connectTimeoutRunnable);
            bluetoothGatt = gatt;
            state = State.CONNECT_SUCCESS;
            final ConnectCallback cb = connectCallback;
            if (cb != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onConnectSuccess(gatt, status);
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // Copied so a posted delivery keeps this event's bytes even if the characteristic's
            // value changes before it runs; a null value becomes an empty array.
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            deliverOnce(readReceivers, c, value, status);
            deliverWrappers(c, DataType.READ, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            // A write answer goes to the oldest pending write receiver for this UUID and to the
            // OUT wrappers.
            deliverOnce(writeReceivers, c, value, status);
            deliverWrappers(c, DataType.OUT, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            Logc.debug("ViseBluetooth: notify " + c.getUuid() + " " + HexUtil.encodeHexStr(value));
            // Every matching notification receiver gets the event, not just one, and all of them
            // stay registered.
            for (Receiver r : notifyReceivers) {
                if (r.uuid == null || r.uuid.equals(c.getUuid())) {
                    deliver(r, c, value, BluetoothGatt.GATT_SUCCESS);
                }
            }
            deliverWrappers(c, DataType.IN, value, BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor d, final int status) {
            BluetoothGattCharacteristic c = d.getCharacteristic();
            // Descriptor receivers are found through the characteristic the descriptor belongs to;
            // a descriptor without one answers only wrappers.
            if (c != null) {
                deliverOnce(descriptorReceivers, c, d.getValue(), status);
            }
            List<CallbackWrapper> hit = new ArrayList<>();
            for (CallbackWrapper w : wrappers) {
                if (w.matches(d) && w.getCallback() != null) {
                    hit.add(w);
                }
            }
            for (final CallbackWrapper w : hit) {
                // Descriptor-write wrappers answer once, like read and write wrappers.
                wrappers.remove(w);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            w.getCallback().onSuccess(d.getValue(), status);
                        } else {
                            w.getCallback().onFailure(new GattException(status));
                        }
                    }
                });
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // RSSI results are only logged; nothing is delivered to callbacks.
            Logc.debug("ViseBluetooth: rssi " + rssi);
        }
    };
}
