/*
 * Serializable set of device identifiers in public fields; ifSaveIdentifier defaults to false.
 */
package com.meltezo.common.base;

import java.io.Serializable;

public class DeviceTempBean implements Serializable{
    public String identifier;
    public String sn;
    public String imei;
    public String mac;
    public String qrCode;
    public boolean ifSaveIdentifier;
}
