/*
 * Keeps two observer registries and sends device events to the observers whose target MAC matches
 * the event's MAC. Run, error, config and online events go to IDeviceObserver entries. Data,
 * error, power, online, ready and reconnect events go to IBleDeviceObserver entries. Every public
 * method is synchronized on the instance, so registration and dispatch never overlap. Observer
 * callbacks run while that lock is held. A null or empty MAC on either side matches nothing.
 */
package com.calsalio.device.logic.control.manager.ob;

import android.text.TextUtils;

import com.calsalio.log.Logc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class DeviceObservable {

    /**
     * Observers for run, error, config and online events, matched against the raw MAC string with
     * case ignored and no separator normalization.
     */
    private Set<IDeviceObserver> obs = new HashSet<IDeviceObserver>();

    /**
     * BLE observers: data, error and power events compare raw MACs, while online, ready and
     * reconnect events compare both sides after convertValidMac.
     */
    private Set<IBleDeviceObserver> bleDeviceObservable = new HashSet<>();

    /**
     * Normalizes a MAC to colon-separated form, or returns null. Twelve characters get a colon
     * after each pair except the last, so "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF". Seventeen
     * characters are then checked as six hex pairs. Any other length, such as 14, gives null, and
     * so do non-hex characters, e.g. a 12-character input containing 'G' that fails the later
     * pattern.
     */
    public static String convertValidMac(String mac) {
        if (mac == null) return null;

        // 12 hex digits without separators: insert ':' after every pair
        if (mac.length() == 12) {
            mac = mac.replaceAll(".{2}(?!$)", "$0" + ":");
        }
        if (mac.length() == 17) {
            String macString = "([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}";
            if (mac.matches(macString)) {
                return mac;
            }

            // any other single separator character is normalized to ':'
            char split = mac.charAt(2);
            // The separator is taken from index 2, so "aa-bb-cc-dd-ee-ff" yields '-'. Every later
            // separator must be that same character, so mixed separators return null.
            String macString2 = "^[A-Fa-f0-9]{2}(" + split + "[A-Fa-f0-9]{2}){5}$";
            if (mac.matches(macString2)) {
                return mac.replace(split, ':');
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Empties only the IDeviceObserver set; BLE observers stay registered.
     */
    public synchronized void clear() {
        obs.clear();
    }

    public synchronized void notifyBleDataObserver(int cmd, String targetDeviceMac, byte[] cmdData, String errorMsg) {
        for (IBleDeviceObserver ob : bleDeviceObservable) {
            if (ob != null
                    && !TextUtils.isEmpty(targetDeviceMac) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && targetDeviceMac.equalsIgnoreCase(ob.getTargetDeviceMacAddress())) {
                ob.onReceive(cmd, cmdData, errorMsg);
            }
        }
    }

    public synchronized void notifyBleDeviceErrorObserver(String targetDeviceMac, String errorMsg) {
        for (IBleDeviceObserver ob : bleDeviceObservable) {
            if (ob != null
                    && !TextUtils.isEmpty(targetDeviceMac) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && targetDeviceMac.equalsIgnoreCase(ob.getTargetDeviceMacAddress())) {
                ob.onDeviceError(errorMsg);
            }
        }
    }

    public synchronized void notifyBlePowerObserver(String targetDeviceMac, byte[] data) {
        for (IBleDeviceObserver ob : bleDeviceObservable) {
            if (ob != null
                    && !TextUtils.isEmpty(targetDeviceMac) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && targetDeviceMac.equalsIgnoreCase(ob.getTargetDeviceMacAddress())) {
                // Reads the first byte as a signed value, so 0x64 reports 100 but 0xFF reports -1.
                // For any matching observer, data must hold at least one byte.
                ob.onPower((int) data[0]);
            }
        }
    }

    public synchronized void notifyConfigObserver(final String targetDeviceMac, byte[] cmd, String msg) {
        for (IDeviceObserver ob : obs) {
            if (ob != null
                    && !TextUtils.isEmpty(targetDeviceMac) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && targetDeviceMac.equalsIgnoreCase(ob.getTargetDeviceMacAddress())) {
                ob.onConfigReceive(cmd, msg);
            }
        }
    }

    public synchronized void notifyDeviceOnLineObserver(boolean isOnLine, final String targetDeviceMac) {
        Iterator<IDeviceObserver> it = obs.iterator();
        Logc.debug("####notifyDeviceOnLineObserver " + targetDeviceMac + "online:" + isOnLine + " " + Thread.currentThread().getName());
        while (it.hasNext()) {
            IDeviceObserver ob1 = it.next();
            if (ob1 != null
                    && !TextUtils.isEmpty(targetDeviceMac) && !TextUtils.isEmpty(ob1.getTargetDeviceMacAddress())
                    && targetDeviceMac.equalsIgnoreCase(ob1.getTargetDeviceMacAddress())) {
                ob1.onDeviceOnlineListener(isOnLine, targetDeviceMac);
            }
        }
        // Normalizing both sides lets "AABBCCDDEEFF" reach an observer registered as
        // "aa:bb:cc:dd:ee:ff". A null or malformed argument yields null, and then no BLE observer
        // is told.
        String macDevice = convertValidMac(targetDeviceMac);
        for (IBleDeviceObserver ob : bleDeviceObservable) {
            if (ob != null
                    && !TextUtils.isEmpty(macDevice) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && macDevice.equalsIgnoreCase(convertValidMac(ob.getTargetDeviceMacAddress()))) {
                // BLE observers receive their own stored MAC string, not the caller's form of it;
                // the same holds for ready and reconnect.
                ob.onDeviceOnlineListener(isOnLine, ob.getTargetDeviceMacAddress());
            }
        }


    }

    public synchronized void notifyDeviceReadyObserver(final String targetDeviceMac) {
        Logc.debug("####notifyDeviceReadyObserver " + targetDeviceMac + "ready " + Thread.currentThread().getName());
        String macDevice = convertValidMac(targetDeviceMac);
        for (IBleDeviceObserver ob : bleDeviceObservable) {
            if (ob != null
                    && !TextUtils.isEmpty(macDevice) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && macDevice.equalsIgnoreCase(convertValidMac(ob.getTargetDeviceMacAddress()))) {
                ob.onDeviceReady(ob.getTargetDeviceMacAddress());
            }
        }
    }

    public synchronized void notifyDeviceReconnectObserver(final String targetDeviceMac) {
        Logc.debug("####notifyDeviceReconnectObserver " + targetDeviceMac + "reconnect " + Thread.currentThread().getName());
        String macDevice = convertValidMac(targetDeviceMac);
        for (IBleDeviceObserver ob : bleDeviceObservable) {
            if (ob != null
                    && !TextUtils.isEmpty(macDevice) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && macDevice.equalsIgnoreCase(convertValidMac(ob.getTargetDeviceMacAddress()))) {
                ob.onDeviceReconnect(ob.getTargetDeviceMacAddress());
            }
        }
    }

    public synchronized void notifyErrorObserver(final String targetDeviceMac, byte[] cmd, String msg) {
        for (IDeviceObserver ob : obs) {
            if (ob != null
                    && !TextUtils.isEmpty(targetDeviceMac) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && targetDeviceMac.equalsIgnoreCase(ob.getTargetDeviceMacAddress())) {
                ob.onErrorReceive(cmd, msg);
            }
        }
    }

    public synchronized void notifyRunObserver(final String targetDeviceMac, byte[] cmd, String msg) {
        for (IDeviceObserver ob : obs) {
            if (ob != null
                    && !TextUtils.isEmpty(targetDeviceMac) && !TextUtils.isEmpty(ob.getTargetDeviceMacAddress())
                    && targetDeviceMac.equalsIgnoreCase(ob.getTargetDeviceMacAddress())) {
                ob.onRunReceive(cmd, msg);
            }
        }
    }

    /**
     * Null and already-registered observers are ignored, so each observer is called at most once
     * per event.
     */
    public synchronized void registerObserver(IDeviceObserver observer) {
        if (observer != null && !obs.contains(observer)) {
            obs.add(observer);
        }
    }

    public synchronized void unregisterObserver(IDeviceObserver observer) {
        if (obs.contains(observer)) {
            obs.remove(observer);
        }
    }


    public synchronized void registerObserver(IBleDeviceObserver observer) {
        if (observer != null && !bleDeviceObservable.contains(observer)) {
            bleDeviceObservable.add(observer);
        }

    }


    public synchronized void unregisterObserver(IBleDeviceObserver observer) {
        if (bleDeviceObservable.contains(observer)) {
            bleDeviceObservable.remove(observer);
        }
    }
}
