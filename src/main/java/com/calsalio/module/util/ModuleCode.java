/*
 * Namespace of int codes that cannot be instantiated. The nested ModuleId holds module ids and
 * bind types, and its predicates test membership in fixed groups, so binding screens branch on a
 * group rather than listing ids. A new module or bind type has to be added both as a constant and
 * to every predicate meant to include it.
 */
package com.calsalio.module.util;

/**
 * Codes of the binding modules.
 */
public final class ModuleCode {

    private ModuleCode() {
    }

    /**
     * Module ids (the "moduleId" of a product) and bind types, with the questions the binding
     * screens ask about them.
     */
    public static final class ModuleId {
        /** Bluetooth module. */
        public static final int BLE = 1;
        /** Hotspot (AP) module. */
        public static final int HOT_AP = 9;
        /** QCA4531 hotspot module. */
        public static final int QCA4531_AP = 28;
        /** Bluetooth 1.8 module. */
        public static final int BLE_1P8 = 35;
        /** HeT hotspot module. */
        public static final int HET_AP = 70;
        /** HDL gateway (virtual gateway) module. */
        public static final int HDL_GATEWAY = 0x4A;

        /** Bind type: device identified by its MAC address, entered or scanned from a label. */
        public static final int BIND_TYPE_MAC = 0x04;
        /** Bind type: device identified by its IMEI (cellular devices). */
        public static final int BIND_TYPE_IMEI = 0x06;
        /** Bind type: device identified by a QR code. */
        public static final int BIND_TYPE_QR = 0x08;

        private ModuleId() {
        }

        /**
         * @return true for modules bound by joining the device's own Wi-Fi hotspot
         */
        public static boolean isApModule(int moduleId) {
            // isApModule(28) is true; isApModule(1) is false.
            return moduleId == HOT_AP || moduleId == QCA4531_AP || moduleId == HET_AP;
        }

        /**
         * @return true for modules that need no router Wi-Fi name and password (Bluetooth,
         * gateway)
         */
        public static boolean isNoWiFiInputModule(int moduleId) {
            // HDL_GATEWAY is 0x4A, that is 74; it joins BLE (1) and BLE_1P8 (35) here.
            return moduleId == BLE || moduleId == BLE_1P8 || moduleId == HDL_GATEWAY;
        }

        /**
         * @return true for bind types where the device is identified by a code instead of being
         * found by a scan
         */
        public static boolean isNoScanBindType(int bindType) {
            // Takes a bind type, not a module id: isNoScanBindType(4) is true for BIND_TYPE_MAC,
            // while the hotspot module id 9 gives false.
            return bindType == BIND_TYPE_MAC || bindType == BIND_TYPE_IMEI || bindType == BIND_TYPE_QR;
        }
    }
}
