/*
 * Picks a device class from the advertised name by parsing two number fields from it; only the
 * first number chooses the class.
 */
package com.zalrivia.library.ble.zalrivia;

import androidx.annotation.NonNull;

import com.zalrivia.library.ble.android.model.BleDeviceModel;

public class ZalriViaDeviceFactory {

    /**
     * Example: name "HET-A-26-1" parses to [26, 1] and gives a Model26Device; codes 6 and 42 both
     * give a Model6Device; any other code, a null name or an unparsable name returns null.
     */
    public static BaseZalriViaDevice create(@NonNull BleDeviceModel deviceModel) {
        if(deviceModel.getName() != null) {
            int[] codes = parseModelCodes(deviceModel.getName());
            if(codes != null) {
                if(codes[0] == 6) {
                    return new Model6Device(deviceModel);
                }
                if(codes[0] == 26){
                    return new Model26Device(deviceModel);
                }
                if(codes[0] == 42){
                    return new Model6Device(deviceModel);
                }
            }
        }
        return null;
    }

    // 是否兼容使用CSleepDeviceFactory来构建的设备
    public static boolean isSupportedName(@NonNull String name) {
        // True for any name that parses, including first codes that create does not map to a
        // class.
        int[] codes = parseModelCodes(name);
        return codes != null;
    }

    /**
     * 解析设备名称中的型号编码（以"-"分隔的第3、4段）
     * @return 返回：[大类型号, 子类型号]
     */
    private static int[] parseModelCodes(@NonNull String name) {
        // A name must start with "het" in any case and have at least four dash-separated fields,
        // the third and fourth being integers; otherwise null is returned.
        if(name.toLowerCase().startsWith("het")) {
            String[] values = name.split("-");
            if(values.length >= 4) {
                int[] codes = new int[2];
                try {
                    codes[0] = Integer.valueOf(values[2]);
                    codes[1] = Integer.valueOf(values[3]);
                    return codes;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

}
