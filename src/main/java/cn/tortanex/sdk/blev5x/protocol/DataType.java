/*
 * Describes how one property value is laid out in BLE bytes. The type string names a Type
 * constant, matched case-insensitively, and that constant fixes the byte width and the big-endian
 * integer encoding. encode and getBytes resolve the name on every call and fall back to null or
 * zero when it matches nothing. getValue reads an unsigned big-endian number from a packet at an
 * offset.
 */
package cn.tortanex.sdk.blev5x.protocol;

import android.util.Log;

import androidx.annotation.Nullable;

import cn.tortanex.sdk.BleSdk;

import java.io.Serializable;
import java.util.Map;

/**
 * 物模型蓝牙消息数据类型描述
 */
public class DataType implements Serializable {

    // 数据类型描述
    private String type;

    // 不同类型的参数
    private Map<String, Object> specs;

    /**
     * 蓝牙数据根据type编码
     *
     * @param value 需要编码的值
     * @return 编码结果
     */
    public byte[] encode(Object value) {
        // An unknown or null type string yields null, which ResultCodec treats as writing no value
        // bytes.
        Type type2 = Type.fromName(type);
        if (type2 != null) {
            return type2.encode(value);
        }

        return null;
    }

    /**
     * 获取数据类型所占字节数
     */
    public int getBytes() {
        Type type2 = Type.fromName(type);
        if (type2 != null) {
            return type2.getBytes();
        }

        // A width of 0 makes getValue return 0 for any non-null packet.
        return 0;
    }

    public Map<String, Object> getSpecs() {
        return this.specs;
    }

   public String getType() {
        return this.type;
    }

    public long getValue(byte[] packet) {
        return getValue(packet, 0);
    }

    /**
     * 获取数据的值
     *
     * @param packet 数据包
     * @param offset 偏移量
     * @return 数据的值
     */
    public long getValue(byte[] packet, int offset) {

        int bytes = getBytes();
        long result = 0;
        int i;

        if (packet==null){
            Log.e("DataType","ERROR! Packet is null!");
            return result;
        }
        // Reads big-endian and unsigned; for example, U16 at offset 1 of {0x09, 0x01, 0x02} gives
        // 0x0102, which is 258.
        if ((packet != null) && (packet.length >= offset +bytes)){

            for (i = 0;i < bytes;i ++){
                result = (result << 8) + (packet[offset + i] & 0xff);
            }

        } else {
            Log.d("DataType","Error in packet " + packet + " with type " + type + ", trying w/ this wrong data");

            // 数据长度小于type指示的长度，则取全部剩余数据出值
            for (i = offset ; i < packet.length ; i ++){
                result = (result << 8) + (packet[i] & 0xff);
            }
        }

        return result;
    }

    public void setSpecs(Map<String, Object> specs) {
        this.specs = specs;
    }

    public void setType(String type) {
        this.type = type;
    }

    public enum Type {
        /**
         * Width in bytes per type. The signed names use the same unsigned byte layout as the
         * unsigned ones, and HEX has width 0.
         */
        U8(1), U16(2), U32(4), INT(4), INT8(1), INT16(2), INT32(4), ENUM(1), HEX(0);
        private final int bytes;

        Type(int bytes) {
            this.bytes = bytes;
        }

        /**
         * Linear scan that ignores case, so "u8" and "U8" both match; a null name or no match
         * returns null.
         */
        public static Type fromName(String name) {
            Type[] values = values();
            if (name != null) {
                for (Type type : values) {
                    if (type.name().equalsIgnoreCase(name)) {
                        return type;
                    }
                }
            }
            return null;
        }

        /**
         * 根据data类型解码成指定long数据
         *
         * @param data  字节数组数据
         * @return 返回Long数据
         */
        @Nullable
        public Object decode(byte[] data) {
            // Data shorter than the width returns null, and longer data uses only the first bytes
            // entries. ENUM and HEX skip the switch, log, and return null.
            if (data != null && data.length >= bytes) {
                switch (this) {
                    case U8:
                    case U16:
                    case U32:
                    case INT:
                    case INT8:
                    case INT16:
                    case INT32: {
                        long result = 0;
                        for (int i = 0; i < bytes; i++) {
                            // The bytes are masked with & 0xff, so they are read unsigned; for
                            // example, 0x01 0xFF gives 511.
                            result = (result << 8) + (data[i] & 0xff);
                        }
                        return result;
                    }
                }
                BleSdk.logMessage("Decode using unknown type: " + this);
                return null;
            }
            return null;
        }

        /**
         * 根据值编码成指定数据类型
         *
         * @param value 需要编码的值
         * @return 根据值编码成指定数据类型
         */
        public byte[] encode(Object value) {
            // Only Long and Integer are accepted; other Number types such as Short or Double log
            // and return null.
            if (value instanceof Long || value instanceof Integer) {
                byte[] result = new byte[getBytes()];
                long vl = ((Number) value).longValue();
                for (int i = 0; i < getBytes(); i ++) {
                    // Writes the most significant byte first and keeps the low getBytes() bytes;
                    // for example, U16 of 70000 (0x11170) gives 0x11 0x70.
                    result[i] = (byte) ((vl >> (8 * (getBytes() - i - 1))) & 0xff);
                }
                return result;
            }

            BleSdk.logMessage("Unknown value " + value);
            return null;
        }

        public int getBytes() {
            return bytes;
        }
    }

}
