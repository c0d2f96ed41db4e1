package com.calsalio.bluetoothoperate.common;

/**
 * Command pairs differ only in the first byte: A0 marks the request and 00 the reply of the same
 * command.
 */
public class CmdConstant {

  /**
   * 蓝牙配网通用指令（旧协议）
   */
  public static class HetOldCmdConstant {

    /**
     * The old protocol frames a packet with both a head and a tail byte.
     */
    public static final byte HEADER = (byte) 0xF2;

    public static final byte TAIL = (byte) 0xF3;

    public static final byte VERSION = 0x01;

    /**
     * These old-protocol arrays are mutable and not final, so writing into one changes every later
     * packet that uses it.
     */
    public static byte[] CMD_A0_31 = {(byte) 0xA0, (byte) 0x31};//请求设置指定的api的访问地址
    public static byte[] CMD_00_31 = {(byte) 0x00, (byte) 0x31};

    public static byte[] CMD_A0_35 = {(byte) 0xA0, (byte) 0x35};//请求重新寻址（是指通过记录的ip地址去重新寻址，指定服务器功能）
    public static byte[] CMD_00_35 = {(byte) 0x00, (byte) 0x35};

    public static byte[] CMD_A0_37 = {(byte) 0xA0, (byte) 0x37};//请求重新连接ap
    public static byte[] CMD_00_37 = {(byte) 0x00, (byte) 0x37};

    /** Old-protocol requests HetBleDevice2 sends: set the api address, re-address, reconnect ap. */
    public static final byte[] LEGACY_CONFIG = CMD_A0_31;
    public static final byte[] LEGACY_QUERY = CMD_A0_35;
    public static final byte[] LEGACY_CONTROL = CMD_A0_37;
  }

  /**
   * 蓝牙通用指令
   */
  public static class HetCmdConstant {

    /**
     * The new protocol has only a header byte and ends with a checksum instead of a tail.
     */
    public static final byte HEADER = 0x3A;

    public static final byte VERSION = 0x01;

    /**
     * These arrays are final, but their contents can still be changed by anyone who holds them.
     */
    public static final byte[] CMD_A0_20 = {(byte) 0xA0, (byte) 0x20}; //配网
    public static final byte[] CMD_00_20 = {(byte) 0x00, (byte) 0x20};

    public static final byte[] CMD_A0_32 = {(byte) 0xA0, (byte) 0x32};//请求设置蓝牙名字
    public static final byte[] CMD_00_32 = {(byte) 0x00, (byte) 0x32};

    public static final byte[] CMD_A0_22 = {(byte) 0xA0, (byte) 0x22};//获取数据
    public static final byte[] CMD_00_22 = {(byte) 0x00, (byte) 0x22};

    public static final byte[] CMD_A0_23 = {(byte) 0xA0, (byte) 0x23};//数据校验
    public static final byte[] CMD_00_23 = {(byte) 0x00, (byte) 0x23};

    public static final byte[] CMD_A0_30 = {(byte) 0xA0, (byte) 0x30};//请求设置AP密码
    public static final byte[] CMD_00_30 = {(byte) 0x00, (byte) 0x30};

    public static final byte[] CMD_A0_31 = {(byte) 0xA0, (byte) 0x31};//请求设置指定的api的访问地址
    public static final byte[] CMD_00_31 = {(byte) 0x00, (byte) 0x31};

    /**
     * Only the 00 form of this command is defined here.
     */
    public static final byte[] CMD_00_39 = {(byte) 0x00, (byte) 0x39};//请求/命令返回AP认证

    public static final byte[] CMD_A0_35 = {(byte) 0xA0, (byte) 0x35};//请求重新寻址（是指通过记录的ip地址去重新寻址，指定服务器功能）
    public static final byte[] CMD_00_35 = {(byte) 0x00, (byte) 0x35};

    public static final byte[] CMD_A0_37 = {(byte) 0xA0, (byte) 0x37};//请求重新连接ap
    public static final byte[] CMD_00_37 = {(byte) 0x00, (byte) 0x37};

    public static final byte[] CMD_A0_40 = {(byte) 0xA0, (byte) 0x40};
    public static final byte[] CMD_00_40 = {(byte) 0x00, (byte) 0x40};

    public static final byte[] CMD_A0_41 = {(byte) 0xA0, (byte) 0x41};
    public static final byte[] CMD_00_41 = {(byte) 0x00, (byte) 0x41};

    public static final byte[] CMD_A0_42 = {(byte) 0xA0, (byte) 0x42};
    public static final byte[] CMD_00_42 = {(byte) 0x00, (byte) 0x42};

    public static final byte[] CMD_A0_43 = {(byte) 0xA0, (byte) 0x43};
    public static final byte[] CMD_00_43 = {(byte) 0x00, (byte) 0x43};

    public static final byte[] CMD_A0_44 = {(byte) 0xA0, (byte) 0x44};
    public static final byte[] CMD_00_44 = {(byte) 0x00, (byte) 0x44};

    public static final byte[] CMD_00_57 = {(byte) 0x00, (byte) 0x57};

    public static final byte[] CMD_A0_57 = {(byte) 0xA0, (byte) 0x57};

    public static final byte[] CMD_00_50 = {(byte) 0x00, (byte) 0x50};

    public static final byte[] CMD_A0_50 = {(byte) 0xA0, (byte) 0x50};

    public static final byte[] CMD_A0_51 = {(byte) 0xA0, (byte) 0x51};

    public static final byte[] CMD_00_51 = {(byte) 0x00, (byte) 0x51};

    // Open-platform MCU link: the app sends 00 xx, the device answers A0 xx (command + 0xA000).
    /** Device asks for a handshake (byte 6 non-zero: encrypted session). */
    public static final byte[] HANDSHAKE_REQUEST = {(byte) 0xA0, (byte) 0x40};
    /** App's handshake answer; once written the link is ready. */
    public static final byte[] HANDSHAKE_RESPONSE = {(byte) 0x00, (byte) 0x40};
    /**
     * The key is exchanged in the handshake: a non-zero first payload byte of the device's request
     * asks for an encrypted session (the app answers with the key), zero for a plain one.
     */
    public static final byte[] KEY_EXCHANGE_REQUEST = HANDSHAKE_REQUEST;
    public static final byte[] KEY_EXCHANGE_RESPONSE = HANDSHAKE_RESPONSE;
    public static final byte[] KEY_REQUEST = KEY_EXCHANGE_REQUEST;
    public static final byte[] KEY_REPLY = KEY_EXCHANGE_RESPONSE;
    /** The frame whose first payload byte turns ciphering on (non-zero) or off. */
    public static final byte[] CIPHER_STATE = HANDSHAKE_REQUEST;
    /** Device heartbeat. */
    public static final byte[] PING = {(byte) 0xA0, (byte) 0x41};
    /** App's heartbeat answer. */
    public static final byte[] PONG = {(byte) 0x00, (byte) 0x41};
    /** MCU upgrade: start (command 0x42). */
    public static final byte[] CMD_42_HEADER = {(byte) 0x00, (byte) 0x42};
    /** MCU upgrade: file info (command 0x43). */
    public static final byte[] CMD_43_HEADER = {(byte) 0x00, (byte) 0x43};
    /** MCU upgrade: one data block (command 0x44). */
    public static final byte[] CMD_44_HEADER = {(byte) 0x00, (byte) 0x44};
    /** Device's answer to the upgrade start. */
    public static final byte[] WRITE_FILE_START_REPLY = {(byte) 0xA0, (byte) 0x42};
    /** Device's answer to the file info. */
    public static final byte[] WRITE_FILE_INFO_REPLY = {(byte) 0xA0, (byte) 0x43};
    /** Device's answer to a data block. */
    public static final byte[] WRITE_DATA_REPLY = {(byte) 0xA0, (byte) 0x44};

    /*
     * Data frames of HetBleDevice, by data type n: the device reports type n with A0 0n and the
     * app writes type n with 00 0n and queries it with 00 1n. History (types 5, 6 and 7) uses the
     * history commands of CmdIndexConstant: 00 30 asks for the record count, answered by A0 30
     * (type 5, count at payload bytes 4..5); 00 31 asks for the page at an index, answered by A0 31
     * (type 6, one page); 00 32 acknowledges a page (index, status 0) and asks for the next.
     */
    public static final byte[] REPORT_TYPE_0 = {(byte) 0xA0, 0x00};
    public static final byte[] REPORT_TYPE_2 = {(byte) 0xA0, 0x02};
    public static final byte[] REPORT_TYPE_3 = {(byte) 0xA0, 0x03};
    public static final byte[] REPORT_TYPE_5 = {(byte) 0xA0, 0x30};
    public static final byte[] REPORT_TYPE_6 = {(byte) 0xA0, 0x31};
    public static final byte[] REPORT_TYPE_8 = {(byte) 0xA0, 0x08};
    public static final byte[] REPORT_TYPE_10 = {(byte) 0xA0, 0x0A};
    /** The app's answer to a type 2 report, also used for raw frames. */
    public static final byte[] REPLY = {0x00, 0x02};
    public static final byte[] WRITE_TYPE_1 = {0x00, 0x01};
    public static final byte[] WRITE_TYPE_4 = {0x00, 0x04};
    public static final byte[] WRITE_TYPE_6 = {0x00, 0x31};
    public static final byte[] WRITE_TYPE_7 = {0x00, 0x32};
    public static final byte[] WRITE_TYPE_9 = {0x00, 0x09};
    public static final byte[] WRITE_TYPE_10 = {0x00, 0x0A};
    public static final byte[] QUERY_TYPE_1 = {0x00, 0x11};
    public static final byte[] QUERY_TYPE_3 = {0x00, 0x13};
    public static final byte[] QUERY_TYPE_4 = {0x00, 0x14};
    public static final byte[] QUERY_TYPE_8 = {0x00, 0x18};
    public static final byte[] QUERY_TYPE_9 = {0x00, 0x19};
    /** Asks for the history record count (type 5). */
    public static final byte[] GET_STATUS = {0x00, 0x30};

    /*
     * HetBleDevice2's names for the same commands: the device's authentication request is the
     * handshake (the app's empty answer: a plain session), a type 2 report is acknowledged with
     * REPLY, the five empty requests are HetBleDevice's queries in the order both files list them,
     * and a json of type n is written with WRITE_TYPE_n.
     */
    public static final byte[] AUTH_REQUEST = HANDSHAKE_REQUEST;
    public static final byte[] AUTH_REPLY = HANDSHAKE_RESPONSE;
    public static final byte[] ACK = REPLY;
    public static final byte[] READ_REQUEST = QUERY_TYPE_3;
    public static final byte[] QUERY_REQUEST = QUERY_TYPE_9;
    public static final byte[] SYNC_REQUEST = QUERY_TYPE_1;
    public static final byte[] STATUS_REQUEST = QUERY_TYPE_4;
    public static final byte[] START_REQUEST = QUERY_TYPE_8;
    public static final byte[] JSON_TYPE_4 = WRITE_TYPE_4;
    public static final byte[] JSON_TYPE_6 = WRITE_TYPE_6;
    public static final byte[] JSON_TYPE_7 = WRITE_TYPE_7;
    public static final byte[] JSON_TYPE_9 = WRITE_TYPE_9;
    public static final byte[] JSON_TYPE_10 = WRITE_TYPE_10;
  }

  /**
   * 蓝牙通用UUID
   */
  public static class HetUUID {

    /**
     * Short forms are 16-bit Bluetooth SIG UUIDs, and the FULL forms put the 16-bit value into the
     * Bluetooth base UUID.
     */
    public final static String SERIAL_NUMBER = "2a25"; // Serial Number String
    public final static String FIRMWARE_REVISION = "2a26"; // 固件版本
    public final static String HARDWARE_REVISION = "2a27"; // 硬件版本
    public final static String SOFTWARE_REVISION = "2a28"; // 软件版本
    public final static String MANUFACTURER_NAME = "2a29"; // Manufacturer Name String
    public final static String IEEE_CERTIFICATION = "2a2a"; // IEEE Regulatory Certification
    public final static String PNP_ID = "2a50"; // PnP ID
    /**
     * This descriptor is the one written to turn notifications or indications on and off.
     */
    public final static String CLIENT_CONFIG = "2902"; // Client Characteristic Configuration
    /**
     * The custom ff0x services have both full and short forms, so they can be matched either way.
     */
    public final static String FULL_FF12 = "0000ff12-0000-1000-8000-00805f9b34fb";
    public final static String FULL_FF01 = "0000ff01-0000-1000-8000-00805f9b34fb";
    public final static String FULL_FF02 = "0000ff02-0000-1000-8000-00805f9b34fb";
    public final static String FULL_FF03 = "0000ff03-0000-1000-8000-00805f9b34fb";
    public final static String FULL_180F = "0000180f-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A19 = "00002a19-0000-1000-8000-00805f9b34fb";
    public final static String FULL_180A = "0000180a-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A23 = "00002a23-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A24 = "00002a24-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A25 = "00002a25-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A26 = "00002a26-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A27 = "00002a27-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A28 = "00002a28-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A29 = "00002a29-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A2A = "00002a2a-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2A50 = "00002a50-0000-1000-8000-00805f9b34fb";
    public final static String FULL_2902 = "00002902-0000-1000-8000-00805f9b34fb"; // Client Characteristic Configuration
    public final static String SHORT_FF12 = "ff12";
    public final static String SHORT_FF01 = "ff01";
    public final static String SHORT_FF02 = "ff02";
    public final static String SHORT_FF03 = "ff03";
    public final static String SHORT_180F = "180f";
    public final static String SHORT_2A19 = "2a19";
    public final static String SHORT_180A = "180a";
    public final static String SHORT_2A23 = "2a23";
    public final static String SHORT_2A24 = "2a24";
  }
}
