/*
 * Turns one Bluetooth LE scan result into a serializable record of a device. parse stores the
 * device, name-based fields, MAC and signal, then hands the raw advertisement to parseData.
 * parseData walks the length–type entries until it reaches manufacturer-specific data (type 0xFF),
 * which parseHetProtocol decodes into vendor, brand, device type, sub-type, serial number and
 * three extra bytes, replacing the type ids taken from the name. The static hex helpers build the
 * device code and log text; the rest is getters, setters and toString.
 */
package com.calsalio.bind.ble.bean;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.calsalio.bind.ble.util.Util;

import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <p>desc: 低功耗蓝牙详情 广播数据说明类</p>
 */
public class BelDetailBean implements Serializable{

    /**
     * Compared against the lowercased name, so names such as "HET-..." match too.
     */
    public static final String HET_BLE_NAME_PRE = "het-";

    /**
     * Shortest name, prefix included, that still counts as a het device: "het-" plus at least six
     * more characters.
     */
    private static final int MIN_LEN_HET_BLE_NAME = 10;

    /**
     * Lowercased device name; stays empty when the device reports no name.
     */
    private String name = "";

    private String mac = "";

    /**
     * Set from the third dash-separated part of the name, then replaced by the decoded
     * advertisement type when parseHetProtocol runs.
     */
    private String devTypeId = "";

    private String devSubTypeId = "";

    /**
     * RSSI passed to parse.
     */
    private int signal = 0;

    private BluetoothDevice dev;

    private boolean isHetDevice;

    private String mcuVersion;

    private String bluetoothVersion;

    private String vendorNumber; //厂商号

    private String brandId = "";//品牌号

    private String productNo; // 产品编号

    /**
     * Three raw bytes taken from between the serial number and the MAC in the manufacturer data.
     */
    private byte[] weChat;

    /**
     * Sixteen uppercase hex digits from advertisement bytes 2 to 9, which cover brand id, device
     * type, sub-type and serial number together.
     */
    private String deviceCode; // 设备唯一ID

    /**
     * Writes two uppercase hex digits per byte with no separator; {0x0A, 0xFF} gives "0AFF" and an
     * empty array gives "".
     */
    public static String byteToMac(byte[] buffer) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            stringBuffer.append(hex.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * Uses the same hex encoding over buffer[start] through buffer[start+len-1]; that range must
     * lie inside the array or indexing throws.
     */
    public static String byteToString(byte[] buffer, int start, int len) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = start; i < len + start; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            stringBuffer.append(hex.toUpperCase());
        }
        return stringBuffer.toString();
    }


    /**
     * Fills this bean from one scan callback and returns it. Example: the name "HET-abc-12-3"
     * lowercases to "het-abc-12-3", which is 12 characters and so a het device, and splits into
     * four parts, giving type "12" and sub-type "3"; parseData may then replace both.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public BelDetailBean parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.dev = device;
        if (device.getName() != null) {

            name = device.getName().toLowerCase();
            if (name.startsWith(HET_BLE_NAME_PRE) && name.length() >= MIN_LEN_HET_BLE_NAME) {
                this.isHetDevice = true;
            }
            String[] split = name.split("-");
            // With fewer than four parts the type ids keep their current values.
            if (split.length >= 4) {
                devTypeId = split[2] == null ? null : split[2].trim();
                devSubTypeId = split[3] == null ? null : split[3].trim();
            }
        }

        if (device.getAddress() != null) {
            // "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
            mac = device.getAddress().replace(":", "").toLowerCase();
        }
        signal = rssi;

        // Runs last, so values from the advertisement win over those taken from the name.
        parseData(scanRecord);
        return this;
    }

    /**
     * 判断并处理档次广播数据
     * @param data 广播数据
     */
    public void parseData(byte[] data) {

        // Null input, or input of two bytes or less, is ignored, because an entry needs at least a
        // length byte and a type byte.
        if (data != null && data.length > 2) {
            // Copies into a heap buffer so parseHetProtocol can read the backing array; flip then
            // sets the read limit to the data length.
            ByteBuffer byteBuffer = ByteBuffer.allocate(data.length);
            byteBuffer.put(data);
            ((Buffer) byteBuffer).flip();
            // Each entry is laid out as [length][type][length-1 data bytes].
            while (byteBuffer.remaining() > 2) {
                // 解析每个数据部分（长度按有符号字节处理）
                int len = byteBuffer.get();
                // A zero length marks the padding after the last entry.
                if (len == 0) {
                    break;
                }
                int type = 0xFF & byteBuffer.get();
                // This is now the data length after the type byte. A length byte of 0x80 or more
                // is negative here, so no bytes are skipped for it.
                len = (byte) (len - 1);
                if (type == 0xFF) { // 特定类型
                    // 解析het数据
                    ((Buffer) byteBuffer).limit(Math.min(byteBuffer.position() + Math.max(len, 0), byteBuffer.capacity()));
                    parseHetProtocol(byteBuffer);
                    // Only the first manufacturer-specific entry is decoded.
                    break;
                }
                if (len > 0) {
                    // Stops when an entry claims more bytes than remain.
                    if (len > byteBuffer.remaining()) {
                        break;
                    }
                    ((Buffer) byteBuffer).position(byteBuffer.position() + len);
                }
            }
        }
    }

    private void parseHetProtocol(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return;
        }
        // Needs 19 bytes in this entry after the type byte, which is exactly what is read below:
        // 2+4+2+1+1+3+6.
        if (byteBuffer.remaining() < 19) {
            // A shorter entry leaves every field as parse set it.
            return;
        }
        byte[] rawBroadcast = new byte[19];
        // Copies from the backing array at the current position without moving the buffer; this
        // works because allocate gives a heap buffer with offset zero.
        System.arraycopy(byteBuffer.array(), byteBuffer.position(), rawBroadcast, 0, rawBroadcast.length);
        deviceCode = byteToString(rawBroadcast, 2, 8);
        // Reads are big-endian, the ByteBuffer default; the bytes 0x12 0x34 give vendor 4660.
        int vendorId = 0xFFFF & byteBuffer.getShort();
        System.out.println(vendorId);
        setVendorNumber(String.valueOf(vendorId));
        // The mask leaves the int as read, so a top bit of 1 yields a negative brand string.
        int brandId = 0xFFFFFFFF & byteBuffer.getInt();
        setBrandId(String.valueOf(brandId));
        int devType = 0xFFFF & byteBuffer.getShort();
        setDevTypeId(String.valueOf(devType));
        int subDevType = 0xFF & byteBuffer.get();
        setDevSubTypeId(String.valueOf(subDevType));
        int serialNum = 0xFF & byteBuffer.get();
        setProductNo(String.valueOf(serialNum));
        byte[] WeChatByte = new byte[3];
        byteBuffer.get(WeChatByte);
        setWeChat(WeChatByte);
        byte[] macBytes = new byte[6];
        // The MAC bytes go only to the log; mac keeps the address set by parse.
        byteBuffer.get(macBytes);

        System.out.println("#### ble.parseHetProtocol " + Util.bytesToHexString(rawBroadcast));
        System.out.println("#### ble.parseHetProtocol 厂商 ID:"
                + vendorId
                + " 厂商代号:"
                + brandId
                + " 设备大类:"
                + devType
                + " 设备小类:"
                + subDevType

                + " 序号："
                + serialNum
                + "MAC地址:"
                + byteToString(macBytes, 0, macBytes.length)

        );

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public void setDevSubTypeId(String devSubTypeId) {
        this.devSubTypeId = devSubTypeId;
    }

    public BluetoothDevice getDev() {
        return dev;
    }

    public void setDev(BluetoothDevice dev) {
        this.dev = dev;
    }

    public boolean isHetDevice() {
        return isHetDevice;
    }

    public void setIsHetDevice(boolean isHetDevice) {
        this.isHetDevice = isHetDevice;
    }

    public String getMcuVersion() {
        return mcuVersion;
    }

    public void setMcuVersion(String mcuVersion) {
        this.mcuVersion = mcuVersion;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public String getVendorNumber() {
        return vendorNumber;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public byte[] getWeChat() {
        return weChat;
    }

    public void setWeChat(byte[] weChat) {
        this.weChat = weChat;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    @Override
    public String toString() {
        return "BelDetailBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", devTypeId='" + devTypeId + '\'' +
                ", devSubTypeId='" + devSubTypeId + '\'' +
                ", signal=" + signal +
                ", dev=" + dev +
                ", isHetDevice=" + isHetDevice +
                ", mcuVersion='" + mcuVersion + '\'' +
                ", bluetoothVersion='" + bluetoothVersion + '\'' +
                ", vendorNumber='" + vendorNumber + '\'' +
                ", brandId='" + brandId + '\'' +
                ", productNo='" + productNo + '\'' +
                ", weChat=" + Arrays.toString(weChat) +
                ", deviceCode='" + deviceCode + '\'' +
                '}';
    }
}
