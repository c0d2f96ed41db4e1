package com.meltezo.common.api;

/**
 * Shared constants: full server URLs, relative paths for calls resolved against a base URL,
 * parameter key names, and extras keys plus request and result codes for activity results.
 */
public interface Constant {
    String SERVER = "http://device.cloud.vendor.example/model";
    String MAPPING_SERIAL = SERVER + "/vendorTAttributeKv/device";
    String GET_SERIAL = SERVER + "/vendorTAttributeKv/device/deviceSerialNumber";

    /**
     * These paths expand to exactly the literal strings CommonApi passes. For example, GET_SERIAL
     * becomes api/vendormodel/vendorTAttributeKv/device/deviceSerialNumber, as used in getSerial.
     */
    interface CommonPath {
        String API = "api/vendormodel/";
        String GET_MIAO_DEVICE = API + "mjkTDevice";
        String GET_SERIAL = API + "vendorTAttributeKv/device/deviceSerialNumber";
        String MAPPING_SERIAL = API + "vendorTAttributeKv/device";
    }

    interface Key {
        String SN = "sn";
        String IMEI = "imei";
        String MAC = "mac";
        String DEVICE_ID = "deviceId";
        String DEVICE_SERIAL_NUMBER = "deviceSerialNumber";
        String IDENTIFIER = "identifier";
        String WIFI_ID = "wifiId";

    }
    int RESULT_CODE = 101;
    String SUPPORT_WIFI = "support_Wifi";
    String SUPPORT_NET_WORK = "support_net_work";
    String FROM_PAGE = "from_page";
    String WIFI_SSID = "wifi_ssid";
    String WIFI_PASSWORD = "wifi_password";
  int  REQUEST_CODE = 100;
  int  FROM_PAGE_SERIES_NUM_SEARCH_ACTIVITY = 1;
  String DEVICE_TYPE = "device_type";
}
