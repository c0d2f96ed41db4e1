/*
 * Returns a T from getDownBean and starts the activities for WiFi, polled WiFi, NB, gateway, Ble3A
 * and Zigbee control, plus the message list.
 */
package com.calsalio.library.h5;

public interface DeviceNavigator<T> {
     T getDownBean();

     /**
      * 启动wifi 复杂设置界面
      */
     void startWiFiControlActivity();

     void startNBControlActivity();

     void startGatewayActivity();
      /**
      * 启动wiFi复杂设置界面
      */
      void startPollWiFiControlActivity();

      /**
      * 启动蓝牙3A控制界面
      */
      void startBle3AControlActivity();

      /**
       * 启动zigbee
       */
      void startZigbeeControlActivity();

     /**
      * 启动消息列表界面
      */
     void startMsgActivity();

}
