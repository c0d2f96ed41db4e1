/*
 * Serializable pair of a module id and a product id, held in public fields.
 */
package com.meltezo.common.base;

import java.io.Serializable;

public class ClinkTempDeviceBean implements Serializable{
    public int moduleId;//WIFI --156   BLE --158    GSM --159    DIRECT --160
    public int productId;
}
