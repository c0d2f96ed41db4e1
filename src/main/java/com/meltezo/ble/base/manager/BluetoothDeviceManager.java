/*
 * Manages BLE links for the Clink devices. A device is found by name through a ViseBle scan, or
 * built straight from a MAC address. A GATT connection is opened with a Link as its callback, and
 * the Link is stored by address. Once connected, services are discovered before success is
 * reported. Callers then bind channels, register notify and write on the stored link. All results
 * leave as RxBus events tagged with their class name, and nothing returns them to the caller
 * directly.
 */
package com.meltezo.ble.base.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.meltezo.ble.base.event.CallbackDataEvent;
import com.meltezo.ble.base.event.ConnectEvent;
import com.meltezo.ble.base.event.NotifyDataEvent;
import com.calsalio.basic.base.RxBus;
import com.calsalio.log.Logc;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The Clink BLE link: finds a device by name or MAC, opens its GATT, binds the read, write and
 * notify channels the product names, and reports connection, notified data and write results on
 * RxBus as ConnectEvent, NotifyDataEvent and CallbackDataEvent (tagged with their class names).
 */
public class BluetoothDeviceManager {

    /** Client characteristic configuration descriptor, which turns notifications on. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The single shared instance is created eagerly, so init must be called once, with any
     * context, before any connect.
     */
    private static final BluetoothDeviceManager instance = new BluetoothDeviceManager();

    private Context context;
    /**
     * One Link per device address. The map is synchronized for single calls, but iterating it, or
     * checking and then removing, needs a lock on the map itself.
     */
    private final Map<String, Link> links = Collections.synchronizedMap(new HashMap<String, Link>());
    /**
     * The pending name scan, if any. Only one runs at a time.
     */
    private ScanCallback nameScan;

    public static BluetoothDeviceManager getInstance() {
        return instance;
    }

    private BluetoothDeviceManager() {
    }

    public void init(Context context) {
        // The application context is kept, so no activity is held for the life of the singleton.
        this.context = context.getApplicationContext();
    }

    /** Scans for the first device advertising deviceName and connects to it. */
    public void connectByName(final String deviceName) {
        // An earlier name scan is stopped first, so a new name replaces the old search.
        stopNameScan();
        nameScan = new ScanCallback(new IScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                // The match ignores case, and a null name never matches. Only the first match
                // connects, because the scan is stopped before connecting.
                if (deviceName != null && deviceName.equalsIgnoreCase(bluetoothLeDevice.getName())) {
                    stopNameScan();
                    connect(bluetoothLeDevice);
                }
            }

            @Override
            public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                // An ended or timed-out scan is reported as a failed connect.
                post(new ConnectEvent().setSuccess(false));
            }

            @Override
            public void onScanTimeout() {
                post(new ConnectEvent().setSuccess(false));
            }
        });
        ViseBle.getInstance().startScan(nameScan);
    }

    /** Connects to the device with this address ("AA:BB:CC:DD:EE:FF"). */
    public void connectByMac(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress accepts only upper-case hex with colons, so an address in lower
        // case fails here and gets a failure event.
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            Logc.error("BluetoothDeviceManager", "connectByMac: no adapter or bad address " + mac);
            post(new ConnectEvent().setSuccess(false));
            return;
        }
        // The device is built without a scan: signal strength is 0, there is no scan record, and
        // the timestamp is now.
        connect(new BluetoothLeDevice(adapter.getRemoteDevice(mac), 0, null, System.currentTimeMillis()));
    }

    private void connect(final BluetoothLeDevice leDevice) {
        if (context == null) {
            // Without init there is no context for connectGatt, so the call fails loudly instead
            // of silently.
            throw new IllegalStateException("BluetoothDeviceManager.init was not called");
        }
        final Link link = new Link(new DeviceMirror(leDevice));
        // A new link for the same address replaces the old one, and the old GATT is closed so two
        // sessions do not stay open.
        Link previous = links.put(leDevice.getAddress(), link);
        if (previous != null && previous.mirror.getBluetoothGatt() != null) {
            previous.mirror.getBluetoothGatt().close();
        }
        try {
            // autoConnect is false, so the connect is tried once directly. The Link receives every
            // callback of this session.
            link.mirror.setBluetoothGatt(leDevice.getDevice().connectGatt(context, false, link));
        } catch (SecurityException noPermission) {
            // Without the Bluetooth permission, the link just stored is dropped and a failed
            // connect is posted.
            links.remove(leDevice.getAddress());
            post(new ConnectEvent().setSuccess(false));
        }
    }

    /** Binds the characteristic characteristicUUID of service serviceUUID for one property. */
    public void bindChannel(BluetoothLeDevice device, PropertyType type, UUID serviceUUID,
                            UUID characteristicUUID, UUID descriptorUUID) {
        // Nothing happens unless a link for the device is stored.
        Link link = links.get(device.getAddress());
        if (link == null) {
            return;
        }
        // The channel uses the GATT the link holds now, so binding should follow service
        // discovery. A later bind of the same type replaces the earlier one.
        link.channels.put(type, new BluetoothGattChannel(link.mirror.getBluetoothGatt(), type,
                serviceUUID, characteristicUUID, descriptorUUID));
    }

    /** Turns on notifications (or indications) of the bound notify channel. */
    public void registerNotify(BluetoothLeDevice device, boolean isIndicate) {
        Link link = links.get(device.getAddress());
        if (link == null) {
            return;
        }
        BluetoothGattChannel channel = link.channels.get(PropertyType.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic characteristic = characteristic(channel);
        if (characteristic == null) {
            return;
        }
        BluetoothGatt gatt = channel.getBluetoothGatt();
        // Two steps are needed: the local flag routes changes to onCharacteristicChanged, and the
        // descriptor write tells the device to send them.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor cccd = characteristic.getDescriptor(
                channel.getDescriptorUUID() != null ? channel.getDescriptorUUID() : CCCD);
        if (cccd != null) {
            cccd.setValue(isIndicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(cccd);
        }
    }

    /** Writes value to the bound write channel; the result comes as a CallbackDataEvent. */
    public void write(BluetoothLeDevice device, byte[] value) {
        // Every failure that stops the write from starting is posted as a CallbackDataEvent
        // carrying the value. A started write reports through onCharacteristicWrite.
        Link link = links.get(device.getAddress());
        BluetoothGattChannel channel = link == null ? null : link.channels.get(PropertyType.PROPERTY_WRITE);
        BluetoothGattCharacteristic characteristic = characteristic(channel);
        if (characteristic == null) {
            post(new CallbackDataEvent().setSuccess(false).setData(value).setBluetoothLeDevice(device));
            return;
        }
        characteristic.setValue(value);
        // writeCharacteristic returns false when the write cannot start, for example while another
        // GATT operation is still pending.
        if (!channel.getBluetoothGatt().writeCharacteristic(characteristic)) {
            post(new CallbackDataEvent().setSuccess(false).setData(value).setBluetoothLeDevice(device)
                    .setBluetoothGattChannel(channel));
        }
    }

    public void disconnect(BluetoothLeDevice device) {
        // The link is removed before the GATT is closed, so any later callback from it no longer
        // finds itself in the map.
        Link link = links.remove(device.getAddress());
        if (link != null && link.mirror.getBluetoothGatt() != null) {
            link.mirror.getBluetoothGatt().disconnect();
            link.mirror.getBluetoothGatt().close();
        }
    }

    /** Stops a pending scan and closes every link. */
    public void clear() {
        stopNameScan();
        // Iteration is done under the map's lock so no connect or callback changes the map
        // mid-loop.
        synchronized (links) {
            for (Link link : links.values()) {
                if (link.mirror.getBluetoothGatt() != null) {
                    link.mirror.getBluetoothGatt().close();
                }
            }
            links.clear();
        }
    }

    private void stopNameScan() {
        if (nameScan != null) {
            ViseBle.getInstance().stopScan(nameScan);
            nameScan = null;
        }
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGattChannel channel) {
        // Returns null when the channel, its GATT, the service or the characteristic is missing.
        if (channel == null || channel.getBluetoothGatt() == null) {
            return null;
        }
        BluetoothGattService service = channel.getBluetoothGatt().getService(channel.getServiceUUID());
        return service == null ? null : service.getCharacteristic(channel.getCharacteristicUUID());
    }

    private static void post(Object event) {
        // Subscribers listen on the event's full class name, for example the ConnectEvent class's
        // qualified name.
        RxBus.getInstance().post(event.getClass().getName(), event);
    }

    /** One device's GATT session and the channels bound on it. */
    private final class Link extends BluetoothGattCallback {
        final DeviceMirror mirror;
        final Map<PropertyType, BluetoothGattChannel> channels = new EnumMap<>(PropertyType.class);
        /** Set once the link came up: a later drop is a disconnect, not a failed connect. */
        boolean connected;

        Link(DeviceMirror mirror) {
            this.mirror = mirror;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connected alone is not success: services are discovered next, and the success event
            // waits for onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                mirror.setBluetoothGatt(gatt);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                String address = mirror.getBluetoothLeDevice().getAddress();
                synchronized (links) {
                    // The address is removed only if this link is still the stored one, so a stale
                    // session that was replaced cannot drop its successor.
                    if (links.get(address) == this) {
                        links.remove(address);
                    }
                }
                gatt.close();
                // setDisconnected is true only when this link had connected before, so listeners
                // can tell a dropped link from a connect that never came up.
                post(new ConnectEvent().setDeviceMirror(mirror).setStatus(status).setSuccess(false)
                        .setDisconnected(connected));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mirror.setBluetoothGatt(gatt);
            // A status other than GATT_SUCCESS is posted as a failed connect.
            post(new ConnectEvent().setDeviceMirror(mirror).setStatus(status)
                    .setSuccess(status == BluetoothGatt.GATT_SUCCESS));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notified data is tagged with the channel bound as notify, which is null if none was
            // bound.
            post(new NotifyDataEvent().setData(characteristic.getValue())
                    .setBluetoothLeDevice(mirror.getBluetoothLeDevice())
                    .setBluetoothGattChannel(channels.get(PropertyType.PROPERTY_NOTIFY)));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            post(new CallbackDataEvent().setSuccess(status == BluetoothGatt.GATT_SUCCESS)
                    .setData(characteristic.getValue())
                    .setBluetoothLeDevice(mirror.getBluetoothLeDevice())
                    .setBluetoothGattChannel(channels.get(PropertyType.PROPERTY_WRITE)));
        }
    }
}
