/*
 * Builds a description of one scanned Bluetooth LE device from its name, address, signal strength
 * and advertisement bytes. parse first fills fields from the name and the address. It then hands
 * the raw advertisement to parseData, which walks its length-type records until it meets a type
 * 0xFF record. parseHetProtocol decodes that record's fixed 19-byte layout into vendor, brand,
 * type, serial, 3-byte and 6-byte MAC fields. Because this decoding runs last, its values replace
 * the type ids and MAC taken from the name and address.
 */
package com.calsalio.bind.logic.api.bind.modules.ble.model;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import com.calsalio.udp.wifi.utils.ByteUtils;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BelDetailBean implements Serializable {

    /**
     * Lower-case prefix; parse compares it against the name after lowercasing, so a name such as
     * "HET-..." still matches.
     */
    public static final String HET_BLE_NAME_PRE = "het-";
    /**
     * Minimum name length, prefix included, for the het flag; e.g. "het-ab-12-3" (11 characters)
     * qualifies, while "het-ab" does not.
     */
    private static final int MIN_LEN_HET_BLE_NAME = 10;

    private String name = "";// 名称
    private String mac = ""; // 设备mac地址
    private String devTypeId = "";
    private String devSubTypeId = "";
    private String vendorNumber;               // 厂商ID
    private String brandId = "";                  // 厂商代号
    private String productNo;                // 序号
    private String deviceCode;
    /**
     * Filled by parseHetProtocol with the 3 bytes after the serial number; stays null when no
     * manufacturer record is decoded.
     */
    private byte[] weChat;                 // 长度为3

    private int signal = 0;// 信号强度
    private BluetoothDevice dev;
    private boolean isHetDevice;

    // mac地址转换成String
    public static String byteToMac(byte[] data) {
        // Each byte is masked to 0–255 and left-padded to two digits, so {0x0A, 0xB1} gives
        // "0AB1"; an empty array gives "".
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            String macByte = Integer.toHexString(data[i] & 0xFF);
            if (macByte.length() == 1) {
                macByte = '0' + macByte;
            }
            buffer.append(macByte.toUpperCase());
        }
        return buffer.toString();
    }

    /**
     * @param data 字节数据
     * @param from 起始下标
     * @param size 字节数
     * @return 大写十六进制字符串
     */
    public static String byteToString(byte[] data, int from, int size) {
        StringBuffer buffer = new StringBuffer();
        // Reads data[from] through data[from + size - 1]; from + size must not exceed data.length
        // or an ArrayIndexOutOfBoundsException is thrown, and size 0 gives "".
        for (int i = from; i < (size + from); i++) {
            String macByte = Integer.toHexString(data[i] & 0xFF);
            if (macByte.length() == 1) {
                macByte = '0' + macByte;
            }
            buffer.append(macByte.toUpperCase());
        }
        return buffer.toString();
    }

    /**
     * 根据蓝牙设备名称、地址和广播数据(ScanRecord)解析设备信息
     */
    @TargetApi(5)
    public BelDetailBean parse(BluetoothDevice dev, int rssi, byte[] scanRecord) {
        this.dev = dev;
        if (dev.getName() != null) {
            // Lowercased before the prefix check and the split, so both ignore case.
            name = dev.getName().toLowerCase();
            if (name.startsWith(BelDetailBean.HET_BLE_NAME_PRE) && name.length() >= BelDetailBean.MIN_LEN_HET_BLE_NAME) {
                isHetDevice = true;
            }

            // For "het-ab-12-3" the parts are het, ab, 12 and 3, giving devTypeId "12" and
            // devSubTypeId "3"; names with fewer than four parts leave both ids unchanged.
            String[] devInfo = name.split("-");
            if (devInfo.length >= 4) {
                devTypeId = devInfo[2] == null ? null : devInfo[2].trim();
                devSubTypeId = devInfo[3] == null ? null : devInfo[3].trim();

            }
        }

        if (dev.getAddress() != null) {
            // Colons removed and lowercased, e.g. "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; a
            // decoded manufacturer record later replaces this with an uppercase form.
            mac = dev.getAddress().replace(":", "").toLowerCase();
        }
        signal = rssi;

        // Runs after the name and address steps, so advertisement values take precedence over
        // them.
        parseData(scanRecord);

        return this;
    }

    public void parseData(byte[] scanRecord) {
        int lengthData = 0;
        // A record needs at least a length byte and a type byte, so two bytes or fewer hold
        // nothing to decode.
        if (scanRecord == null || scanRecord.length <= 2) {
            return;
        }
        // Copied into a freshly allocated buffer so its backing array starts at offset 0, which
        // parseHetProtocol relies on when it indexes array() by position().
        ByteBuffer buffer = ByteBuffer.allocate(scanRecord.length);
        buffer.put(scanRecord);
        ((Buffer) buffer).flip();
        // Each record is one length byte counting the type byte plus data, then the type byte,
        // then length-1 data bytes.
        while (buffer.remaining() > 2) {
            lengthData = buffer.get();
            // A zero length marks the end of the meaningful data.
            if (lengthData == 0) {
                break;
            }
            byte type = buffer.get();
            byte dataLength = (byte) (lengthData - 1);

            // The buffer now sits on the first data byte of the manufacturer record; only the
            // first such record is decoded.
            if (type == (byte) 0xFF) {
                parseHetProtocol(buffer);
                break;
            } else {
                if (dataLength > 0) { // 跳过本段数据
                    // A record claiming more bytes than remain would move the position past the
                    // limit, so scanning stops instead.
                    if (dataLength > buffer.remaining()) {
                        break;
                    }
                    ((Buffer) buffer).position(buffer.position() + dataLength); // 跳过这一段数据
                } else {
                    // A record of length 1 has a type but no data, so the next record starts at
                    // the current position.
                    continue;
                }
            }
        }
    }

    /*
        解析厂商自定义数据段（类型0xFF），共19字节
     */
    private void parseHetProtocol(ByteBuffer buffer) {
        if (buffer == null) {
            return;
        }
        // Needs 19 bytes from the current position: 2+4+2+1+1 header bytes, 3 bytes and a 6-byte
        // MAC; shorter records are ignored and no field changes.
        if ((buffer.capacity() - buffer.position()) < 2 * 8 + 3) {
            return;
        }
        final byte[] data = new byte[3 + 2 * 8];
        // Copies without moving the position, so the relative reads below still start at the first
        // data byte.
        System.arraycopy(buffer.array(), buffer.position(), data, 0, 3 + 2 * 8);

        // Bytes 2–9 span brand, type, subtype and serial, giving a 16-digit hex code.
        deviceCode = byteToString(data, 2, 8);
        // 厂商ID
        int vidTmp = buffer.getShort() & 0xFFFF;
        System.out.println(vidTmp);
        // The short was read in ByteBuffer's default big-endian order, so bytes 01 02 give vendor
        // number "258".
        setVendorNumber(String.valueOf(vidTmp));
        // 厂商代号
        int vencodeTmp = buffer.getInt() & 0xFFFFFFFF;
        // Four bytes read as a big-endian int and stored in decimal.
        setBrandId(String.valueOf(vencodeTmp));
        // 设备大类、设备小类
        int classTmp1 = buffer.getShort() & 0xFFFF;
        setDevTypeId(String.valueOf(classTmp1));
        int classTmp2 = buffer.get() & 0xFF;
        setDevSubTypeId(String.valueOf(classTmp2));
        // 序号
        int snd = buffer.get() & 0xFF;
        setProductNo(String.valueOf(snd));
        // 微信数据，3字节
        byte[] wechat = new byte[3];
        buffer.get(wechat);
        setWeChat(wechat);

        // 6字节MAC
        final byte[] weiXinMac = new byte[6];
        buffer.get(weiXinMac);
        // Replaces the lowercase address from parse with uppercase hex of these 6 bytes, e.g.
        // "AABBCCDDEEFF".
        setMac(byteToMac(weiXinMac));


        // Debug output to standard out of the 19 raw bytes and the decoded fields.
        System.out.println("#### ble.parseHetProtocol " + ByteUtils.toHexString(data));
        System.out.println("#### ble.parseHetProtocol 厂商 ID:" + vidTmp + " 厂商代号:" + vencodeTmp
                + " 设备大类:" + classTmp1 + " 设备小类:" + classTmp2 + " 序号：" + snd + "MAC地址:"
                + byteToString(weiXinMac, 0, weiXinMac.length));
    }

    public String getBrandId() {
        return brandId;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getProductNo() {
        return productNo;
    }

    public int getSignal() {
        return signal;
    }

    public String getVendorNumber() {
        return vendorNumber;
    }

    /**
     * Returns the stored array itself, so changes the caller makes show up in this bean.
     */
    public byte[] getWeChat() {
        return weChat;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public void setDevSubTypeId(String devSubTypeId) {
        this.devSubTypeId = devSubTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    public void setWeChat(byte[] weChat) {
        this.weChat = weChat;
    }

    @Override
    public String toString() {
        // Lists only the name, MAC, type ids, signal, device and het flag; vendor, brand, serial,
        // device code and the 3 bytes are left out.
        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                '}';
    }
}
