/*
 * Integer command numbers stored in CmdInfo.cmd. BluetoothDeviceManager queues DEVICE_TIME_CMD,
 * HISTORY_CMD and REAL_DATA_CMD as writes and OpenPlatformCmd.BATTERY_CMD as a read.
 */
package com.calsalio.bluetoothoperate.mode;

public class CmdIndexConstant {
    /**
     * No constant here is 0, which is the value CmdInfo.checkRead rejects as unassigned.
     */
    public static final int CMD_32=32;
    public static final int CMD_35=35;
    public static final int DEVICE_TIME_CMD=34;
    public static final int HISTORY_CMD=49;
    public static final int REAL_DATA_CMD=55;
    public static final int CMD_48=48;
    public static final int CMD_40992=40992;
    public static final int CMD_40994=40994;
    public static final int CMD_40995=40995;
    public static final int CMD_41008=41008;
    public static final int CMD_41009=41009;
    public static final int CMD_41013=41013;
    public static final int CMD_41015=41015;
    public static final int CMD_41010=41010;

    public static final int CMD_41017=41017;
    public static final int CMD_53=53;
    public static final int CMD_50=50;


    public static final int CMD_41024=41024;
    public static final int CMD_41025=41025;
    public static final int CMD_41047=41047;

    public static final int CMD_64=64;
    public static final int CMD_65=65;
    public static final int CMD_80=80;
    public static final int CMD_81=81;
    public static final int CMD_87=87;
    public static final int CMD_41040=41040;
    public static final int CMD_41041=41041;

    /**
     * An inner class, yet its constants are static and can be read as
     * CmdIndexConstant.OpenPlatformCmd.BATTERY_CMD without any instance; its values 1011 to 1020
     * do not overlap the outer constants.
     */
    public class OpenPlatformCmd {
        public static final int BATTERY_CMD=1011;
        public static final int CMD_1012=1012;
        public static final int CMD_1013=1013;
        public static final int CMD_1014=1014;
        public static final int CMD_1015=1015;
        public static final int CMD_1016=1016;
        public static final int CMD_1017=1017;
        public static final int CMD_1018=1018;
        public static final int CMD_1019=1019;
        public static final int CMD_1020=1020;
    }

}
