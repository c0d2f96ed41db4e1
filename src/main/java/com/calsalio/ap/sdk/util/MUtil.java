/*
 * Reads a device type and subtype encoded as hex in a hotspot SSID and stores them on a
 * ModuleBean. It also compares two beans by those values.
 */
package com.calsalio.ap.sdk.util;

import android.text.TextUtils;

import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.util.Logc;

/**
 * Reads the device type a device hotspot advertises in its SSID.
 */
public class MUtil {

    /**
     * The part after the first "_" holds at least six hex digits: four for the type and two for
     * the subtype, e.g. "HET_00A1F2" gives type 0x00A1 and subtype 0xF2.
     *
     * @return true when a type could be read; it is then set on the bean
     */
    public static boolean parseDeviceTypeFromSsid(ModuleBean bean, String ssid) {
        if (bean == null || TextUtils.isEmpty(ssid)) {
            return false;
        }
        // Only the second "_" segment is read, and characters after its first six are ignored:
        // "HET_00A1F2FF_X" gives the same result as "HET_00A1F2".
        String[] segments = ssid.split("_");
        if (segments.length < 2) {
            return false;
        }
        String code = segments[1];
        if (code.length() < 6) {
            return false;
        }
        try {
            // Both values are parsed before either is set, so a non-hex code such as "00ZZF2"
            // returns false and leaves the bean unchanged.
            int type = Integer.parseInt(code.substring(0, 4), 16);
            int subType = Integer.parseInt(code.substring(4, 6), 16);
            bean.setDevType(type);
            bean.setDevSubType(subType);
            return true;
        } catch (NumberFormatException e) {
            Logc.error("parseDeviceTypeFromSsid " + ssid + " " + e.getMessage());
            return false;
        }
    }

    /** Same type and subtype. */
    public static boolean isSameDeviceType(ModuleBean found, ModuleBean wanted) {
        // A null on either side gives false.
        return found != null && wanted != null
                && found.getDevType() == wanted.getDevType()
                && found.getDevSubType() == wanted.getDevSubType();
    }
}
