/*
 * Maps a product id to a model type: 33, 36 and 130 give TYPE_ALT, while 32, 35, 84 and any other
 * id give TYPE_DEFAULT.
 */
package com.calsalio.bluetoothoperate.utils;

public class HetModelUtil {
    //默认类型
    public static int TYPE_DEFAULT = 1;
    /**
     * Public and not final, so getModelType returns whatever these fields hold when it runs.
     */
    public static int TYPE_ALT = 2;

    /**
     * 判断型号对应的类型
     */
    public static int getModelType(int productId) {
        int type = TYPE_DEFAULT;//默认
        switch (productId) {
            case 36:
            case 33:
                type = TYPE_ALT;
                break;
            case 35:
            case 32:
                type = TYPE_DEFAULT;
                break;
            case 84:
                type = TYPE_DEFAULT;
                break;
            case 130:
                type = TYPE_ALT;
                break;

        }
        return type;
    }
}
