/*
 * Holds the string keys for device control operations in a subclass of ECode. The keys cover
 * config get and set, run and error data, device update, rooms, firmware version check, BLE data
 * upload, protocol, device info and unbinding.
 */
package com.calsalio.device.logic.event;

import com.calsalio.basic.constact.ECode;

/**
 * desc   : 互联互通
 */

public class DeviceControlEvent extends ECode {
    /**
     * Each key's value is the same text as its name. Callers reach them as
     * DeviceControlEvent.DeviceControl constants.
     */
    public final class DeviceControl {
        public static final String SETCONFIG = "SETCONFIG";
        public static final String GETCONFIG = "GETCONFIG";
        public static final String GETRUN = "GETRUN";
        public static final String GETERROR = "GETERROR";
        public static final String UPDATEDEVICE = "UPDATEDEVICE";
        public static final String GETROOMLIST = "GETROOMLIST";
        public static final String ADDROOM = "ADDROOM";
        public static final String DELETEROOM = "DELETEROOM";
        public static final String CHECKFIREWAREVERION = "CHECKFIREWAREVERION";
        public static final String UPLOADBLEDATA = "UPLOADBLEDATA";
        public static final String GETPROTOCOL = "GETPROTOCOL";
        public static final String GETDEVICEINFO = "GETDEVICEINFO";
        public static final String unbind = "unbind";
    }
}
