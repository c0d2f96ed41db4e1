/*
 * Builds a description of a scanned BLE device from its name, address, signal strength and raw
 * advertisement record. parse() first fills name-based fields (the het- flag and the type ids
 * taken from the dash-separated name). It then calls parseData(), which walks the advertisement's
 * length-type entries and passes the first manufacturer-specific (type 0xFF) entry to
 * parseHetProtocol. That method decodes a fixed 19-byte layout and overwrites mac and the type
 * ids. The static helpers turn byte ranges into uppercase hex text, and parse() changes and
 * returns this same instance.
 */
package com.calsalio.ble.wifi.bean;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import com.calsalio.ble.wifi.util.Util;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Description : 蓝牙广播数据解析
 * <p>
 */

public class BelDetailBean implements Serializable {
    //设备码
    private String deviceCode;
    //厂商id
    private String vendorNumber;
    //品牌码
    private String brandId = "";
    //序号
    private String productNo;
    //微信扫码专用服务的信息内容
    private byte[] weChat; //微信扫码信息
    //广播名
    private String name = "";
    //广播地址
    private String mac = "";
    //设备类型id
    private String devTypeId = "";
    //设备子类型id
    private String devSubTypeId = "";
    //信号值
    private int signal = 0;
    //设备对象
    private BluetoothDevice dev;
    //是否是het设备
    private boolean isHetDevice;

    /**
     * A name is flagged as het only with the prefix and at least this many characters:
     * "het-ab-1-2" (10 characters) qualifies, "het-ab" does not.
     */
    private static final int MIN_LEN_HET_BLE_NAME = 10;
    public static final String HET_BLE_NAME_PRE = "het-";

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

    /**
     * brief 广播数据解析
     */
    @TargetApi(5)
    public BelDetailBean parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        dev = device;
        if (device.getName() != null) {
            name = device.getName().toLowerCase();
            if (name.startsWith(HET_BLE_NAME_PRE)
                    && name.length() >= MIN_LEN_HET_BLE_NAME) {
                isHetDevice = true;
            }
            // Example: "het-abc-12-3" splits into four parts, giving devTypeId "12" and
            // devSubTypeId "3"; names with fewer parts keep the earlier values.
            String[] ss = name.split("-");
            if (ss.length >= 4) {
                devTypeId = (ss[2] == null ? null : ss[2].trim());
                devSubTypeId = (ss[3] == null ? null : ss[3].trim());
            }
        }
        if (device.getAddress() != null) {
            // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff"; a later manufacturer entry replaces this
            // with the uppercase form from byteToMac.
            mac = device.getAddress().replace(":", "").toLowerCase();
        }
        signal = rssi;
        // Runs last, so values from the advertisement override the name-based type ids and MAC.
        parseData(scanRecord);
        return this;
    }

    /**
     * Each byte becomes two uppercase hex digits with no separator, e.g. {0x0A, (byte)0xFF} gives
     * "0AFF"; the 0xff mask stops negative bytes from sign-extending.
     */
    public static String byteToMac(byte[] bt) {
        StringBuffer sb = new StringBuffer();
        String str = "";
        for (int i = 0; i < bt.length; i++) { // str为int转十六进制后的字符串

            str = Integer.toHexString(bt[i] & 0xff);
            if (str.length() == 1) {
                str = "0" + str;
            }
            sb.append(str.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * <pre>
     * 字节数组转HexString
     * </pre>
     *
     * @param bt   要转码的字节数组
     * @param from 从哪个字节开始转
     * @param len  转多长
     * @return
     */
    public static String byteToString(byte[] bt, int from, int len) {
        StringBuffer sb = new StringBuffer();
        String str = "";
        // Reads bt[from] through bt[from+len-1], so from+len above bt.length throws
        // ArrayIndexOutOfBoundsException.
        for (int i = from; i < len + from; i++) { // str为int转十六进制后的字符串

            str = Integer.toHexString(bt[i] & 0xff);
            if (str.length() == 1) {
                str = "0" + str;
            }

            sb.append(str.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * <pre>
     * 解析自定义广播协议
     * </pre>
     *
     * @param buff
     */
    private void parseHetProtocol(ByteBuffer buff) {
        if (buff == null) {
            return;
        }
        //当前条目剩余可读长度
        int remaining = buff.remaining();
        // The layout needs 19 bytes: 2 vendor, 4 brand, 2 type, 1 subtype, 1 serial, 3 WeChat and
        // 6 MAC; a shorter entry leaves every field untouched.
        if (remaining < 13 + 6) {
            return;
        }
        byte[] mfst = new byte[13 + 6];
        // Copies the bytes without moving the buffer position, so the reads below still start at
        // the entry's first byte; array() is usable because the buffer came from allocate().
        System.arraycopy(buff.array(), buff.position(), mfst, 0,
                mfst.length);

        //获取设备码
        deviceCode = byteToString(mfst, 2, 8);
        //厂商id
        int vendorId = buff.getShort() & 0xFFFF;
        System.out.println(vendorId);
        setVendorNumber(String.valueOf(vendorId));
        //品牌码
        int chipId = buff.getInt() & 0xFFFFFFFF;
        setBrandId(String.valueOf(chipId));

        //设备类型id
        int devType = buff.getShort() & 0xFFFF;
        setDevTypeId(String.valueOf(devType));
        //设备子类型
        int subType = buff.get() & 0xFF;
        setDevSubTypeId(String.valueOf(subType));
        //序号
        int productNo = buff.get() & 0xFF;
        setProductNo(String.valueOf(productNo));
        //微信固定服务id
        byte[] weChat = new byte[3];
        buff.get(weChat);
        setWeChat(weChat);
        //mac id
        byte[] mac = new byte[6];
        buff.get(mac);
        setMac(byteToMac(mac));
        System.out.println("#### ble.parseHetProtocol " + Util.toHexString(mfst));
        System.out.println("#### ble.parseHetProtocol 厂商 ID:" + vendorId
                + " 厂商代号:" + chipId + " 设备大类:"
                + devType + " 设备小类:"
                + subType + " 序号："
                + productNo + "MAC地址:" + byteToString(mac, 0, 6));
    }

    public void parseData(byte[] scanRecord) {
        if (scanRecord == null) {
            return;
        }

        if (scanRecord.length <= 2) {
            return;
        }

        // Copying in and then flipping leaves position 0 and limit equal to the record length for
        // sequential reads.
        ByteBuffer buff = ByteBuffer.allocate(scanRecord.length);
        buff.put(scanRecord);
        buff.flip();

        while (buff.remaining() > 2) {
            // Each entry starts with a length byte that counts the type byte plus the data; a zero
            // length ends the record.
            int length = buff.get();

            if (length == 0) {
                return;
            }
            //自定义广播格式，-1 即 0xFF 其它为google协议格式未处理
            byte ptype = buff.get();
            // Now the data length. Example: in the record 02 01 06 14 FF followed by 19 bytes, the
            // one-byte entry of type 01 is skipped, then the 0x14 entry passes its 19 data bytes
            // to parseHetProtocol.
            length = (byte) (length - 1);

            if (ptype == (byte) 0xFF) {
                // The limit confines parseHetProtocol to this entry's data, capped at the buffer
                // capacity; a negative length gives an empty window.
                buff.limit(Math.min(buff.position() + Math.max(length, 0), buff.capacity()));
                parseHetProtocol(buff);
                return;
            }

            if (length > 0) {
                // The skip is applied only when it stays inside the record.
                if (buff.position() + length < scanRecord.length) {
                    buff.position(buff.position() + length);
                }
            }
        }
    }

    @Override
    public String toString() {
        // Lists only the name, address, type ids, signal, device and het flag, not the codes taken
        // from the advertisement.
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
