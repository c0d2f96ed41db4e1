/*
 * Database settings; raising version makes ProtocolDbHelper drop and recreate its table.
 */
package com.calsalio.udp.wifi.db;

public final class DataBaseInfo {

    /**
     * 版本号
     **/
    public static final  int version   = 10;
    /**
     * database 文件名后缀
     **/
    public static final String extension =".db";

}
